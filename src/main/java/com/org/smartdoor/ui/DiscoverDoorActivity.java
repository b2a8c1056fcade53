/*
 * Screen that lists locks found by a BLE scan and not yet stored, and saves the one the user taps.
 * onCreate loads the stored doors and registers for scan callbacks. onResume starts a looping scan
 * and onPause stops it, so scanning runs only while the screen is in front. Each scan record
 * passes through parseDoor, and a parsed door that is neither in Doors nor already listed is
 * appended to discoveredDoors before the list redraws. A tap inserts that door through
 * DoorDaoUtils, posts DeviceMessage(0) on EventBus and closes the screen.
 */
package com.org.smartdoor.ui;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.org.smartdoor.R;
import com.org.smartdoor.ble.BleManager;
import com.org.smartdoor.database.DoorDaoUtils;
import com.org.smartdoor.message.DeviceMessage;
import com.org.smartdoor.mode.Door;
import com.org.smartdoor.mode.Doors;
import com.org.smartdoor.utils.Arrays;
import com.org.smartdoor.utils.DoorApplication;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发现门锁：扫描附近门锁的广播，列出尚未添加的门锁，点击后作为本机的主门锁保存。
 */
public class DiscoverDoorActivity extends BaseActivity implements BleManager.OnBleScanListener {

    DoorDaoUtils doorDaoUtils = new DoorDaoUtils(this);

    /** Locks seen and not stored yet, in the order they were first seen. */
    private final List<Door> discoveredDoors = new ArrayList<>();

    private RecyclerView.Adapter<DiscoverViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_door);
        findViewById(R.id.left_menu_Layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorApplication.share().killActivity(DiscoverDoorActivity.this);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.discoverRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DiscoverAdapter();
        recyclerView.setAdapter(adapter);

        // Loads the stored doors first, so that the getDoorByMac check in onBleScan can skip locks
        // already added.
        Doors.share().load(this);
        // Registered once per instance and removed in onDestroy; scanning itself is started and
        // stopped separately in onResume and onPause.
        BleManager.share().registerBleLeScanListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the scan each time the screen returns to the front; the listener stays
        // registered while the screen is paused.
        BleManager.share().startScanWithAlwaysLoop(null, null, null, 5.0f, 0.01f);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BleManager.share().stopScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleManager.share().unregisterBleLeScanListener(this);
    }

    /**
     * Reads a lock's frame the way MainActivity.onBleScan does: the 18 bytes from offset 2 (13
     * when the record starts with "RMB"), "d" and "x" at 2 and 3, the device id at 8, the mac at
     * 11 to 16 and the checksum of the first 17 at 17. Frames that are not a lock's give null.
     */
    private Door parseDoor(byte[] scanRecord) {
        // Decodes with the platform charset only to look for the text markers; every later check
        // works on the raw bytes.
        String text = new String(scanRecord, Charset.defaultCharset()).trim();
        boolean isRmb = text.startsWith("RMB");
        // A record must either contain "dx" or start with "RMB"; any other record is not treated
        // as a lock.
        if (!text.contains("dx") && !isRmb) {
            return null;
        }
        // Length guard before the copy: an RMB record needs 31 bytes (13 + 18) and any other
        // record at least 20 (2 + 18), so arraycopy stays within the array.
        if (scanRecord.length < (isRmb ? 13 + 18 : 20)) {
            return null;
        }
        byte[] datas = new byte[18];
        System.arraycopy(scanRecord, isRmb ? 13 : 2, datas, 0, 18);

        // Sums the first 17 bytes as signed values, and only the low 8 bits are compared. Example:
        // bytes summing to 0x1A3 match a checksum byte of 0xA3.
        int crc = 0;
        for (int i = 0; i < 17; i++) {
            crc += datas[i];
        }
        // RMB frames skip the checksum test.
        if ((crc & 0xff) != (datas[17] & 0xff) && !isRmb) {
            return null;
        }
        int d = datas[2] & 0xff;
        int x = datas[3] & 0xff;
        int deviceId = datas[8] & 0xff;
        // 100 and 120 are the codes for the "d" and "x" named above. RMB frames need only the "d",
        // and their device id is not required to be 2.
        if (d != 100 || (x != 120 && !isRmb) || (deviceId != 2 && !isRmb)) {
            return null;
        }
        byte[] macb = new byte[6];
        System.arraycopy(datas, 11, macb, 0, 6);
        // This mac string is used both for the getDoorByMac check in onBleScan and for the list
        // label.
        String mac = Arrays.bytesToLowerHexString(macb, "");

        Door door = new Door();
        door.setDeviceId(deviceId);
        door.setMac(mac);
        // CommandUUIDUtils.createUUID takes the code as the lock's mac.
        door.setCode(mac);
        // Every lock added from this screen is saved with isMain true and recover false.
        door.setIsMain(true);
        door.setRecover(false);
        return door;
    }

    @Override
    public void onBleScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Null records are dropped before parseDoor, which reads the array directly.
        if (scanRecord == null) {
            return;
        }
        Door door = parseDoor(scanRecord);
        // Repeat sightings of a listed lock are dropped by discoveredDoors.contains, which
        // compares doors with Door.equals.
        if (door == null || Doors.share().getDoorByMac(door.getMac()) != null || discoveredDoors.contains(door)) {
            return;
        }
        discoveredDoors.add(door);
        // Redraws the whole list; entries are only ever appended, never removed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBleScanFail(int error) {
    }

    @Override
    public void onBleStartedScan() {
    }

    @Override
    public void onBleStoppedScan() {
    }

    class DiscoverAdapter extends RecyclerView.Adapter<DiscoverViewHolder> {

        @NonNull
        @Override
        public DiscoverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(DiscoverDoorActivity.this).inflate(R.layout.main_door_item, parent, false);
            return new DiscoverViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final DiscoverViewHolder holder, int position) {
            Door door = discoveredDoors.get(position);
            holder.title.setText(getString(R.string.device_name) + " " + door.getMac());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position again at click time, because the holder may have been
                    // rebound to another row since onBindViewHolder ran.
                    Door door = discoveredDoors.get(holder.getLayoutPosition());
                    doorDaoUtils.insertDoor(door);
                    // Posted only after the insert, so any subscriber that reads the doors will
                    // find the new row.
                    EventBus.getDefault().post(new DeviceMessage(0));
                    DoorApplication.share().killActivity(DiscoverDoorActivity.this);
                }
            });
        }

        @Override
        public int getItemCount() {
            return discoveredDoors.size();
        }
    }

    static class DiscoverViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        DiscoverViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.door_item_title);
        }
    }
}
