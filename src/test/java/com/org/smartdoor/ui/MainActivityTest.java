/*
 * Exercises MainActivity's screen under Robolectric. It covers the door list read from the
 * database, the chain of start-up prompts for permissions and for Bluetooth and location, the
 * version row, renaming and deleting through the long-press action sheet, and what tapping a row
 * does for allowed, reset and blocked doors. Tests set device state with devices, insert doors
 * with store, start the activity, then drive views, dialogs and sheets found by their text.
 * Results come from views, toasts, started intents and the database read through a fresh session,
 * with the main looper idled after each step so posted work finishes first.
 */
package com.org.smartdoor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.org.smartdoor.R;
import com.org.smartdoor.database.DaoManager;
import com.org.smartdoor.database.DoorDaoUtils;
import com.org.smartdoor.mode.Door;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsDoorsNewestFirstWithNameAndRecoverMark() {
        devices(true, true);
        store("Gate", "aabbccddee01", false, true);
        // Stored second, so it appears as row 0. Having no name falls back to device_name, and its
        // recover flag gives the grey icon and the visible recover mark.
        store(null, "aabbccddee02", true, true);
        RecyclerView list = start().findViewById(R.id.doorRecyclerView);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(str(R.string.device_name), title(list, 0));
        assertEquals(R.drawable.ic_juanzhamen_grey, icon(list, 0));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.recover).getVisibility());
        assertEquals("Gate", title(list, 1));
        assertEquals(R.drawable.ic_juanzhamen, icon(list, 1));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.recover).getVisibility());
    }

    @Test
    public void startQueuesPromptsAndShowsFirst() {
        devices(true, true);
        start();
        // With everything granted and enabled, no prompt appears at all.
        assertNull(ShadowDialog.getLatestDialog());

        // Denying the four permissions yields three prompts, shown one at a time: location, then
        // network, then camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CAMERA);
        start();
        assertEquals(str(R.string.local_on_open_message), nextPrompt());
        assertEquals(str(R.string.network_permission_message), nextPrompt()); // network
        assertEquals(str(R.string.network_permission_message), nextPrompt()); // camera
        // Once the last prompt is dismissed, nothing else is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // devices grants the permissions again, so only the Bluetooth and location prompts remain.
        devices(false, false);
        start();
        assertEquals(str(R.string.bluetooth_on_open_message), nextPrompt());
        assertEquals(str(R.string.gps_on_open_message), nextPrompt());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void versionRowShowsVersion() {
        // Expected toast is versions_1 followed directly by versionsCode.
        start().findViewById(R.id.versionsLayout).performClick();
        idle();
        assertEquals(str(R.string.versions_1) + str(R.string.versionsCode), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameRefusesEmptyNameAndStoresNewName() {
        devices(true, true);
        store("Gate", "aabbccddee01", false, true);
        RecyclerView list = start().findViewById(R.id.doorRecyclerView);

        // Whitespace alone counts as empty: the toast appears and the stored name is unchanged.
        rename(list, "  ");
        assertEquals("设备名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("Gate", stored().get(0).getDeviceName());

        // A real name updates both the row's title and the row in the database.
        rename(list, "Garage");
        assertEquals("Garage", title(list, 0));
        assertEquals("Garage", stored().get(0).getDeviceName());
    }

    @Test
    public void deleteAfterConfirmationRemovesDoor() {
        devices(true, true);
        store("Gate", "aabbccddee01", false, true);
        store("Garage", "aabbccddee02", false, true);
        RecyclerView list = start().findViewById(R.id.doorRecyclerView);

        // Row 0 is Garage, the newest door, so Garage is the one deleted.
        list.getChildAt(0).performLongClick();
        // Delete in the sheet, then the positive button of the confirmation dialog.
        sheetItem(R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Gate", title(list, 0));
        assertEquals(1, stored().size());
        assertEquals("aabbccddee01", stored().get(0).getMac());
    }

    @Test
    public void tapOpensAllowedDoorOnly() {
        devices(true, true);
        // Rows come out newest first: Blocked at 0, Reset at 1, Front at 2.
        store("Front", "aabbccddee01", false, true);
        store("Reset", "aabbccddee02", true, true);
        store("Blocked", "aabbccddee03", false, false);
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.doorRecyclerView);

        // Front is allowed and not reset, so the tap starts DoorTabBarActivity; building it from
        // that intent shows which door it opened.
        list.getChildAt(2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DoorTabBarActivity.class.getName(), intent.getComponent().getClassName());
        DoorTabBarActivity door = Robolectric.buildActivity(DoorTabBarActivity.class, intent).setup().get();
        assertEquals("Front", ((TextView) door.findViewById(R.id.toolbar_title)).getText().toString());

        list.getChildAt(1).performClick();
        // A reset door shows recoverHint instead of opening.
        assertEquals(str(R.string.recoverHint), ShadowToast.getTextOfLatestToast());

        // A blocked door shows the dialog_app_not_allowUse dialog and starts no activity.
        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), text(str(R.string.dialog_app_not_allowUse))));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Without a network a door not allowed opens.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.getChildAt(0).performClick();
        // The mac extra names the blocked door.
        assertEquals("aabbccddee03", shadowOf(main).getNextStartedActivity().getStringExtra("mac"));
    }

    // ---- helpers

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void idle() {
        // Runs every task already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants the app's permissions and turns Bluetooth and location services on or off. */
    private static void devices(boolean bluetoothOn, boolean locationOn) {
        Context app = RuntimeEnvironment.getApplication();
        // Adds BLUETOOTH_SCAN and BLUETOOTH_CONNECT to the four permissions AutoOpenCloseTest
        // grants, and undoes any earlier denyPermissions in the same test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(bluetoothOn);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers follow locationOn, so off means neither GPS nor network location is
        // enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
    }

    /**
     * Device id 2 and a code equal to the mac, as in the other tests; name may be null.
     */
    private static void store(String name, String mac, boolean recover, boolean allowUse) {
        Door door = new Door();
        door.setDeviceName(name);
        door.setDeviceId(2);
        door.setMac(mac);
        door.setCode(mac);
        door.setRecover(recover);
        door.setAllowUse(allowUse);
        new DoorDaoUtils(RuntimeEnvironment.getApplication()).insertDoor(door);
    }

    /** The doors in the database, read through a new session (not the app's cached entities). */
    private static List<Door> stored() {
        return DaoManager.share().getDaoMaster().newSession().getDoorDao().loadAll();
    }

    private static MainActivity start() {
        // setup takes the activity through create, start and resume; idle then runs what those
        // steps posted, such as the first prompt.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.door_item_title)).getText().toString();
    }

    private static int icon(RecyclerView list, int row) {
        // Reads which drawable resource the row icon's background was made from.
        return shadowOf(list.getChildAt(row).findViewById(R.id.door_item_icon).getBackground()).getCreatedFromResId();
    }

    /** Reads the message of the prompt on screen and dismisses it, which shows the next one. */
    private static String nextPrompt() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // An AlertDialog's message view has the platform id android.R.id.message.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        return message;
    }

    private static void rename(RecyclerView list, String name) {
        // A long press on row 0 opens the action sheet, and rename_message opens the name dialog.
        list.getChildAt(0).performLongClick();
        sheetItem(R.string.rename_message);
        // The first EditText in the dialog's view tree receives the name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the row of the action sheet on screen. */
    private static void sheetItem(int textId) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The first TextView in depth-first order whose text equals the string is tapped.
        find(sheet.getWindow().getDecorView(), text(str(textId))).performClick();
        idle();
    }

    private static Predicate<View> text(String text) {
        // Matches the whole text exactly; Buttons count as well, since Button extends TextView.
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    /**
     * Depth-first search, testing the parent before its children; returns the first match or null.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
