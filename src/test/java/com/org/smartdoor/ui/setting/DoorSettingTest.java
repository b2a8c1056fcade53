/*
 * Tests the settings tab of the door screen, whose list rows are described above. openSettings
 * stores one door and opens DoorTabBarActivity on that tab, keeping the screen in a field. row
 * scrolls the list to a position and returns its view. Dialogs are taken as the latest one shown
 * and answered through their standard button ids. storedDoor reads the door back from the
 * database, so each test checks both the stored value and the row text.
 */
package com.org.smartdoor.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.org.smartdoor.R;
import com.org.smartdoor.TestDoorApplication;
import com.org.smartdoor.ble.BleManager;
import com.org.smartdoor.database.DaoManager;
import com.org.smartdoor.database.DoorDaoUtils;
import com.org.smartdoor.mode.Door;
import com.org.smartdoor.mode.Doors;
import com.org.smartdoor.ui.DoorTabBarActivity;
import com.org.smartdoor.weiget.SwitchView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rows: 0 auto open by signal, 1 auto close by signal, 2 and 3 by shaking, 4 share, 5 reset. */
@RunWith(RobolectricTestRunner.class)
public class DoorSettingTest {
    /**
     * Set by openSettings and read by the helpers and checks that follow.
     */
    private DoorTabBarActivity activity;

    @Test
    public void switchesAreStoredAndShown() {
        openSettings("a1b2c3d4e5f6", true);
        // Rows 0 to 3 each have a switch; one press each turns it on.
        for (int i = 0; i < 4; i++) {
            row(i).findViewById(R.id.state_Switch).performClick();
        }
        Door door = storedDoor();
        assertTrue(door.getAutoRssiOpen() && door.getAutoRssiClose() && door.getAutoShakeOpen() && door.getAutoShakeClose());
        for (int i = 0; i < 4; i++) {
            assertTrue(((SwitchView) row(i).findViewById(R.id.state_Switch)).isOpened());
        }
    }

    @Test
    public void intervalBelowTenSecondsIsRefused() {
        openSettings("a1b2c3d4e5f6", true);
        // Nine seconds is refused with a message, and the stored interval keeps its 20000 ms.
        setInterval("9");
        assertEquals(activity.getString(R.string.auto_open_close_interval), ShadowToast.getTextOfLatestToast());
        assertEquals(20000, storedDoor().getAutoRssiOpenInterval());
        // Thirty seconds is accepted and stored in milliseconds, 30 times 1000.
        setInterval("30");
        assertEquals(30000, storedDoor().getAutoRssiOpenInterval());
        assertEquals(activity.getString(R.string.interval, 30), text(row(0), R.id.interval));
    }

    @Test
    public void timeRangeNeedsAnEndAfterTheStart() {
        openSettings("a1b2c3d4e5f6", true);
        // The time-range row shows a start picker first, then an end picker.
        row(0).findViewById(R.id.timeFrame).performClick();
        // 8:00 as the start is taken and its picker closes.
        assertFalse(pickTime(8, 0).isShowing());
        // An end of 8:00, equal to the start, is refused and the end picker stays open.
        Dialog end = pickTime(8, 0);
        assertEquals(activity.getString(R.string.timeHint), ShadowToast.getTextOfLatestToast());
        assertTrue(end.isShowing());
        pickTime(9, 15);
        assertFalse(end.isShowing());
        // Times are stored as minutes after midnight: 8 times 60 is 480, and 9 times 60 plus 15 is
        // 555.
        assertEquals(480, storedDoor().getAutoRssiOpenRangeStartTime());
        assertEquals(555, storedDoor().getAutoRssiOpenRangeEndTime());
        // The row prints minutes without padding, so 8:00 shows as 8:0.
        assertEquals("【8:0 - 9:15】", text(row(0), R.id.timeFrame));
    }

