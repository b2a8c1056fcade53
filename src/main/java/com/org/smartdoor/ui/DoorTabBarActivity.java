/*
 * Hosts the control screen for one door, chosen by the "mac" intent extra and looked up in Doors,
 * with a bottom navigation bar driving a nav host fragment. While resumed it keeps a looping BLE
 * scan running; it stops the scan when BleManager reports that advertising has started and
 * restarts it when advertising stops. Each scan record is parsed as an 18-byte frame with a
 * checksum. A valid frame from a known device can flag that door for recovery, and a frame from
 * this screen's own door updates its RSSI and the signal icon.
 */
package com.org.smartdoor.ui;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.org.smartdoor.R;
import com.org.smartdoor.ble.BleManager;
import com.org.smartdoor.database.DoorDaoUtils;
import com.org.smartdoor.message.DeviceRecoverMessage;
import com.org.smartdoor.mode.Door;
import com.org.smartdoor.mode.Doors;
import com.org.smartdoor.utils.Arrays;
import com.org.smartdoor.utils.DoorApplication;
import com.org.smartdoor.utils.RBQLog;
import com.org.smartdoor.utils.SignalLevelUtils;

import java.nio.charset.Charset;

import org.greenrobot.eventbus.EventBus;

public class DoorTabBarActivity extends BaseActivity implements BleManager.OnBleAdvertiseListener, BleManager.OnBleScanListener {

    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rissImageView)
    ImageView rissImageView;

    /**
     * Created with this activity as its context; onBleScan uses it only to save the recover flag.
     */
    DoorDaoUtils doorDaoUtils = new DoorDaoUtils(this);

    @OnClick(R.id.left_menu_Layout)
    public void onLeftMenuLayoutClick(View view) {
        DoorApplication.share().killActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_tabbar);
        ButterKnife.bind(this);


        setSupportActionBar(toolbar);

        String mac = getIntent().getStringExtra("mac");
        RBQLog.i("将要控制的灯的mac为:" + mac);

        // door stays null when the extra is missing or no stored door has that mac. The title then
        // falls back to the rolling_gate string, and getDoor returns null, so the control fragment
        // leaves its buttons inactive.
        door = Doors.share().getDoorByMac(mac);
        String doorName = door != null ? door.getDeviceName() : getString(R.string.rolling_gate);
        if (doorName == null) {
            doorName = getString(R.string.rolling_gate);
        }
        toolbar_title.setText(doorName);


        BottomNavigationView navView = findViewById(R.id.nav_view);
        NavController navController = Navigation.findNavController(this, R.id.nav_door_fragment);
        NavigationUI.setupWithNavController(navView, navController);

        // These listeners are registered here and removed in onDestroy, so callbacks can arrive
        // while paused. Scanning itself is tied to onResume and onPause.
        BleManager.share().registerBleAdvertiseListener(this);
        BleManager.share().registerBleLeScanListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning restarts on every resume. It stops only when advertising starts or in
        // onPause.
        BleManager.share().startScanWithAlwaysLoop(null, null, null, 5.0f, 0.01f);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen underneath resumes before this one is destroyed and keeps the running scan,
        // so the scan stops here and not in onDestroy.
        BleManager.share().stopScan();
    }


    Door door;

    public Door getDoor() {

        return door;
    }

    @Override
    public void onBleAdvertiseStart() {
        BleManager.share().stopScan();
    }

    @Override
    public void onBleAdvertiseStop() {
        // Restarts the scan with the same arguments as onResume.
        BleManager.share().startScanWithAlwaysLoop(null, null, null, 5.0f, 0.01f);
    }


    @Override
    public void onBleScanFail(int errorCode) {

    }

    @Override
    public void onBleStartedScan() {

    }

    @Override
    public void onBleStoppedScan() {

    }

    @Override
    public void onBleScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Without a door every frame is ignored, including the recovery handling for other doors
        // below.
        if (door == null) {
            return;
        }
        // The record is decoded as text only to test for the "RMB" prefix and the "dx" marker; the
        // frame itself is copied from the raw bytes. Records starting with "RMB" carry the frame
        // at offset 13 and need at least 31 bytes; all others carry it at offset 2 and need at
        // least 20.
        String string = new String(scanRecord, Charset.defaultCharset()).trim();

        boolean isRmb = string.startsWith("RMB");

        if (!string.contains("dx")) {
            return;
        }
        if (!isRmb && scanRecord.length < 20) {
            return;
        }
        if (isRmb && scanRecord.length < 13 + 18) {
            return;
        }
        byte[] frame = new byte[18];
        if (isRmb) {
            System.arraycopy(scanRecord, 13, frame, 0, 18);
        } else {
            System.arraycopy(scanRecord, 2, frame, 0, 18);
        }

        // the last byte is the sum of the first 17 bytes
        int c = frame[17] & 0xff;
        // Bytes are summed as signed values, but the mask keeps the low 8 bits, which match an
        // unsigned sum. For example, bytes 0x80 and 0x90 give -128 + -112 = -240, and -240 & 0xff
        // = 16, the same as (128 + 144) mod 256.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += frame[i];
        }

        if ((sum & 0xff) != c) {
            return;
        }

        // These are frame bytes 2 to 5. The first two must be 100 and 120, and the fourth is the
        // reset flag; the third is not read.
        byte[] dx = new byte[4];

        System.arraycopy(frame, 2, dx, 0, 4);

        int d = dx[0] & 0xff;
        int x = dx[1] & 0xff;

        int resetFlag = dx[3] & 0xff;

        RBQLog.i("d:" + d + ";x:" + x);
        if (d != 100 || x != 120) {
            return;
        }

        // Only frames whose byte 8 is 2 go on. Bytes 11 to 16 hold the sender's mac, which becomes
        // a hex string for lookup in Doors.
        int srcDeviceId = frame[8] & 0xff;
        RBQLog.i("解析到 deviceId: " + srcDeviceId);

        if (srcDeviceId != 2) return;
        byte[] mac = new byte[6];
        System.arraycopy(frame, 11, mac, 0, 6);
        String srcDeviceMac = Arrays.bytesToLowerHexString(mac, "");
        Door srcDoor = Doors.share().getDoorByMac(srcDeviceMac);
        if (srcDoor != null) {
            // A known door sending a flag other than 1 is marked for recovery once, then saved
            // and the event posted, as MainActivity.onBleScan does.
            if (resetFlag != 1) {
                if (!srcDoor.getRecover()) {

                    srcDoor.setRecover(true);
                    doorDaoUtils.updateDoor(srcDoor);
                    EventBus.getDefault().post(new DeviceRecoverMessage(0));
                }
            }
        }


        // Everything above runs for any known sender; only frames from this screen's door reach
        // the RSSI and icon update. The match is exact string equality, so door.getMac() must use
        // the same hex format that bytesToLowerHexString produces.
        if (!srcDeviceMac.equals(door.getMac()))
            return;

        door.setRssi(rssi);

        int id = SignalLevelUtils.resourceIconIdSignalLevel(rssi);
        rissImageView.setImageResource(id);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleManager.share().unregisterBleAdvertiseListener(this);
        BleManager.share().unregisterBleLeScanListener(this);


    }
}
