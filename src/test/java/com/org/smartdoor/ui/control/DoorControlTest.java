/*
 * Drives the door screen under Robolectric for one stored door and checks what its controls leave
 * behind. The first test presses the four command buttons and reads each BLE advertisement's
 * service UUID. It also checks the scanning state, the history count and the open and close times.
 * The second test toggles the flash box against a shadow camera. Both tests check stored state by
 * building a second screen from the first screen's intent.
 */
package com.org.smartdoor.ui.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.org.smartdoor.R;
import com.org.smartdoor.TestDoorApplication;
import com.org.smartdoor.ble.BleManager;
import com.org.smartdoor.database.DaoManager;
import com.org.smartdoor.database.DoorDaoUtils;
import com.org.smartdoor.mode.Door;
import com.org.smartdoor.mode.Doors;
import com.org.smartdoor.ui.DoorTabBarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class DoorControlTest {

    @Test
    public void buttonsAdvertiseCommandsAndRecordOpenAndClose() throws Exception {
        // Bluetooth is on before the screen opens, since the check right after opening expects
        // local scanning to be running.
        BluetoothAdapter adapter = TestDoorApplication.bluetoothOn();
        ShadowBluetoothLeAdvertiser advertiser = shadowOf(adapter.getBluetoothLeAdvertiser());
        DoorTabBarActivity activity = openDoorScreen();
        assertTrue(BleManager.share().isLocalScanning());

        // Each pair is a button id and the opcode byte its press must advertise: open 1, close 2,
        // unlock 3 and lock 4.
        int[][] buttons = {{R.id.open_btn, 1}, {R.id.close_btn, 2}, {R.id.lock_btn, 4}, {R.id.unlock_btn, 3}};
        for (int[] button : buttons) {
            activity.findViewById(button[0]).performClick();
            // ButterKnife takes one click per turn of the main loop, as a user's taps come.
            shadowOf(Looper.getMainLooper()).idle();
            // The UUID holds the command backwards: ..., opcode, code bytes, sequence, deviceId.
            String uuid = advertiser.getLastAdvertisingData().getServiceUuids().get(0).toString().replace("-", "");
            // With dashes removed the UUID is 32 hex digits, two per byte; digits 14 and 15 are
            // the opcode, so lock gives "04".
            assertEquals(String.format("%02x", button[1]), uuid.substring(14, 16));
            // The code 112233445566 read back byte by byte gives 665544332211.
            assertEquals("665544332211", uuid.substring(16, 28));
            // The last byte is the device id 2; the sequence byte before it varies and is not
            // checked.
            assertEquals("02", uuid.substring(30, 32));
            assertFalse(BleManager.share().isLocalScanning());
        }
        // Only the open and close presses add a history row, so four presses leave two.
        assertEquals(2, DaoManager.share().getDaoSession().getHistoryActionDao().count());
        String openTime = text(activity, R.id.openDoorTimeTextView);
        String closeTime = text(activity, R.id.closeDoorTimeTextView);
        assertFalse(openTime.isEmpty() || closeTime.isEmpty());

        // LeBluetooth's timer ends the advertisement after 6 s; then scanning comes back.
        long end = System.currentTimeMillis() + 9000;
        // The loop sleeps on the real clock and idles the main looper every 50 ms so posted work
        // runs, giving up after 9 s.
        while (!BleManager.share().isLocalScanning() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(BleManager.share().isLocalScanning());
        // No advertising request is left running once the timer has ended it.
        assertEquals(0, advertiser.getAdvertisementRequestCount());

        // Seconds later, the screen opened again shows the recorded times, not the current one.
        DoorTabBarActivity again = Robolectric.buildActivity(DoorTabBarActivity.class, activity.getIntent()).setup().get();
        assertEquals(openTime, text(again, R.id.openDoorTimeTextView));
        assertEquals(closeTime, text(again, R.id.closeDoorTimeTextView));
    }

    @Test
    public void flashBoxTurnsTorchOnAndOff() {
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        DoorTabBarActivity activity = openDoorScreen();
        CheckBox flash = activity.findViewById(R.id.flash);
        // With no camera to give the torch, it is not reported on, and the box turns off again.
        flash.performClick();
        // A new screen reads the stored flash state; unchecked here shows the failed attempt was
        // not stored.
        DoorTabBarActivity reopened = Robolectric.buildActivity(DoorTabBarActivity.class, activity.getIntent()).setup().get();
        assertFalse(((CheckBox) reopened.findViewById(R.id.flash)).isChecked());
        flash.performClick();

        // Camera "0" with default characteristics gives the torch somewhere to go.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        flash.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        DoorTabBarActivity again = Robolectric.buildActivity(DoorTabBarActivity.class, activity.getIntent()).setup().get();
        // The torch state is stored, so a new screen starts with the box checked.
        assertTrue(((CheckBox) again.findViewById(R.id.flash)).isChecked());
        flash.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    /**
     * Stores a door with device id 2, reloads the shared Doors list from storage, then opens the
     * screen for the door's mac.
     */
    private static DoorTabBarActivity openDoorScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Door door = new Door();
        door.setDeviceId(2);
        door.setMac("a1b2c3d4e5f6");
        door.setCode("112233445566");
        new DoorDaoUtils(app).insertDoor(door);
        Doors.share().load(app);
        Intent intent = new Intent(app, DoorTabBarActivity.class).putExtra("mac", door.getMac());
        return Robolectric.buildActivity(DoorTabBarActivity.class, intent).setup().get();
    }

    private static String text(DoorTabBarActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
