/*
 * Checks how DoorTabBarActivity handles lock advertisements. A test stores a door, opens the
 * screen for its mac, takes the scan callback the screen registered and hands it hand-built scan
 * records. Each record holds one manufacturer-data structure carrying the lock frame; tests vary
 * its recover flag, device id, marker, checksum and mac. Outcomes are the signal icon's drawable
 * resource, the recover flag re-read from the database, and the count of DeviceRecoverMessage
 * events posted on the default EventBus.
 */
package com.org.smartdoor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.widget.ImageView;

import com.org.smartdoor.R;
import com.org.smartdoor.database.DaoManager;
import com.org.smartdoor.database.DoorDaoUtils;
import com.org.smartdoor.message.DeviceRecoverMessage;
import com.org.smartdoor.mode.Door;
import com.org.smartdoor.mode.Doors;
import com.org.smartdoor.utils.SignalLevelUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoorTabBarActivityTest {
    /**
     * Bytes of "a1b2c3d4e5f6", the mac of the door that openScanningDoorScreen stores.
     */
    private static final byte[] MAC = {(byte) 0xa1, (byte) 0xb2, (byte) 0xc3, (byte) 0xd4, (byte) 0xe5, (byte) 0xf6};
    private ScanCallback scanner;
    private ImageView signal;
    /**
     * Counts events only after a test registers this object with EventBus.
     */
    private int recoverMessages;

    @Subscribe
    public void onRecover(DeviceRecoverMessage message) {
        recoverMessages++;
    }

    @Test
    public void doorFramesSetSignalIconAndMarkRecoveryOnce() {
        openScanningDoorScreen();
        // Registered once the screen is open, so the count covers the frames scanned below.
        EventBus.getDefault().register(this);

        // Recover flag 1 at rssi −65: the icon follows SignalLevelUtils for that rssi and the door
        // stays unrecovered.
        scan(frame(MAC, 1, 2, 0), -65);
        assertEquals(SignalLevelUtils.resourceIconIdSignalLevel(-65), shadowOf(signal.getDrawable()).getCreatedFromResId());
        assertFalse(storedDoor().getRecover());

        // Flag 0 arrives twice, yet only one message is expected, so a door already marked is not
        // announced again.
        scan(frame(MAC, 0, 2, 0), -50);
        scan(frame(MAC, 0, 2, 0), -50);
        assertEquals(R.drawable.icon_signal_five, shadowOf(signal.getDrawable()).getCreatedFromResId());
        assertTrue(storedDoor().getRecover());
        assertEquals(1, recoverMessages);
    }

    /** A wrong checksum, marker or device id, or another lock's mac: the frame changes nothing. */
    @Test
    public void framesFailingTheChecksAreIgnored() {
        openScanningDoorScreen();
        byte[] noMarker = frame(MAC, 0, 2, 0);
        // Record index 5 is frame byte 3, the 'x' of the marker. 'y' is one more than 'x', so
        // raising the checksum by one keeps it valid and only the marker check fails.
        noMarker[5] = 'y';
        noMarker[19]++;

        // In order: checksum one too high, device id 3, bad marker, unknown mac.
        scan(frame(MAC, 0, 2, 1), -50);
        scan(frame(MAC, 0, 3, 0), -50);
        scan(noMarker, -50);
        scan(frame(new byte[] {1, 2, 3, 4, 5, 6}, 0, 2, 0), -50);
        // The icon is still icon_signal_zero, as none of the four frames was taken up.
        assertEquals(R.drawable.icon_signal_zero, shadowOf(signal.getDrawable()).getCreatedFromResId());
        assertFalse(storedDoor().getRecover());
    }

    @Test
    public void otherLocksResetFrameMarksThatLock() {
        // A second lock, inserted before the screen's door and with no code set.
        Door other = new Door();
        other.setDeviceId(2);
        other.setMac("0a0b0c0d0e0f");
        new DoorDaoUtils(RuntimeEnvironment.getApplication()).insertDoor(other);
        openScanningDoorScreen();
        EventBus.getDefault().register(this);

        // Bytes 10–15 are 0x0a–0x0f, the second lock's mac, while the screen is open for the first
        // door.
        scan(frame(new byte[] {10, 11, 12, 13, 14, 15}, 0, 2, 0), -50);
        assertFalse(storedDoor().getRecover());
        // In queryAllDoors order, index 1 is the second lock and index 0 is the screen's door that
        // storedDoor reads.
        assertTrue(new DoorDaoUtils(RuntimeEnvironment.getApplication()).queryAllDoors().get(1).getRecover());
        assertEquals(1, recoverMessages);
    }

    private void openScanningDoorScreen() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        Door door = new Door();
        door.setDeviceId(2);
        door.setMac("a1b2c3d4e5f6");
        door.setCode(door.getMac());
        new DoorDaoUtils(app).insertDoor(door);
        Doors.share().load(app);
        Intent intent = new Intent(app, DoorTabBarActivity.class).putExtra("mac", door.getMac());
        // The mac extra selects the door; rissImageView is the view whose drawable the tests read
        // as the signal icon.
        signal = Robolectric.buildActivity(DoorTabBarActivity.class, intent).setup().get().findViewById(R.id.rissImageView);
        // The first callback the shadow LE scanner holds; next throws if the screen registered
        // none.
        scanner = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
    }

    /** A scan record with one manufacturer-data structure: the 18-byte frame starts at offset 2. */
    private static byte[] frame(byte[] mac, int recover, int deviceId, int checksumError) {
        byte[] record = new byte[20];
        // 19 bytes follow the length byte: the type byte and the 18-byte frame.
        record[0] = 19;
        // AD type 0xff is manufacturer specific data.
        record[1] = (byte) 0xff;
        record[4] = 'd';
        record[5] = 'x';
        // Frame byte k sits at record byte k + 2: recover at frame byte 5, device id at 8, mac at
        // 11–16 and checksum at 17, matching seeFrame in AutoOpenCloseTest.
        record[7] = (byte) recover;
        record[10] = (byte) deviceId;
        System.arraycopy(mac, 0, record, 13, 6);
        // checksumError is added to the true sum, so 1 stores a checksum one too high; signed
        // bytes are summed and only the low eight bits are kept.
        int sum = checksumError;
        for (int i = 2; i < 19; i++) {
            sum += record[i];
        }
        record[19] = (byte) sum;
        return record;
    }

    /** Delivers a result as the platform does, to the callback the app's scan registered. */
    private void scan(byte[] record, int rssi) {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        // The device address is fixed; which lock a frame belongs to comes from the mac inside it.
        scanner.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(
                adapter.getRemoteDevice("A1:B2:C3:D4:E5:F6"), ScanRecord.parseFromBytes(record), rssi, 0));
    }

    private static Door storedDoor() {
        // Clearing the session drops cached Door entities, so the query reads the recover flag
        // from the stored rows.
        DaoManager.share().getDaoSession().clear();
        return new DoorDaoUtils(RuntimeEnvironment.getApplication()).queryAllDoors().get(0);
    }
}
