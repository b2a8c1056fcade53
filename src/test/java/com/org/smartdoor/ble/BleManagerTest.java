/*
 * Covers BleManager's advertising modes (single, loop, always) and its three LE scan modes against
 * the shadow Bluetooth adapter. The test class registers itself for every listener kind in setUp
 * and records each callback in events as a string, so each test checks both the shadow state (last
 * advertised UUID, active scans) and the exact order of notifications. Time is mostly advanced by
 * idling the main looper. Where BleManager measures wall-clock time, the tests also sleep for
 * real.
 */
package com.org.smartdoor.ble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import com.org.smartdoor.TestDoorApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleManagerTest implements BleManager.OnBleAdvertiseListener,
        BleManager.OnBleLoopAdvertiseListener, BleManager.OnBleAlwaysAdvertiseListener,
        BleManager.OnBleScanListener {

    /**
     * Both are UUIDs that CommandUUIDUtilsTest expects from createUUID, so they have the shape of
     * real command UUIDs.
     */
    private static final UUID A = UUID.fromString("0c080706-0504-0302-f6e5-d4c3b2a10321");
    private static final UUID B = UUID.fromString("67000000-0000-0004-1010-101010100201");

    /**
     * The process-wide singleton; the test application empties its listener lists before each
     * test, so only this test's registrations receive events.
     */
    private final BleManager ble = BleManager.share();
    private final List<String> events = new ArrayList<>();
    private BluetoothAdapter adapter;

    // The test itself listens: each event BleManager tells is recorded in order.
    public void onBleAdvertiseStart() { events.add("start"); }
    public void onBleAdvertiseStop() { events.add("stop"); }
    public void onBleLoopAdvertiseStart() { events.add("loop start"); }
    public void onBleLoopAdvertiseStop() { events.add("loop stop"); }
    public void onBleAlwaysAdvertiseStart() { events.add("always start"); }
    public void onBleAlwaysAdvertiseStop() { events.add("always stop"); }
    public void onBleScan(BluetoothDevice device, int rssi, byte[] record) {
        events.add(device.getAddress() + " " + rssi + " " + Arrays.toString(record));
    }
    public void onBleScanFail(int error) { events.add("fail " + error); }
    public void onBleStartedScan() { events.add("started"); }
    public void onBleStoppedScan() { events.add("stopped"); }

    @Before
    public void setUp() {
        // The adapter must be on before any start call; scansDoNotStartWithTheAdapterOff shows the
        // start methods refuse otherwise.
        adapter = TestDoorApplication.bluetoothOn();
        ble.registerBleAdvertiseListener(this);
        ble.registerBleLoopAdvertiseListener(this);
        ble.registerBleAlwaysAdvertiseListener(this);
        ble.registerBleLeScanListener(this);
    }

    /**
     * Advances the main looper's virtual clock by the given time and runs each task due within it;
     * idleFor(0) runs only what is already due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads the first service UUID of the last advertisement handed to the shadow advertiser; it
     * throws if nothing has been advertised yet.
     */
    private UUID advertised() {
        return shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData()
                .getServiceUuids().get(0).getUuid();
    }

    /**
     * True while the shadow scanner holds at least one active scan.
     */
    private boolean scanning() {
        return !shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty();
    }

    private void assertEvents(String... expected) {
        assertEquals(Arrays.asList(expected), events);
    }

    @Test
    public void advertiserSendsTheUuidForSixSecondsThenStops() throws InterruptedException {
        ble.startAdvertiser(A);
        assertEquals(A, advertised());
        assertEvents("start");
        // LeBluetooth stops it from a Timer thread after 6 s of wall-clock time.
        long start = System.currentTimeMillis();
        // Polls every 100 ms for up to 10 s of real time and idles the main looper each time, in
        // case the stop is delivered through it.
        while (events.size() < 2 && System.currentTimeMillis() - start < 10_000) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEvents("start", "stop");
        // The stop must come no earlier than 5.9 s after the start, which bounds the 6 s timeout
        // from below with 100 ms of slack.
        assertTrue(System.currentTimeMillis() - start >= 5_900);
    }

    @Test
    public void loopAdvertiserSendsTheQueueOneUuidAfterAnother() {
        ble.startLoopAdvertisers(new ArrayList<>(Arrays.asList(A, B)));
        // Runs the already posted first round, which advertises the head of the queue.
        idleFor(0);
        assertEquals(A, advertised());
        // Starting A again does not restart the queue: 6 s later B is out, then A again after 12
        // s.
        ble.startLoopAdvertiser(A);
        idleFor(6000);
        assertEquals(B, advertised());
        idleFor(6000);
        assertEquals(A, advertised());
        // Only one loop start is recorded, despite the second start call.
        assertEvents("loop start");
        // Eighteen seconds in, the loop ends and reports its stop.
        idleFor(6000);
        assertEvents("loop start", "loop stop");
    }

    @Test
    public void alwaysAdvertiserLastsUntilStopped() {
        ble.startAlwaysAdvertiser(B);
        assertEquals(B, advertised());
        // A minute of looper time passes with no stop, unlike the single advertiser's 6 s.
        idleFor(60_000);
        assertEvents("always start");
        ble.stopAlwaysAdvertiser();
        // Stopping reports the plain advertise stop before the always stop.
        assertEvents("always start", "stop", "always stop");
    }

    @Test
    public void startScanHandsOnResultsAndStopsAfterTotalTime() {
        // Null arguments and a total of 10; the scan ends at 10,000 ms, so the total is in
        // seconds.
        assertTrue(ble.startScan(null, null, null, 10));
        assertTrue(scanning());
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
        // The record {2, 1, 6} is one AD structure: length 2, type 1 (flags), value 6.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(new byte[] {2, 1, 6}), -60, 0);
        // The result is fed to the callback BleManager registered with the scanner, as the
        // platform would; onBleScan must receive the address, the rssi and the raw record bytes.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        // At 9,999 ms the scan still runs; the last millisecond ends it.
        idleFor(9_999);
        assertTrue(scanning());
        idleFor(1);
        assertFalse(scanning());
        assertFalse(ble.isScan());
        assertEvents("started", "AA:BB:CC:DD:EE:FF -60 [2, 1, 6]", "stopped");
    }

    @Test
    public void alwaysLoopScansAndPausesUntilStopScan() {
        // Scans of 5 s alternate with pauses of 1 s; three full rounds are checked, and a fourth
        // scan is already running.
        assertTrue(ble.startScanWithAlwaysLoop(null, null, null, 5, 1));
        for (int round = 0; round < 3; round++) {
            assertTrue(scanning());
            idleFor(5_000);
            assertFalse(scanning());
            idleFor(1_000);
        }
        assertTrue(scanning());
        ble.stopScan();
        idleFor(60_000);
        assertFalse(scanning());
        // One started and one stopped event in all: the rounds inside the loop are not reported
        // one by one.
        assertEvents("started", "stopped");
    }

    @Test
    public void aScanThatFailsStartsAgainAtTheNextRound() {
        assertTrue(ble.startScanWithAlwaysLoop(null, null, null, 5, 1));
        // The failure is reported and local scanning stops, but the loop starts a scan again at
        // the next round boundary, 5 s on.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        assertFalse(ble.isLocalScanning());
        idleFor(5_000);
        assertTrue(ble.isLocalScanning());
        assertEvents("started", "fail " + ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
    }

    @Test
    public void loopSomeTimeScansAndPausesUntilTotalTime() throws InterruptedException {
        // The total is measured on the wall clock; scan and pause run on the main looper.
        assertTrue(ble.startScanWithLoopSomeTime(null, null, null, 2, 1, 0.5f));
        // Rounds of 1 s scanning and 0.5 s pause; two rounds take 3 s of looper time but almost no
        // wall-clock time, so the 2 s total has not run out and a third scan is active.
        for (int round = 0; round < 2; round++) {
            assertTrue(scanning());
            idleFor(1_000);
            assertFalse(scanning());
            idleFor(500);
        }
        assertTrue(scanning());
        assertEvents("started");
        // Two real seconds use up the total; within the next second of looper time the scan is
        // ended.
        Thread.sleep(2_000);
        idleFor(1_000);
        assertFalse(ble.isScan());
        // No further round starts after the total has run out.
        idleFor(60_000);
        assertFalse(scanning());
        assertEvents("started", "stopped");
    }

    @Test
    public void scansDoNotStartWithTheAdapterOff() {
        // With the adapter off, all three start methods return false and no listener hears
        // anything.
        shadowOf(adapter).setEnabled(false);
        assertFalse(ble.startScan(null, null, null, 10));
        assertFalse(ble.startScanWithAlwaysLoop(null, null, null, 5, 1));
        assertFalse(ble.startScanWithLoopSomeTime(null, null, null, 12, 5, 1));
        assertFalse(ble.isScan());
        assertEvents();
    }
}
