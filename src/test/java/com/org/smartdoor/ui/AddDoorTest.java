/*
 * Tests the ways a door reaches the main screen: scanning a shared door's QR code with the camera,
 * scan results handed back, locks discovered from BLE advertisements, and the main screen still
 * reading advertisements after returning from other screens. Each test starts MainActivity with
 * permissions granted and Bluetooth on and drives it through Robolectric controllers and shadows.
 * Results are checked in the database through a new DAO session, and in the on-screen lists and
 * toasts. The helpers build inputs by hand: a QR code drawn into an NV21 camera frame, and a lock
 * advertisement with its checksum, handed to every registered scan callback.
 */
package com.org.smartdoor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraManager;
import com.org.smartdoor.R;
import com.org.smartdoor.database.DaoManager;
import com.org.smartdoor.database.DoorDaoUtils;
import com.org.smartdoor.mode.Door;
import com.org.smartdoor.mode.Doors;
import com.org.smartdoor.ui.scanQR.ScanQRActivity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddDoorTest {

    /** What the settings' share row encodes. */
    private static final String SHARED =
            "{\"deviceId\":2,\"mac\":\"a1b2c3040506\",\"code\":\"c0de\",\"deviceName\":\"Shared\",\"agent\":0}";
    /**
     * SHARED's mac as bytes, used in lock frames so an advertised lock carries the same mac.
     */
    private static final byte[] MAC = {(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, 4, 5, 6};

    @Test
    public void scanRowReadsQrCodeFromCameraAndAddsDoor() throws Exception {
        // Tapping the scan row must start ScanQRActivity for a result.
        MainActivity main = start();
        main.findViewById(R.id.scan_layout).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanQRActivity.class.getName(), request.intent.getComponent().getClassName());

        // Registers camera 0 with the shadow, so the scanner has a camera to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // The beep on a result opens a raw resource whose close fails under Robolectric on JDK 17
        // without --add-opens java.base/java.io, so it is turned off.
        Intent scanIntent = new Intent(request.intent).putExtra("BEEP_ENABLED", false);
        ScanQRActivity scan = Robolectric.buildActivity(ScanQRActivity.class, scanIntent).setup().get();
        // The zxing view that owns the camera and its preview.
        BarcodeView barcode = scan.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_surface);
        waitFor(() -> barcode.getPreviewSize() != null); // camera opened and configured
        // The barcode view's first child is its SurfaceView; no real surface exists, so the fake
        // holder's callbacks are called by hand to let the preview start.
        SurfaceView surface = (SurfaceView) ((ViewGroup) barcode).getChildAt(0);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, surface.getWidth(), surface.getHeight());
        }
        // getCameraManager is not public, so reflection is used to get the Camera the library
        // opened.
        Method manager = CameraInstance.class.getDeclaredMethod("getCameraManager");
        manager.setAccessible(true);
        Camera camera = ((CameraManager) manager.invoke(barcode.getCameraInstance())).getCamera();
        // The frame carries SHARED's QR code, drawn by qrFrame.
        byte[] frame = qrFrame(SHARED, 640, 480);
        // Decoding runs on the library's threads, so the same frame is fed again until the scanner
        // finishes with a result.
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return scan.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(SHARED, result.getStringExtra("SCAN_RESULT"));

        // Hands the scanner's result to the main screen as the answer to its request.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
        assertEquals(str(R.string.authorization_success), ShadowToast.getTextOfLatestToast());
        Door door = stored().get(0);
        // A door added by QR code is not the main door; its device id, mac and code come from the
        // JSON.
        assertFalse(door.getIsMain());
        assertEquals(2, door.getDeviceId());
        assertEquals("a1b2c3040506", door.getMac());
        assertEquals("c0de", door.getCode());
        RecyclerView list = main.findViewById(R.id.doorRecyclerView);
        // The list shows the deviceName from the code.
        assertEquals("Shared", ((TextView) list.getChildAt(0).findViewById(R.id.door_item_title)).getText().toString());
    }

    @Test
    public void scanResultOfStoredMacOrOtherTextAddsNothing() {
        // A stored door with SHARED's mac makes the same result a duplicate.
        store("a1b2c3040506");
        MainActivity main = start();
        main.findViewById(R.id.scan_layout).performClick();
        idle();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;

        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", SHARED));
        assertEquals(str(R.string.device_already_exists), ShadowToast.getTextOfLatestToast());
        // Text that is not a door code gets the failure toast.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello"));
        assertEquals(str(R.string.authorization_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());
    }

    @Test
    public void discoveryListsNewLocksAndStoresTappedOneAsMainDoor() {
        // A stored door with mac 01:02:03:04:05:06, which one of the frames below carries.
        store("010203040506");
        MainActivity main = start();
        main.findViewById(R.id.discover_Door_menu_layout).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscoverDoorActivity.class.getName(), intent.getComponent().getClassName());
        DiscoverDoorActivity discover = Robolectric.buildActivity(DiscoverDoorActivity.class, intent).setup().get();
        RecyclerView list = discover.findViewById(R.id.discoverRecyclerView);

        byte[] other = {7, 8, 9, 10, 11, 12};
        advertise(lockFrame(other, 'x', 1));                        // checksum off
        advertise(lockFrame(other, 'y', 0));                        // marker off
        advertise(lockFrame(new byte[]{1, 2, 3, 4, 5, 6}, 'x', 0)); // stored already
        advertise(lockFrame(MAC, 'x', 0));
        advertise(lockFrame(MAC, 'x', 0));
        idle();
        // Of five frames only the valid one with a new mac is listed, and its repeat adds no
        // second row.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        idle();

        // Index 1 because the stored door is row 0; the tapped lock is saved as main door with
        // device id 2 from the frame and its mac also used as code.
        Door door = stored().get(1);
        assertTrue(door.getIsMain());
        assertEquals(2, door.getDeviceId());
        assertEquals("a1b2c3040506", door.getMac());
        assertEquals("a1b2c3040506", door.getCode());
        assertTrue(discover.isFinishing());
        // Back on the main screen, both doors are listed.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.doorRecyclerView)).getAdapter().getItemCount());
    }

    /** Back from a door screen or the discover screen, in the platform's order of callbacks. */
    @Test
    public void mainScreenKeepsReadingLocksAfterBack() {
        store("a1b2c3040506");
        // The controller is kept so the lifecycle can be driven by hand.
        ActivityController<MainActivity> main = mainScreen();
        for (Class<? extends Activity> screen : List.of(DoorTabBarActivity.class, DiscoverDoorActivity.class)) {
            // A screen opens over main: main pauses, the new screen is set up, main stops; on back
            // the new screen pauses, main restarts and resumes, and only then is the closing
            // screen stopped and destroyed.
            main.pause();
            ActivityController<? extends Activity> closing = Robolectric.buildActivity(screen,
                    new Intent(main.get(), screen).putExtra("mac", "a1b2c3040506")).setup();
            main.stop();
            closing.pause();
            main.restart().start().resume();
            closing.stop().destroy();
            idle();

            advertise(lockFrame(MAC, 'x', 0));
            idle();
            // The frame's rssi of -50 reaches the stored door, so the main screen's scan is
            // running again.
            assertEquals(-50, Doors.share().getDoorByMac("a1b2c3040506").getRssi());
            // Reset to 0, so the next round's check cannot pass on the old value.
            Doors.share().getDoorByMac("a1b2c3040506").setRssi(0);
        }
    }

    // ---- helpers

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BluetoothAdapter adapter() {
        Context app = RuntimeEnvironment.getApplication();
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Starts the main screen with permissions granted and Bluetooth on. */
    private static MainActivity start() {
        return mainScreen().get();
    }

    private static ActivityController<MainActivity> mainScreen() {
        // Location, network, camera and Bluetooth permissions are granted before the activity
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter()).setEnabled(true);
        // setup runs create, start, post-create, resume and visible; the idle then runs what they
        // posted.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    private static void store(String mac) {
        Door door = new Door();
        // Device id 2 and the mac as code, the values discovery stores.
        door.setDeviceId(2);
        door.setMac(mac);
        door.setCode(mac);
        new DoorDaoUtils(RuntimeEnvironment.getApplication()).insertDoor(door);
    }

    /** The doors in the database, read through a new session (not the app's cached entities). */
    private static List<Door> stored() {
        return DaoManager.share().getDaoMaster().newSession().getDoorDao().loadAll();
    }

    /** Lets the library's camera and decoder threads work, idling the main looper; at most 5 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each wait, so one that already holds returns at once;
        // the final assert fails the test if time runs out.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A white NV21 camera frame with the QR code of the text in its middle. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // A 240x240 QR code, placed in the middle of the frame.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // NV21 is a full-size luma plane followed by interleaved chroma at half the size:
        // 640*480*3/2 = 460,800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is neutral chroma; the luma plane is then filled with white (255).
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, width * height, (byte) 255);
        // Offsets that centre the code: (640-240)/2 = 200 and (480-240)/2 = 120.
        int left = (width - qr.getWidth()) / 2;
        int top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    // Dark modules become black luma pixels.
                    nv21[(top + y) * width + left + x] = 0;
                }
            }
        }
        return nv21;
    }

    /**
     * A lock's advertisement: one manufacturer-data structure whose bytes 2..19 are the frame
     * ('d', marker, lock state, not reset, device id 2 at 10, mac at 13, checksum + sumError).
     */
    private static byte[] lockFrame(byte[] mac, char marker, int sumError) {
        byte[] record = new byte[31];
        // AD length 19 covers the type byte and the 18 bytes after it (indexes 1 to 19); type 0xFF
        // is manufacturer-specific data.
        record[0] = 19;
        record[1] = (byte) 0xFF;
        record[4] = 'd';
        record[5] = (byte) marker;
        record[6] = 1;
        record[7] = 1;
        record[10] = 2;
        System.arraycopy(mac, 0, record, 13, 6);
        int sum = 0;
        // The checksum is the signed byte sum of record[2..18], truncated to a byte. For MAC and
        // 'x' it is 100+120+1+1+2 plus -95-78-61+4+5+6, which gives 5, so record[19] = 5; sumError
        // = 1 makes it 6, which the app rejects.
        for (int i = 2; i < 19; i++) {
            sum += record[i];
        }
        record[19] = (byte) (sum + sumError);
        return record;
    }

    /**
     * Hands the frame to the app's running LE scan as the platform does. (The scanner shadow's
     * addScanResult only reaches scans started with null filters or a matching one; LeBluetooth
     * passes an empty list, which on a device means no filter.)
     */
    private static void advertise(byte[] bytes) {
        // Every frame comes from the same address, so the app tells locks apart by the mac inside
        // the frame; -50 is the rssi the back-navigation test expects.
        ScanResult result = new ScanResult(adapter().getRemoteDevice("A1:B2:C3:04:05:06"),
                ScanRecord.parseFromBytes(bytes), -50, 0L);
        // Each registered callback receives the result, so whichever scan the app has running gets
        // it.
        for (ScanCallback callback : shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }
}
