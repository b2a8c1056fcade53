/*
 * Tests Peripheral's connection states and its command queue against the shadow GATT. connect()
 * goes through BleManager, hands the shadow GATT one service with readable, writable, notifying
 * and silent characteristics, and reports the connection. send() builds a BleCommand tagged "door"
 * with the current delay and queues it on the peripheral. The test class is the command callback,
 * and an anonymous subclass receives notifications; both record each outcome in events. timeout()
 * also decides whether a timed-out command is sent again, by counting down retries.
 */
package com.org.smartdoor.ble;

import static com.org.smartdoor.ble.BleCommand.CommandType.DISABLE_NOTIFY;
import static com.org.smartdoor.ble.BleCommand.CommandType.ENABLE_NOTIFY;
import static com.org.smartdoor.ble.BleCommand.CommandType.READ;
import static com.org.smartdoor.ble.BleCommand.CommandType.WRITE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(RobolectricTestRunner.class)
public class PeripheralTest implements BleCommand.Callback {

    /**
     * Short 16-bit UUIDs in the fff0 range for the fake service and its characteristics.
     */
    private static final UUID SERVICE = uuid(0xfff0);
    private static final UUID READABLE = uuid(0xfff1);
    private static final UUID WRITABLE = uuid(0xfff2);
    private static final UUID NOTIFYING = uuid(0xfff3);
    /** Readable, but holds no value, so the shadow never answers a read. */
    private static final UUID SILENT = uuid(0xfff4);
    /**
     * The client characteristic configuration descriptor, which enabling notifications writes to.
     */
    private static final UUID CLIENT_CONFIG = uuid(0x2902);

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * The shadow adapter returns a remote device for any well-formed address; connect() reads back
     * the GATT objects it opened.
     */
    private final BluetoothDevice device = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
            .getAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
    /**
     * -50 and null are passed to the constructor as they stand; the override only records each
     * notification with the command's tag and data.
     */
    private final Peripheral peripheral = new Peripheral(device, -50, null) {
        @Override
        protected void onDataChangeNotify(byte[] data, UUID service, UUID characteristic, Object tag) {
            events.add("notify " + tag + " " + Arrays.toString(data));
        }
    };
    /**
     * Kept as a field so the notify test can allow notification on it, set its value and pass it
     * to onCharacteristicChanged.
     */
    private final BluetoothGattCharacteristic notifying =
            new BluetoothGattCharacteristic(NOTIFYING, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private BluetoothGatt gatt;
    /**
     * Further retries that timeout() will grant; each timeout decrements it.
     */
    private int retries;
    /**
     * Copied into every command that send() builds.
     */
    private int delay;

    /**
     * Puts the 16-bit value into the Bluetooth base UUID, e.g. 0xfff1 gives
     * 0000fff1-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    public void success(Peripheral p, BleCommand command, Object data) {
        // Null data prints as a dash; any other data is cast to bytes.
        events.add("success " + command.type + " " + (data == null ? "-" : Arrays.toString((byte[]) data)));
    }

    public void error(Peripheral p, BleCommand command, String error) {
        events.add("error " + command.type + " " + error);
    }

    public boolean timeout(Peripheral p, BleCommand command) {
        events.add("timeout " + command.type);
        // True only while retries was above zero before the decrement: with retries = 1 the first
        // timeout resends and the second gives up.
        return retries-- > 0;
    }

    /** Connects through BleManager as the app does; the lock offers one service. */
    private ShadowBluetoothGatt connect() {
        BleManager.share().connect(app, peripheral);
        // The first GATT the device opened, that is, the one from BleManager's connect.
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(READABLE, BluetoothGattCharacteristic.PROPERTY_READ, 0));
        service.getCharacteristic(READABLE).setValue(new byte[] {1, 2});
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITABLE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        // Gives the notifying characteristic the descriptor that an enable writes.
        notifying.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifying);
        service.addCharacteristic(new BluetoothGattCharacteristic(SILENT, BluetoothGattCharacteristic.PROPERTY_READ, 0));
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        // Services are offered for discovery first, then the connection is reported; the
        // peripheral is connected when this returns.
        shadowGatt.addDiscoverableService(service);
        shadowGatt.notifyConnection(device.getAddress());
        return shadowGatt;
    }

    private boolean send(BleCommand.CommandType type, UUID characteristic, byte... data) {
        return send(type, SERVICE, characteristic, data);
    }

    private boolean send(BleCommand.CommandType type, UUID service, UUID characteristic, byte... data) {
        BleCommand command = new BleCommand();
        command.type = type;
        command.serviceUUID = service;
        command.characteristicUUID = characteristic;
        command.data = data;
        command.tag = "door";
        command.delay = delay;
        return peripheral.sendCommand(this, command);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void connectedPeripheralReadsAndWrites() {
        // Before any connection the command is refused outright.
        assertFalse(send(READ, READABLE));
        ShadowBluetoothGatt shadowGatt = connect();
        assertTrue(peripheral.isConnected());
        assertTrue(send(READ, READABLE));
        assertTrue(send(WRITE, WRITABLE, (byte) 9, (byte) 8));
        // Both results arrive inside the send calls, with no looper idling.
        assertEquals(Arrays.asList("success READ [1, 2]", "success WRITE -"), events);
        assertArrayEquals(new byte[] {9, 8}, shadowGatt.getLatestWrittenBytes());

        // A disconnection returns the peripheral to idle, and it refuses commands again.
        shadowGatt.notifyDisconnection(device.getAddress());
        assertFalse(peripheral.isConnected());
        assertEquals(Peripheral.CONN_STATE_IDLE, peripheral.getConnState());
        assertFalse(send(READ, READABLE));

        // Given up while still connecting, it can connect again.
        BleManager.share().connect(app, peripheral);
        peripheral.disconnect();
        assertEquals(Peripheral.CONN_STATE_IDLE, peripheral.getConnState());
        BleManager.share().connect(app, peripheral);
        // The second connect is accepted and stays connecting, since nothing reports a connection
        // this time.
        assertEquals(Peripheral.CONN_STATE_CONNECTING, peripheral.getConnState());
    }

    @Test
    public void commandsRunOneAtATimeAndEndInTimeoutOrError() {
        ShadowBluetoothGatt shadowGatt = connect();
        // One retry allowed: the silent read times out, is sent again, times out again and is
        // dropped.
        retries = 1;
        send(READ, SILENT);
        send(WRITE, WRITABLE, (byte) 5);
        // The write waits for the unanswered read: sent again after one timeout, dropped after two.
        idleFor(30_000);
        // One timeout within the first 30 s of looper time and a second within 60 s; the queued
        // write goes out only after the read is dropped.
        assertEquals(Arrays.asList("timeout READ"), events);
        assertNull(shadowGatt.getLatestWrittenBytes());
        idleFor(30_000);
        assertEquals(Arrays.asList("timeout READ", "timeout READ", "success WRITE -"), events);
        assertArrayEquals(new byte[] {5}, shadowGatt.getLatestWrittenBytes());

        events.clear();
        // Three commands that fail at once: a read of a write-only characteristic, a write to a
        // read-only one, and a write through a service the lock does not offer.
        send(READ, WRITABLE);
        send(WRITE, READABLE, (byte) 1);
        send(WRITE, uuid(0xeee0), WRITABLE, (byte) 1);
        assertEquals(Arrays.asList("error READ read characteristic error", "error WRITE no characteristic",
                "error WRITE service is not offered by the remote device"), events);

        // A delayed command waits that long after the last finished one.
        delay = 1000;
        send(READ, READABLE);
        // Nothing at 999 ms; at 1,000 ms the read runs and succeeds.
        idleFor(999);
        assertEquals(3, events.size());
        idleFor(1);
        assertEquals("success READ [1, 2]", events.get(3));
        // No repeat and no timeout follow the success.
        idleFor(60_000);
        assertEquals(4, events.size());
    }

    @Test
    public void notificationsReachThePeripheralUntilDisabled() {
        ShadowBluetoothGatt shadowGatt = connect();
        // Before the shadow allows notification the enable fails; READABLE has no notify property
        // and is reported as having no characteristic.
        send(ENABLE_NOTIFY, NOTIFYING);
        send(ENABLE_NOTIFY, READABLE);
        assertEquals(Arrays.asList("error ENABLE_NOTIFY enable notification error",
                "error ENABLE_NOTIFY no characteristic"), events);

        events.clear();
        // From here the shadow accepts notification setup for this characteristic.
        shadowGatt.allowCharacteristicNotification(notifying);
        // Sent right after those errors, the enable waits its delay, then asks the lock to notify.
        delay = 1000;
        send(ENABLE_NOTIFY, NOTIFYING);
        idleFor(1000);
        // The bytes written are the standard enable value for the configuration descriptor.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowGatt.getLatestWrittenBytes());
        // An enable sent at once leaves nothing behind for the read's answer.
        delay = -1;
        send(ENABLE_NOTIFY, NOTIFYING);
        delay = 0;
        // The events expected below hold neither enable nor disable: only the read's result and
        // one notification.
        send(READ, READABLE);
        notifying.setValue(new byte[] {7});
        // The change is handed straight to the peripheral's GATT callback; with notification on,
        // it reaches onDataChangeNotify with the command's tag.
        peripheral.onCharacteristicChanged(gatt, notifying, notifying.getValue());
        send(DISABLE_NOTIFY, NOTIFYING);
        // After the disable, the same change produces no event.
        peripheral.onCharacteristicChanged(gatt, notifying, notifying.getValue());
        assertEquals(Arrays.asList("success READ [1, 2]", "notify door [7]"), events);
    }
}