    @Test
    public void daysNeedAtLeastOne() {
        openSettings("a1b2c3d4e5f6", true);
        row(1).findViewById(R.id.weeks).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // After each of the seven days is tapped once, OK is refused, so no day is left chosen.
        for (int day = 0; day < 7; day++) {
            picker.getListView().performItemClick(null, day, day);
        }
        ok(picker);
        assertEquals(activity.getString(R.string.select_week), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        // Items 1 and 3 set bits 1 and 3, which gives 0b1010, shown as Mon and Wed.
        picker.getListView().performItemClick(null, 1, 1);
        picker.getListView().performItemClick(null, 3, 3);
        ok(picker);
        assertFalse(picker.isShowing());
        assertEquals(0b1010, storedDoor().getAutoRssiCloseWeeks());
        assertEquals(activity.getString(R.string.week, "Mon、Wed"), text(row(1), R.id.weeks));
    }

    @Test
    public void shakeLevelIsStoredAndShown() {
        openSettings("a1b2c3d4e5f6", true);
        // This row's dialog is the AppCompat kind; item 2 stores level 2, shown as High.
        row(3).findViewById(R.id.shark).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals(2, storedDoor().getCloseShakeLevel());
        assertEquals("【High】", text(row(3), R.id.shark));
    }

    @Test
    public void shareShowsQrCodeOfMainDoorOnly() throws Exception {
        openSettings("a1b2c3d4e5f6", true);
        row(4).findViewById(R.id.authorizationRelativeLayout).performClick();
        // The QR code is the first image in the dialog whose drawable is a bitmap.
        Bitmap qr = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageView.class).stream()
                .filter(view -> view.getDrawable() instanceof BitmapDrawable).findFirst()
                .map(view -> ((BitmapDrawable) view.getDrawable()).getBitmap()).get();
        // ZXing reads the bitmap's ARGB pixels as luminance and decodes the code's text, which is
        // parsed as JSON.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        JSONObject json = new JSONObject(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // The four fields are joined so one comparison checks them all.
        assertEquals("2 a1b2c3d4e5f6 112233445566 Garage", json.getInt("deviceId") + " " + json.getString("mac")
                + " " + json.getString("code") + " " + json.getString("deviceName"));

        // A second door, not marked main, is opened in a fresh screen.
        openSettings("0a0b0c0d0e0f", false);
        Dialog shown = ShadowDialog.getLatestDialog();
        row(4).findViewById(R.id.authorizationRelativeLayout).performClick();
        assertEquals(activity.getString(R.string.toast_no_main), ShadowToast.getTextOfLatestToast());
        // Sharing it only shows a message: the latest dialog is still the one from before the
        // click.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void resetAsksTwiceThenAdvertisesAndCloses() throws Exception {
        BluetoothAdapter adapter = TestDoorApplication.bluetoothOn();
        ShadowBluetoothLeAdvertiser advertiser = shadowOf(adapter.getBluetoothLeAdvertiser());
        // An array, so the listener can set the flag.
        boolean[] stopped = {false};
        // Registered before the reset so the stop of its advertisement is seen.
        BleManager.share().registerBleAdvertiseListener(new BleManager.OnBleAdvertiseListener() {
            public void onBleAdvertiseStart() {
            }

            public void onBleAdvertiseStop() {
                stopped[0] = true;
            }
        });
        openSettings("a1b2c3d4e5f6", true);

        row(5).findViewById(R.id.resetRelativeLayout).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        ok(first);
        // The first OK only brings up a second question, and nothing is advertised yet.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertNull(advertiser.getLastAdvertisingData());
        ok(ShadowDialog.getLatestDialog());
        // The screen closes after 5 s; waiting for the advertisement's end (6 s) leaves nothing running.
        long end = System.currentTimeMillis() + 9000;
        // The loop waits on the real clock for the stop callback, up to 9 s, and idle moves the
        // main looper ahead 100 ms on each pass.
        while (!stopped[0] && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(activity.isFinishing());
        String uuid = advertiser.getLastAdvertisingData().getServiceUuids().get(0).toString().replace("-", "");
        // Digits 14 to 27 hold opcode 0a followed by the code 112233445566 in reverse byte order.
        assertEquals("0a665544332211", uuid.substring(14, 28));
    }

    @Test
    public void cancelAtEitherQuestionStartsTheCountOver() {
        openSettings("a1b2c3d4e5f6", true);
        View reset = row(5).findViewById(R.id.resetRelativeLayout);
        reset.performClick();
        // Cancel at the first question.
        cancel(resetQuestion());
        reset.performClick();
        ok(resetQuestion());
        cancel(resetQuestion()); // the first OK after a Cancel asks again
        reset.performClick();
        ok(resetQuestion());
        // A question is still on screen, so this OK did not go on to the reset.
        assertTrue(resetQuestion().isShowing());
    }

    /** The latest dialog, which must be the reset question on screen. */
    private Dialog resetQuestion() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message must be the reset text, so another dialog cannot pass.
        assertEquals(activity.getString(R.string.resetMsg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void cancel(Dialog dialog) {
        // button2 is the negative, Cancel, button of a platform alert dialog.
        dialog.findViewById(android.R.id.button2).performClick();
        idle();
    }

    private void openSettings(String mac, boolean main) {
        Application app = RuntimeEnvironment.getApplication();
        Door door = new Door();
        door.setDeviceName("Garage");
        door.setDeviceId(2);
        door.setMac(mac);
        door.setCode("112233445566");
        // The main flag decides whether the share row works.
        door.setIsMain(main);
        new DoorDaoUtils(app).insertDoor(door);
        Doors.share().load(app);
        Intent intent = new Intent(app, DoorTabBarActivity.class).putExtra("mac", mac);
        activity = Robolectric.buildActivity(DoorTabBarActivity.class, intent).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.doorSettingFragment);
        // The settings tab is chosen through the bottom navigation, then the looper is idled so
        // the tab shows.
        idle();
    }

    private View row(int position) {
        // The list binds rows on the looper, so it is idled before and after scrolling; otherwise
        // the view holder for the position may be missing.
        idle();
        RecyclerView list = activity.findViewById(R.id.doorSettingRecyclerView);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void setInterval(String seconds) {
        row(0).findViewById(R.id.interval).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first text field found in the dialog takes the seconds.
        find(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(seconds);
        ok(dialog);
    }

    /** Sets the hour and minute wheels of the latest time picker and presses OK. */
    private static Dialog pickTime(int hour, int minute) {
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = find(picker.getWindow().getDecorView(), NumberPicker.class);
        // The first wheel found is the hour and the second the minute.
        wheels.get(0).setValue(hour);
        wheels.get(1).setValue(minute);
        ok(picker);
        return picker;
    }

    private static void ok(Dialog dialog) {
        // button1 is the positive, OK, button.
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
    }

    private static void idle() {
        // Unlike idle in the other tests, this also moves the looper clock ahead 100 ms, so short
        // delayed tasks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Searches the view tree depth first; a matching view's children are not searched.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Door storedDoor() {
        // Clearing the DAO session makes the query read the row from the database instead of
        // returning a cached entity.
        DaoManager.share().getDaoSession().clear();
        return new DoorDaoUtils(RuntimeEnvironment.getApplication()).queryAllDoors().get(0);
    }
}
