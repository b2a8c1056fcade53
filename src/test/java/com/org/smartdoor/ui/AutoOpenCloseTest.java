/*
 * Drives MainActivity's automatic lock commands under Robolectric. Each test stores doors with
 * their auto-open and auto-close settings and starts the activity. It then feeds in either a
 * lock's advertisement frame through the shadow LE scanner or accelerometer readings through the
 * shadow sensor manager. Results are read from three places: the opcode in the service UUID last
 * advertised by the shadow LE advertiser, the door rows and history-action table in the database,
 * and the shadow vibrator and views. Queued main-looper work, such as the advertising loop, runs
 * only when a test advances the looper's clock with idle, so gaps between commands are measured in
 * simulated time.
 */
package com.org.smartdoor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.org.smartdoor.R;
import com.org.smartdoor.TestDoorApplication;
import com.org.smartdoor.ble.BleManager;
import com.org.smartdoor.database.DaoManager;
import com.org.smartdoor.database.DoorDaoUtils;
import com.org.smartdoor.mode.Door;
import com.org.smartdoor.mode.HistoryAction;
import com.org.smartdoor.utils.DateUtils;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Automatic open and close from the main screen: by a lock's signal (MainActivity.onBleScan) and
 * by shaking (ShakeManager through MainActivity.onShakeListener).
 */
@RunWith(RobolectricTestRunner.class)
public class AutoOpenCloseTest {

    private Application app;
    /**
     * Adapter that TestDoorApplication.bluetoothOn returns; its shadow scanner is where frames are
     * injected and its shadow advertiser is where the commands sent are read back.
     */
    private BluetoothAdapter adapter;
    private SensorManager sensorManager;
    /**
     * Added to the shadow sensor manager in setUp so a shake listener has an accelerometer to
     * register against; shake sends its readings as this sensor.
     */
    private Sensor accelerometer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With these permissions granted, the start-up prompts seen in MainActivityTest do not
        // stand in front of the scan.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CAMERA);
        adapter = TestDoorApplication.bluetoothOn();
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
    }

    @Test
    public void signalOfALockOpensAndClosesItInsideItsDaysAndHours() {
        Door door = door("a1b2c3d4e5f6");
        door.setAutoRssiOpen(true);
        // Ranges are minutes of the day, so 0 to 1439 (24 × 60 − 1) covers the whole day and the
        // result does not depend on when the test runs.
        door.setAutoRssiOpenRangeStartTime(0);
        door.setAutoRssiOpenRangeEndTime(1439);
        door.setAutoRssiClose(true);
        door.setAutoRssiCloseRangeStartTime(0);
        door.setAutoRssiCloseRangeEndTime(1439);
        // The door was inserted before its auto settings were set, so the row is written again
        // before the activity reads it.
        new DoorDaoUtils(app).updateDoor(door);
        Robolectric.buildActivity(MainActivity.class).setup();

        // Recover flag 1 makes this an ordinary frame; 0 would be the reset signal used in
        // aResetLockIsMarkedRecoveredAndShownGrey.
        seeFrame(door.getMac(), 1);

        // The open command goes out first; scanning stops while the loop advertises.
        assertEquals(1, opcodeOf(lastAdvertisedUuid()));
        assertFalse(BleManager.share().isScan());
        // Six simulated seconds pass before the close command, opcode 2, is the last one
        // advertised; another six bring scanning back.
        idle(6000);
        assertEquals(2, opcodeOf(lastAdvertisedUuid()));
        idle(6000);
        assertTrue(BleManager.share().isScan());

        // Both last-auto times are now stamped; the within-interval case of the next test uses
        // such a stamp to expect no repeat.
        Door stored = new DoorDaoUtils(app).queryDoorById(door.get_id());
        assertNotEquals(0, stored.getLastAutoRssiOpenTime());
        assertNotEquals(0, stored.getLastAutoRssiCloseTime());
        List<HistoryAction> history = DaoManager.share().getDaoSession().getHistoryActionDao().loadAll();
        // One history row for each of the two commands sent.
        assertEquals(2, history.size());
    }

    @Test
    public void signalOutsideDaysOrHoursOrWithinTheIntervalSendsNothing() {
        Door outsideDays = door("a1b2c3d4e5f1");
        outsideDays.setAutoRssiOpen(true);
        // 127 has all seven day bits set, and clearing bit today() leaves every day but today; for
        // example, today() = 3 gives 127 & ~8 = 119.
        outsideDays.setAutoRssiOpenWeeks(127 & ~(1 << today()));
        outsideDays.setAutoRssiOpenRangeStartTime(0);
        outsideDays.setAutoRssiOpenRangeEndTime(1439);
        Door outsideHours = door("a1b2c3d4e5f2");
        outsideHours.setAutoRssiOpen(true);
        // Twelve hours from now on the 1440-minute clock: minute 600 gives 1320, and minute 1000
        // wraps to 280. The range starts and ends on that minute, far from the current one.
        int later = (minuteOfDay() + 720) % 1440;
        outsideHours.setAutoRssiOpenRangeStartTime(later);
        outsideHours.setAutoRssiOpenRangeEndTime(later);
        Door withinInterval = door("a1b2c3d4e5f3");
        withinInterval.setAutoRssiOpen(true);
        withinInterval.setAutoRssiOpenRangeStartTime(0);
        withinInterval.setAutoRssiOpenRangeEndTime(1439);
        // Last open stamped at the current time, so no time has passed since it when the frame
        // arrives.
        withinInterval.setLastAutoRssiOpenTime(System.currentTimeMillis());
        for (Door door : new Door[]{outsideDays, outsideHours, withinInterval}) {
            new DoorDaoUtils(app).updateDoor(door);
        }
        Robolectric.buildActivity(MainActivity.class).setup();

        // One frame per lock; each lock would be opened by its frame if its day, hour or interval
        // check let it.
        seeFrame(outsideDays.getMac(), 1);
        seeFrame(outsideHours.getMac(), 1);
        seeFrame(withinInterval.getMac(), 1);

        // Zero advertisement requests means none of the three locks was sent a command, and no
        // history row was written either.
        assertEquals(0, shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
        assertTrue(DaoManager.share().getDaoSession().getHistoryActionDao().loadAll().isEmpty());
    }

    @Test
    public void aResetLockIsMarkedRecoveredAndShownGrey() {
        Door door = door("a1b2c3d4e5f6");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Recover flag 0 is the reset signal; no auto settings are needed for the door to be
        // marked.
        seeFrame(door.getMac(), 0);

        assertTrue(new DoorDaoUtils(app).queryDoorById(door.get_id()).getRecover());
        // Only one door is stored, so it is the first child row of the list.
        RecyclerView list = activity.findViewById(R.id.doorRecyclerView);
        View row = list.getChildAt(0);
        ImageView icon = row.findViewById(R.id.door_item_icon);
        // getCreatedFromResId gives the drawable resource the icon's background was made from.
        assertEquals(R.drawable.ic_juanzhamen_grey, shadowOf(icon.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row.findViewById(R.id.recover).getVisibility());
    }

    @Test
    public void aStrongShakeVibratesAndOpensAndClosesDoorsAtOrBelowItsLevel() throws Exception {
        Door door = door("a1b2c3d4e5f6");
        door.setAutoShakeOpen(true);
        // Open needs level 1 and close level 2; the 31 reading is expected to reach both, while
        // the 26 reading in the next test stays below level 2.
        door.setOpenShakeLevel(1);
        door.setAutoShakeOpenRangeStartTime(0);
        door.setAutoShakeOpenRangeEndTime(1439);
        door.setAutoShakeClose(true);
        door.setCloseShakeLevel(2);
        door.setAutoShakeCloseRangeStartTime(0);
        door.setAutoShakeCloseRangeEndTime(1439);
        new DoorDaoUtils(app).updateDoor(door);
        Robolectric.buildActivity(MainActivity.class).setup();

        // 31 along x with gravity on z is the strong shake.
        shake(31f);

        // Vibration is checked at once, before any idling beyond what shake itself does.
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(1, opcodeOf(lastAdvertisedUuid()));
        // As with the signal, the close command follows six simulated seconds after the open.
        idle(6000);
        assertEquals(2, opcodeOf(lastAdvertisedUuid()));
        assertEquals(2, DaoManager.share().getDaoSession().getHistoryActionDao().loadAll().size());
    }

    @Test
    public void aWeakerShakeOrOneOutsideTheDaysSendsNothing() throws Exception {
        Door high = door("a1b2c3d4e5f1");
        high.setAutoShakeOpen(true);
        // Level 2 lies above what the 26 reading reaches, so this door is expected to be skipped.
        high.setOpenShakeLevel(2);
        high.setAutoShakeOpenRangeStartTime(0);
        high.setAutoShakeOpenRangeEndTime(1439);
        Door otherDays = door("a1b2c3d4e5f2");
        otherDays.setAutoShakeOpen(true);
        // Every day but today, built the same way as in the signal test.
        otherDays.setAutoShakeOpenWeeks(127 & ~(1 << today()));
        otherDays.setAutoShakeOpenRangeStartTime(0);
        otherDays.setAutoShakeOpenRangeEndTime(1439);
        new DoorDaoUtils(app).updateDoor(high);
        new DoorDaoUtils(app).updateDoor(otherDays);
        Robolectric.buildActivity(MainActivity.class).setup();

        shake(26f); // middle level

        assertEquals(0, shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
        assertTrue(DaoManager.share().getDaoSession().getHistoryActionDao().loadAll().isEmpty());
    }

    /** Stores a door whose code is its mac, as a lock adds itself. */
    private Door door(String mac) {
        Door door = new Door();
        // Device id 2 matches the id that seeFrame writes into the frame.
        door.setDeviceId(2);
        door.setMac(mac);
        door.setCode(mac);
        // Inserted before any auto settings are set, so tests that change them must call
        // updateDoor afterwards.
        new DoorDaoUtils(app).insertDoor(door);
        return door;
    }

    /** The LE scanner reports the lock's frame to the scan that is running. */
    private void seeFrame(String mac, int recover) {
        // Lock frame of 18 bytes: 'd','x' marker at 2–3, recover flag at 5, device id at 8, mac at
        // 11–16 and checksum at 17.
        byte[] frame = new byte[18];
        frame[2] = 'd';
        frame[3] = 'x';
        frame[5] = (byte) recover;
        frame[8] = 2;
        for (int i = 0; i < 6; i++) {
            // Each pair of hex digits becomes one byte: "a1b2c3d4e5f6" gives 0xa1, 0xb2 … 0xf6.
            frame[11 + i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Bytes are signed, so 0xa1 adds −95; the cast below keeps only the low eight bits of
            // the sum as the checksum.
            sum += frame[i];
        }
        frame[17] = (byte) sum;
        // 31 bytes is the size of a legacy advertising payload; the frame sits at offset 2, as in
        // the record DoorTabBarActivityTest builds.
        byte[] record = new byte[31];
        System.arraycopy(frame, 0, record, 2, 18);
        // The device address is fixed and rssi is −50; the door is matched by the mac inside the
        // frame, not by this address.
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(record), -50, 0);
        // Every registered callback gets the result, so the test does not depend on which scan the
        // activity started.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // idle(0) runs what the result posted to the main looper without advancing time, so later
        // steps of the advertising loop stay pending.
        idle(0);
    }

    private void shake(float x) throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0f, 9.8f}).build());
            // ShakeManager reads the wall clock and evaluates a reading at least 20 ms after the last.
            Thread.sleep(25);
        }
        // Work posted by the readings, such as vibrating and sending the command, runs here.
        idle(0);
    }

    private UUID lastAdvertisedUuid() {
        // The command is carried in the service UUID of the last advertisement; only the first
        // UUID is read.
        return shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData()
                .getServiceUuids().get(0).getUuid();
    }

    /** CommandUUIDUtils writes the opcode as the UUID's eighth byte. */
    private static int opcodeOf(UUID uuid) {
        // The eighth byte is the lowest byte of the high 64 bits, so most significant bits ending
        // in 0x01 give opcode 1.
        return (int) (uuid.getMostSignificantBits() & 0xff);
    }

    private static int today() {
        // The weekday's number, used as the bit position in the week masks above.
        return DateUtils.getWeek(new Date(System.currentTimeMillis())).getNumber();
    }

    private static int minuteOfDay() {
        Date now = new Date(System.currentTimeMillis());
        // Minute of the day, so 14:30 gives 14 × 60 + 30 = 870.
        return DateUtils.getHour(now) * 60 + DateUtils.getMinute(now);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that is due by then; 0
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
