/*
 * Main screen that lists the stored doors and opens or closes them hands-free over Bluetooth LE.
 * Doors.share() holds the in-memory list that the adapter reads by position. The list is reloaded
 * from the database whenever a DeviceMessage or DeviceRecoverMessage arrives on the EventBus.
 * Shakes from ShakeManager and advertisements found by BleManager scans both check each door's
 * weekday mask, minute-of-day window and its threshold or interval. When a door passes, a history
 * entry is logged and a looping advertisement carries the command UUID. Loop advertising pauses
 * scanning and its end restarts it, and isLockActivityShow blocks automatic commands while a lock
 * screen is up.
 */
package com.org.smartdoor.ui;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.org.smartdoor.R;
import com.org.smartdoor.ble.BleManager;
import com.org.smartdoor.ble.CommandUUIDUtils;
import com.org.smartdoor.ble.Opcode;
import com.org.smartdoor.database.DoorDaoUtils;
import com.org.smartdoor.database.GestureLockDaoUtils;
import com.org.smartdoor.database.HistoryActionDaoUtils;
import com.org.smartdoor.database.TextPassWordDaoUtils;
import com.org.smartdoor.message.DeviceMessage;
import com.org.smartdoor.message.DeviceRecoverMessage;
import com.org.smartdoor.mode.Door;
import com.org.smartdoor.mode.Doors;
import com.org.smartdoor.ui.language.LanguageActivity;
import com.org.smartdoor.ui.lockscreen.GestureLockActivity;
import com.org.smartdoor.ui.lockscreen.TextLockActivity;
import com.org.smartdoor.ui.safe.LockHelper;
import com.org.smartdoor.ui.safe.SafeActivity;
import com.org.smartdoor.ui.scanQR.ScanQRActivity;
import com.org.smartdoor.utils.Arrays;
import com.org.smartdoor.utils.DateUtils;
import com.org.smartdoor.utils.DialogUtils;
import com.org.smartdoor.utils.DoorApplication;
import com.org.smartdoor.utils.GPSUtils;
import com.org.smartdoor.utils.NetworkUtils;
import com.org.smartdoor.utils.RBQLog;
import com.org.smartdoor.utils.ShakeManager;
import com.org.smartdoor.utils.VibratorHelper;
import com.org.smartdoor.weiget.ActionSheetDialog;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Registers itself for BleManager scan and loop-advertise callbacks in onCreate and removes them
 * in onDestroy. The EasyPermissions callbacks report on the requests made in checkAllPermission.
 */
public class MainActivity extends BaseActivity implements BleManager.OnBleAdvertiseListener, BleManager.OnBleScanListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, BleManager.OnBleLoopAdvertiseListener {

    private static final int RC_BLUETOOTH_PERMISSIONS = 100;
    /**
     * Request code passed with the network permission request, and also with the camera request
     * further down.
     */
    private static final int RC_NETWORK_PERMISSIONS = 200;
    /**
     * Set when a lock screen activity starts and cleared in onActivityResult. The shake and scan
     * handlers read it to skip commands, and volatile makes writes from the UI thread visible to
     * those listener callbacks.
     */
    private volatile boolean isLockActivityShow = false;
    /**
     * Database helpers that use this activity as context; the rename and delete dialogs, the shake
     * handler, the scan handler and the QR result all write through them.
     */
    private final DoorDaoUtils doorDaoUtils = new DoorDaoUtils(this);
    private final HistoryActionDaoUtils historyActionDaoUtils = new HistoryActionDaoUtils(this);



    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    /**
     * Opens the side drawer from its start edge.
     */
    @OnClick(R.id.left_menu_Layout)
    public void onLeftMenuLayoutClick(View view) {
        drawer.openDrawer(Gravity.START);
    }


    @OnClick(R.id.languageLayout)
    public void onLanguageLayoutClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, LanguageActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.safeLayout)
    public void onSafeLayoutClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, SafeActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.versionsLayout)
    public void onVersionsLayoutClick(View view) {
        // Joins two string resources into the version text that is shown.
        String versions = getString(R.string.versions_1) + getString(R.string.versionsCode);
        show(versions);
    }

    /**
     * The result comes back in onActivityResult under REQUEST_CODE_SCAN, where the scanned JSON
     * becomes a new door.
     */
    @OnClick(R.id.scan_layout)
    public void onScanClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ScanQRActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @OnClick(R.id.discover_Door_menu_layout)
    public void onDiscoverDoorMenuLayoutClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, DiscoverDoorActivity.class);
        startActivity(intent);
    }

    @BindView(R.id.discover_Door_menu_layout)
    LinearLayout discover_Door_menu_layout;

    @BindView(R.id.doorRecyclerView)
    RecyclerView doorRecyclerView;

    TextPassWordDaoUtils textPassWordDaoUtils = new TextPassWordDaoUtils(this);

    GestureLockDaoUtils gestureLockDaoUtils = new GestureLockDaoUtils(this);

    String[] netWorkPerms = new String[]{
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    /**
     * Both location permissions. BLE scanning is started only while these are held (onResume,
     * onBleAdvertiseStop, onBleLoopAdvertiseStop).
     */
    String[] bluetoothPerms = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    String[] cameraPerms = new String[]{
            Manifest.permission.CAMERA
    };
    /**
     * Views must be bound before the adapter is attached, and the door list must be loaded before
     * the adapter first asks for its count. The same receiver object is registered for three
     * screen broadcasts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        DoorApplication.share().addListener(onAppBecameForegroundListener);

        registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF)); //屏幕灭屏广播
        registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));  //屏幕亮屏广播
        registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT)); //屏幕解锁广播

        ShakeManager.share().registerShakeListener(onShakeListener);

        BleManager.share().registerBleLeScanListener(this);
        BleManager.share().registerBleLoopAdvertiseListener(this);

        ShakeManager.share().start();


        // Fills the shared door list before the adapter exists, so the first layout already shows
        // the stored doors.
        Doors.share().load(this);


        doorRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        doorRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        doorAdapter = new DoorAdapter();
        doorRecyclerView.setAdapter(doorAdapter);


        // Turns on the two @Subscribe handlers; onDestroy pairs this with an unregister.
        EventBus.getDefault().register(this);

        // Queues the permission, Bluetooth and GPS prompts and shows them through DialogUtils.
        checkAllPermission();

    }

    /**
     * Adapter with no list of its own: the count and every row come from Doors.share() on each
     * call. Whenever that list is reloaded or changed, notifyDataSetChanged must follow.
     */
    class DoorAdapter extends RecyclerView.Adapter<DoorAdapterViewHolder> {

        @NonNull
        @Override
        public DoorAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.main_door_item, parent, false);
            return new DoorAdapterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DoorAdapterViewHolder holder, int position) {
            // Indexes the shared list by the holder's layout position, not by the position
            // parameter.
            int _position = holder.getLayoutPosition();
            Door door = Doors.share().get(_position);
            boolean allowUse = door.getAllowUse();
            boolean isConn = NetworkUtils.isNetworkConnected(MainActivity.this);
            // A row is usable when the door is not in recovery and either there is no network or
            // use is allowed. For example, allowUse=false, online and recover=false gives a grey
            // icon with the hint hidden. recover=true always gives a grey icon with the hint
            // shown.
            boolean recover = door.getRecover();
            //显示的图标为灰色的一个条件是【不允许使用】并且【有网】
            //【恢复出厂设置】时也显示为灰色，并显示恢复提示
            if ((!isConn && !recover) || (allowUse && !recover)) {
                //显示可用状态的图标
                holder.door_item_icon.setBackgroundResource(R.drawable.ic_juanzhamen);
                //隐藏
                holder.recover.setVisibility(View.GONE);
            }
            else
            {
                //显示灰色的图标
                holder.door_item_icon.setBackgroundResource(R.drawable.ic_juanzhamen_grey);
                // The recovery hint appears only in the recovery case; a grey icon for a door that
                // is not allowed keeps it hidden.
                if (recover) {
                    holder.recover.setVisibility(View.VISIBLE);
                }
                else {
                    holder.recover.setVisibility(View.GONE);
                }
            }

            String deviceName = door.getDeviceName();
            // A null or empty name falls back to the default name resource.
            if (TextUtils.isEmpty(deviceName) || "".equals(deviceName)) {
                holder.door_item_title.setText(R.string.device_name);
            }
            else {
                holder.door_item_title.setText(deviceName);
            }
            //short click
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the door again at click time from the current layout position, so the
                    // click acts on whatever row the holder shows now.
                    int _position = holder.getLayoutPosition();
                    Door door = Doors.share().get(_position);
                    boolean allowUse = door.getAllowUse();
                    boolean isConn = NetworkUtils.isNetworkConnected(MainActivity.this);
                    boolean recover = door.getRecover();

                    // Same test as in binding. A usable door opens DoorTabBarActivity with its MAC
                    // as the "mac" extra. Otherwise the user gets the recovery hint or the
                    // not-allowed dialog.
                    if ((!isConn && !recover) || (allowUse && !recover)) {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, DoorTabBarActivity.class);
                        intent.putExtra("mac", door.getMac());
                        startActivity(intent);
                    } else {
                        if (recover) {
                            show(R.string.recoverHint);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle(R.string.dialog_app_not_allowUse)
                                    .setMessage(R.string.dialog_renew_remind)
                                    .setNegativeButton(R.string.cancel, null);
                            builder.create().show();
                        }
                    }
                }
            });

            //long click
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so the short-click listener does not
                    // also fire.
                    int _position = holder.getLayoutPosition();
                    Door door = Doors.share().get(_position);
                    showMenuDialog(door);
                    return true;
                }
            });
        }

        /**
         * Two-entry action sheet for the long-pressed door, rename and delete, and both entries
         * pass the same Door object on to their dialogs.
         */
        private void showMenuDialog(Door door) {

            final ActionSheetDialog menuDialog = new ActionSheetDialog(MainActivity.this);
            menuDialog.builder();
            menuDialog.setTitle(getString(R.string.dialog_remind_title))
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(getString(R.string.rename_message), ActionSheetDialog.SheetItemColor.Black,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    showRenameDialog(door);
                                }
                            }).addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.Red,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showDeleteDialog(door);
                        }
                    }).show();
        }

        private void showRenameDialog(Door door) {
            // Pre-fills the current name and places the cursor at its end; an empty name leaves
            // only the hint.
            EditText inputEdit = new EditText(MainActivity.this);
            inputEdit.setHint(getString(R.string.new_name));
            String deviceName = door.getDeviceName();
            if (!TextUtils.isEmpty(deviceName)) {
                inputEdit.setText(deviceName);
                inputEdit.setSelection(deviceName.length());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            AlertDialog dialog = builder
                    .setCancelable(false)
                    .setView(inputEdit)
                    .setMessage(getString(R.string.input_new_name))
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The input is trimmed, so a name of only spaces is rejected as empty
                            // and the dialog closes without saving.
                            String inputKey = inputEdit.getText().toString().trim();
                            if (TextUtils.isEmpty(inputKey)) {
                                MainActivity.this.show("设备名称不能为空");
                                return;
                            }
                            // Changes both the shared Door object and its database row, so the
                            // list only needs a redraw, not a reload.
                            door.setDeviceName(inputKey);
                            doorDaoUtils.updateDoor(door);
                            if (doorAdapter == null) {
                                return;
                            }
                            doorAdapter.notifyDataSetChanged();
                        }
                    }).create();
            dialog.show();
        }

        private void showDeleteDialog(Door door) {


            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            AlertDialog dialog = builder.setCancelable(false)
                    .setMessage(R.string.deleteMessage)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // After the row is deleted the shared list is reloaded from the
                            // database, so that positions and count match the stored doors before
                            // the redraw.
                            doorDaoUtils.deleteDoor(door);

                            Doors.share().load(MainActivity.this);

                            if (doorAdapter == null) {
                                return;
                            }
                            doorAdapter.notifyDataSetChanged();
                        }
                    }).create();
            dialog.show();
        }



        @Override
        public int getItemCount() {
            // The item count follows the shared list directly.
            return Doors.share().size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position itself as the item id.
            return position;
        }
    }

    /**
     * The constructor fills the three view fields through the binding class for this holder type.
     */
    static class DoorAdapterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.door_item_icon)
        ImageView door_item_icon;

        @BindView(R.id.door_item_title)
        TextView door_item_title;

        @BindView(R.id.recover)
        TextView recover;

        private DoorAdapterViewHolder(@NonNull final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Set in onCreate; the dialog callbacks check it for null before refreshing.
     */
    DoorAdapter doorAdapter;

    /**
     * Runs on the main thread, reloads the doors from storage and redraws the list. The QR scan
     * result posts this message after inserting a door.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceMessage event) {
        Doors.share().load(this);
        if (doorAdapter != null) {
            doorAdapter.notifyDataSetChanged();
        }


    }
    /**
     * Does nothing while a lock screen is up. Otherwise it vibrates once, then checks every stored
     * door against the open and close rules separately. A door whose two windows and levels both
     * match can get both commands from one shake.
     */
    ShakeManager.OnShakeListener onShakeListener = new ShakeManager.OnShakeListener() {
        @Override
        public void onShake(int eventLevel) {
            if (isLockActivityShow) {
                return;
            }
            RBQLog.i("onShake,eventLevel:" + eventLevel);
            VibratorHelper.Vibrate(MainActivity.this, 1000L);
            List<Door> allDoors = doorDaoUtils.queryAllDoors();
            for (Door door : allDoors) {

                int deviceId = door.getDeviceId();

                int openWeeks = door.getAutoShakeOpenWeeks();
                int openTimeStart = door.getAutoShakeOpenRangeStartTime();
                int openTimeEnd = door.getAutoShakeOpenRangeEndTime();
                int openLevel = door.getOpenShakeLevel();

                int closeWeeks = door.getAutoShakeCloseWeeks();
                int closeTimeStart = door.getAutoShakeCloseRangeStartTime();
                int closeTimeEnd = door.getAutoShakeCloseRangeEndTime();
                int closeLevel = door.getCloseShakeLevel();

                boolean autoShakeOpen = door.getAutoShakeOpen();
                boolean autoShakeClose = door.getAutoShakeClose();

                long _systemTime = System.currentTimeMillis();
                Date _date = new Date(_systemTime);
                int week = DateUtils.getWeek(_date).getNumber();
                int _hour = DateUtils.getHour(_date);
                int _min = DateUtils.getMinute(_date);
                // Minutes since midnight. For example, 07:30 gives 450, which falls inside a
                // window from 420 to 480, both ends included.
                int time = _hour * 60 + _min;
                // The bit at index week of the weekday mask stands for today. For example,
                // openWeeks 62 with week 3 gives (62 >> 3) & 1 = 1.
                int test = (openWeeks >> week) & 0x1;
                // Opening needs today's bit set, shake opening enabled, the time inside the window
                // and a shake level at least the door's open level. For example, eventLevel 3 with
                // openLevel 2 passes.
                RBQLog.i("_week:" + week + " ;openWeeks" + openWeeks + "; _time:" + time + "; test:" + ((test == 1) ? "YES" : "NO") + "; openShakeLevel:" + openLevel + "; closeShakeLevel:" + closeLevel);
                //test == 1 :今天是否在允许的星期内
                if (test == 1
                        //是否允许摇一摇开门
                        && autoShakeOpen
                        && time >= openTimeStart && time <= openTimeEnd
                        && eventLevel >= openLevel) {

                    RBQLog.i("执行摇一摇 [开门]");


                    // The history entry is saved before the command is sent.
                    historyActionDaoUtils.saveHistoryAction(getString(R.string.actionOpen), HistoryActionDaoUtils.OPEN_DOOR, door);
                    // The command UUID is built from the device id, the door's code and the up
                    // opcode, with the other six arguments zero. Starting the loop advertiser
                    // leads to onBleLoopAdvertiseStart, which stops scanning.
                    UUID uuid = CommandUUIDUtils.createUUID(deviceId, door.getCode(), Opcode.Opcode_UP, 0, 0, 0, 0, 0, 0);
                    BleManager.share().startLoopAdvertiser(uuid);
                }

                // Closing is checked on its own mask, window and level, using the same week and
                // time as opening.
                test = (closeWeeks >> week) & 0x1;
                if (test == 1 && autoShakeClose && time >= closeTimeStart && time <= closeTimeEnd
                        && eventLevel >= closeLevel) {
                    //执行摇一摇关门命令
                    RBQLog.i("执行摇一摇 [关门]");


                    historyActionDaoUtils.saveHistoryAction(getString(R.string.actionClose), HistoryActionDaoUtils.CLOSE_DOOR, door);
                    // Built the same way as the open command, but with the down opcode.
                    UUID uuid = CommandUUIDUtils.createUUID(deviceId, door.getCode(), Opcode.Opcode_DOWN, 0, 0, 0, 0, 0, 0);
                    BleManager.share().startLoopAdvertiser(uuid);
                }
            }
        }
    };

    /**
     * Returns early if a lock screen is already up or neither password is stored. A gesture
     * password wins over a text password. The flag is set before starting the activity, and
     * onActivityResult clears it when LockHelper.lockActivity_Code comes back.
     */
    public void showLockActivity() {
        if (isLockActivityShow) {
            RBQLog.i(" <锁屏界面> 已打开，无需再打开");
            return;
        }
        RBQLog.i("将要打开 -- <锁屏界面> ");
        String gesturePassword = gestureLockDaoUtils.getPassWord();
        String textPassword = textPassWordDaoUtils.getPassWord();
        if (TextUtils.isEmpty(textPassword) && TextUtils.isEmpty(gesturePassword)) {
            return;
        }
        if (!TextUtils.isEmpty(gesturePassword)) {
            isLockActivityShow = true;
            RBQLog.i("打开 -- <手势锁屏> ");
            Intent intent = new Intent();
            intent.setClass(this, GestureLockActivity.class);
            startActivityForResult(intent, LockHelper.lockActivity_Code);
        } else if (!TextUtils.isEmpty(textPassword)) {
            isLockActivityShow = true;
            RBQLog.i("打开 -- <密码锁屏> ");
            Intent intent = new Intent();
            intent.setClass(this, TextLockActivity.class);
            startActivityForResult(intent, LockHelper.lockActivity_Code);
        }
    }

    /**
     * The lock screen is requested only when the app comes to the foreground while the screen is
     * on.
     */
    DoorApplication.OnAppBecameForegroundListener onAppBecameForegroundListener = new DoorApplication.OnAppBecameForegroundListener() {
        @Override
        public void onAppBecameForeground() {
            RBQLog.i("app进入前台");
            boolean isScreenOn = LockHelper.share().isScreenOn(MainActivity.this);
            RBQLog.i("屏幕打开状态:" + (isScreenOn ? "亮屏" : "熄屏"));
            if (isScreenOn) {
                showLockActivity();
            }
        }

        @Override
        public void onAppBecameBackground() {
            RBQLog.i("app进入后台");
        }
    };
    /**
     * Only logs the screen-off, screen-on and user-present broadcasts; a null action is ignored.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {



        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null) {
                return;
            }

            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    RBQLog.i("屏幕关闭，变黑");
                    break;
                case Intent.ACTION_SCREEN_ON:
                    RBQLog.i("屏幕开启，变亮");
                    break;
                case Intent.ACTION_USER_PRESENT:
                    RBQLog.i("屏幕 解锁成功");
                    break;
                default:
            }
        }
    };

    /**
     * Starts looping scans only while the location permissions are held; onPause pairs this with
     * stopScan.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (EasyPermissions.hasPermissions(this, bluetoothPerms)) {
            BleManager.share().startScanWithAlwaysLoop(null, null,null, 5, 0.01f);
        }
    }

    /**
     * Posted from onBleScan after a door is marked recovered. Reloading and redrawing turns that
     * row grey with the hint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceRecoverMessage event) {
        Doors.share().load(this);
        if (doorAdapter != null) {
            doorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EasyPermissions.hasPermissions(this, bluetoothPerms)) {
            BleManager.share().stopScan();
        }
    }


    /**
     * Undoes each registration made in onCreate, then stops the shake sensor and the scan.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DoorApplication.share().removeListener(onAppBecameForegroundListener);
        unregisterReceiver(mBroadcastReceiver);
        EventBus.getDefault().unregister(this);

        ShakeManager.share().unregisterShakeListener(onShakeListener);
        ShakeManager.share().stop();


        BleManager.share().unregisterBleLeScanListener(this);
        BleManager.share().unregisterBleLoopAdvertiseListener(this);
        BleManager.share().stopScan();
    }





    @AfterPermissionGranted(RC_BLUETOOTH_PERMISSIONS)
    private void checkAllPermission() {
        // 1. bluetooth permission
        if (EasyPermissions.hasPermissions(this, bluetoothPerms)) {
            // Have permissions, do the thing!
            RBQLog.i("所有检查数组中的权限已同意");

            // Only reached with location granted. If Bluetooth is off, the OK button calls
            // BleManager.enable and cancel does nothing.
            if (!BleManager.share().isEnabled()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.bluetooth_on_open_message)
                        .setCancelable(false)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BleManager.share().enable();
                    }
                });
                AlertDialog dialog = builder.create();
                DialogUtils.share().addDialog(dialog);

            }

            // GPS 未开启时提示去设置中开启
            if (!GPSUtils.isGpsOpen(this)) {
                // If GPS is off, the OK button sends the user to the GPS settings through
                // GPSUtils.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.gps_on_open_message)
                        .setCancelable(false)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GPSUtils.goGPSSetting(MainActivity.this);
                    }
                });
                AlertDialog dialog = builder.create();
                DialogUtils.share().addDialog(dialog);
            }


        } else {
            // Ask for the location permissions

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Without location permission, the system request is made only after the user taps OK
            // on this explanation dialog.
            builder.setMessage(R.string.local_on_open_message)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(MainActivity.this, RC_BLUETOOTH_PERMISSIONS, bluetoothPerms)
                                    .setRationale(R.string.request_permission_message)
                                    .setPositiveButtonText(R.string.ok)
                                    .setNegativeButtonText(R.string.cancel)
                                    .build());
                }
            });
            AlertDialog dialog = builder.create();
            DialogUtils.share().addDialog(dialog);
        }

        // 2. network permission
        if (!EasyPermissions.hasPermissions(this, netWorkPerms)) {

            // The network permission is requested the same way, after OK on an explanation dialog,
            // under RC_NETWORK_PERMISSIONS.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.network_permission_message)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(MainActivity.this, RC_NETWORK_PERMISSIONS, netWorkPerms)
                                    .setRationale(R.string.request_permission_message)
                                    .setPositiveButtonText(R.string.ok)
                                    .setNegativeButtonText(R.string.cancel)
                                    .build());
                }
            });
            AlertDialog dialog = builder.create();
            DialogUtils.share().addDialog(dialog);
        } else {

            NetworkUtils.isNetworkConnected(this);
            Doors.share().isEmpty();
        }

        // 3. CAMERA permission
        if (!EasyPermissions.hasPermissions(this, cameraPerms)) {
            // Camera permission prompt, queued like the others and shown with them at the end.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.network_permission_message)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(MainActivity.this, RC_NETWORK_PERMISSIONS, cameraPerms)
                                    .setRationale(R.string.request_permission_message)
                                    .setPositiveButtonText(R.string.ok)
                                    .setNegativeButtonText(R.string.cancel)
                                    .build());
                }
            });
            AlertDialog dialog = builder.create();
            DialogUtils.share().addDialog(dialog);
        }
        // Shows the dialogs queued above.
        DialogUtils.share().showDialog();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Logs each granted permission with its request code.
        for (int i = 0; i < perms.size(); i++) {
            RBQLog.i("requestCode:" + requestCode + "授权: " + perms.get(i));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Logs each denied permission. Only a permanent denial ("never ask again") of the location
        // or network request code opens the app-settings dialog; any other denial is just logged.
        for (int i = 0; i < perms.size(); i++) {
            RBQLog.i("requestCode:" + requestCode + ",拒绝: " + perms.get(i));
        }
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (requestCode == RC_BLUETOOTH_PERMISSIONS
                && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.request_permission_title)
                    .setRationale(R.string.bluetooth_permission_denied)
                    .setPositiveButton(R.string.ok)
                    .setNegativeButton(R.string.cancel)
                    .setRequestCode(RC_BLUETOOTH_PERMISSIONS)
                    .build()
                    .show();
        }

        if (requestCode == RC_NETWORK_PERMISSIONS
                && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.request_permission_title)
                    .setRationale(R.string.network_permission_denied)
                    .setPositiveButton(R.string.ok)
                    .setNegativeButton(R.string.cancel)
                    .setRequestCode(RC_NETWORK_PERMISSIONS)
                    .build()
                    .show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        RBQLog.i("点击了确认按钮,requestCode:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        RBQLog.i("点击了取消按钮,requestCode:" + requestCode);
    }

    /**
     * Request code for ScanQRActivity, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 101;

    /**
     * Handles three unrelated request codes one after another, and the scan branch comes last
     * because it may return early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LockHelper.lockActivity_Code) {
            // Cleared whatever the result code is, so shakes and scans may send commands again.
            isLockActivityShow = false;
            RBQLog.i("onActivityResult 锁屏解锁");
        }

        if (requestCode == GPSUtils.GPS_REQUEST_CODE) {
            // On return from GPS settings, a toast appears if GPS is still off.
            if (!GPSUtils.isGpsOpen(this)) {
                Toast.makeText(this, R.string.gps_permission_denied, Toast.LENGTH_SHORT).show();
            }
        }

        //处理扫描结果
        if (requestCode == REQUEST_CODE_SCAN) {

            // Scan results with no data or no extras are ignored.
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }

            String text = bundle.getString("SCAN_RESULT");
            RBQLog.i("扫一扫 结果:" + text);
            if (!TextUtils.isEmpty(text)) {

                try {
                    // Expects JSON with deviceId, mac, code and deviceName. A missing key or
                    // invalid JSON throws and ends in the failure toast.
                    JSONObject jsonObject = new JSONObject(text);
                    int deviceId = jsonObject.getInt("deviceId");
                    String mac = jsonObject.getString("mac");
                    String code = jsonObject.getString("code");
                    String deviceName = jsonObject.getString("deviceName");

                    // A MAC already in the shared list is rejected as a duplicate, and nothing is
                    // inserted.
                    Door door = Doors.share().getDoorByMac(mac);
                    if (door != null) {
                        show(R.string.device_already_exists);
                        return;
                    }

                    Door newDoor = new Door();
                    newDoor.setDeviceId(deviceId);
                    newDoor.setMac(mac);
                    newDoor.setCode(code);
                    // Keeps the default name when the QR code's name is empty.
                    if (!TextUtils.isEmpty(deviceName) && !"".equals(deviceName))
                        newDoor.setDeviceName(deviceName);
                    // A scanned door is stored as not main and not in recovery.
                    newDoor.setIsMain(false);
                    newDoor.setRecover(false);
                    doorDaoUtils.insertDoor(newDoor);
                    // The DeviceMessage makes onMessageEvent reload the list, so the new door
                    // appears.
                    EventBus.getDefault().post(new DeviceMessage(0));
                    show(R.string.authorization_success);

                } catch (Exception e) {
                    e.printStackTrace();
                    show(R.string.authorization_failed);
                }
            }
        }
    }

    @Override
    public void onBleAdvertiseStart() {

    }

    /**
     * Restarts scanning after an advertisement ends, the same way onBleLoopAdvertiseStop does.
     */
    @Override
    public void onBleAdvertiseStop() {
        RBQLog.i("onBleLoopAdvertiseStop()");

        //开始扫描
        if (EasyPermissions.hasPermissions(this, bluetoothPerms)) {
            BleManager.share().startScanWithAlwaysLoop(null, null,null, 5, 0.01f);
        }
    }

    @Override
    public void onBleStartedScan() {

    }

    @Override
    public void onBleStoppedScan() {

    }

    /**
     * Parses raw scan records. A record passes only if its text contains "dx" or starts with
     * "RMB". An 18-byte frame is copied from offset 13 for RMB records and from offset 2 for the
     * others. Only the non-RMB path requires at least 20 bytes and a sum check. A door known by
     * MAC is then either marked recovered or checked for RSSI-based auto open and close. Any
     * exception, such as a record shorter than 31 bytes on the RMB path, is caught and printed.
     */
    @Override
    public void onBleScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        try {

            String mac;

            // The bytes are decoded with the platform charset only to test for the markers; the
            // frame itself is read from the raw bytes.
            String text = new String(scanRecord, Charset.defaultCharset()).trim();
            boolean isRmb = text.startsWith("RMB");
            if (text.contains("dx") || isRmb) {

            } else {
                return;
            }

            String string = Arrays.bytesToUpperHexString(scanRecord, ",");
            RBQLog.i("发现设备:" + string);

            byte[] datas;

            if (!isRmb) {
                //如果小于预设的长度则返回
                if (scanRecord.length < 20) {
                    return;
                }
            }

            // Frame layout as read below: bytes 2 to 5 hold d, x, lock state and reset flag, byte
            // 8 the device id, bytes 11 to 16 the MAC and byte 17 the checksum.
            datas = new byte[18];
            if (isRmb) {
                System.arraycopy(scanRecord, 13, datas, 0, 18);
            } else {
                System.arraycopy(scanRecord, 2, datas, 0, 18);
            }

            //所有数据求和与校验
            int partOfBytes = datas[17] & 0xff;
            // The checksum is the low byte of the sum of bytes 0 to 16 (signed), compared with
            // byte 17. For example, a sum of 300 gives 300 & 0xff = 44. RMB frames skip this
            // check.
            int crc = 0;
            for (int i = 0; i < 17; i++) {
                crc += datas[i];
            }

            int c = crc & 0xff;
            if (c != partOfBytes && !isRmb) {
                //校验和不对
                return;
            }
            //d = 100   x=120
            byte[] _dxn = new byte[4];
            System.arraycopy(datas, 2, _dxn, 0, 4);
            int d = _dxn[0] & 0xff;
            int x = _dxn[1] & 0xff;
            // Any non-zero value counts as locked.
            boolean lockstate = (_dxn[2] & 0xff) != 0;
            int resetFlag = _dxn[3] & 0xff;
            RBQLog.i("d:" + d + "; x:" + x + "; resetFlag:" + resetFlag);
            // An RMB frame needs only d to match, while the others also need x and then device id
            // 2.
            if (d == 100 && (x == 120 || isRmb)) {
                int deviceId = datas[8] & 0xff;
                RBQLog.i("解析到 deviceId: " + deviceId);
                if (deviceId == 2 || isRmb) {
                    byte[] macb = new byte[6];
                    System.arraycopy(datas, 11, macb, 0, 6);
                    // The MAC is written as lowercase hex with no separators and used for the
                    // lookup below.
                    mac = Arrays.bytesToLowerHexString(macb, "");

                    Door door = Doors.share().getDoorByMac(mac);

                    // Devices that are not in the shared list are ignored.
                    if (door == null) {
                        return;
                    }
                    // A reset flag other than 1 marks the door recovered once, saves it and posts
                    // DeviceRecoverMessage. Later advertisements with that flag just return, and
                    // no automatic command runs.
                    if (resetFlag != 1) {
                        RBQLog.i("是否已经显示恢复出厂设置:" + door.getRecover());
                        if (!door.getRecover()) {
                            // 不为1时表示已恢复出厂设置
                            door.setRecover(true);
                            doorDaoUtils.updateDoor(door);

                            EventBus.getDefault().post(new DeviceRecoverMessage(0));
                            RBQLog.i("修改为已经恢复出厂设置，并刷新显示");
                        }
                        return;
                    }

                    // RSSI and lock state are set only on the shared Door object; updateDoor below
                    // runs only when a command is sent.
                    door.setRssi(rssi);
                    door.setLockState(lockstate);






                    // Returns when rssi is above -10. For example, -5 gives 5 < 10 and returns.
                    if (-rssi < 10) {
                        return;
                    }
                    // No automatic command is sent while the lock screen is up.
                    if (isLockActivityShow) {
                        return;
                    }




                    int openWeeks = door.getAutoRssiOpenWeeks();
                    int openTimeStart = door.getAutoRssiOpenRangeStartTime();
                    int openTimeEnd = door.getAutoRssiOpenRangeEndTime();
                    long openInterval = door.getAutoRssiOpenInterval();

                    int closeWeeks = door.getAutoRssiCloseWeeks();
                    int closeTimeStart = door.getAutoRssiCloseRangeStartTime();
                    int closeTimeEnd = door.getAutoRssiCloseRangeEndTime();

                    boolean allowRssiOpen = door.getAutoRssiOpen();
                    boolean allowRssiClose = door.getAutoRssiClose();

                    long _systemTime = System.currentTimeMillis();
                    Date _date = new Date(_systemTime);
                    int week = DateUtils.getWeek(_date).getNumber();
                    int _hour = DateUtils.getHour(_date);
                    int _min = DateUtils.getMinute(_date);
                    int time = _hour * 60 + _min;
                    int test = (openWeeks >> week) & 0x1;
                    // Opening needs today's bit, RSSI opening enabled and the time inside its
                    // window. No signal threshold is checked here beyond the -10 cut above.
                    if (test == 1
                            && allowRssiOpen
                            && time >= openTimeStart && time <= openTimeEnd) {

                        // Rate limit: fires only when at least openInterval ms have passed since
                        // the last auto open. For example, an interval of 60000 with the last open
                        // 30 s ago skips. The new time is stored before the command is sent.
                        if ((_systemTime - door.getLastAutoRssiOpenTime()) >= openInterval) {
                            door.setLastAutoRssiOpenTime(_systemTime);
                            doorDaoUtils.updateDoor(door);
                            historyActionDaoUtils.saveHistoryAction(getString(R.string.actionOpen), HistoryActionDaoUtils.OPEN_DOOR, door);

                            UUID uuid = CommandUUIDUtils.createUUID(deviceId, door.getCode(), Opcode.Opcode_UP, 0, 0, 0, 0, 0, 0);
                            BleManager.share().startLoopAdvertiser(uuid);
                        }
                    }

                    // Closing uses its own mask, window and interval, so one advertisement can
                    // trigger both commands.
                    test = (closeWeeks >> week) & 0x1;
                    if (test == 1
                            && allowRssiClose
                            && time >= closeTimeStart && time <= closeTimeEnd) {
                        long closeInterval = door.getAutoRssiCloseInterval();
                        if ((_systemTime - door.getLastAutoRssiCloseTime()) >= closeInterval) {
                            door.setLastAutoRssiCloseTime(_systemTime);
                            doorDaoUtils.updateDoor(door);

                            historyActionDaoUtils.saveHistoryAction(getString(R.string.actionClose), HistoryActionDaoUtils.CLOSE_DOOR, door);
                            // Same command layout as opening, with the down opcode.
                            UUID uuid = CommandUUIDUtils.createUUID(deviceId, door.getCode(), Opcode.Opcode_DOWN, 0, 0, 0, 0, 0, 0);
                            BleManager.share().startLoopAdvertiser(uuid);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBleScanFail(int errorCode) {
    }

    /**
     * Scanning is paused while a command is advertised in a loop.
     */
    @Override
    public void onBleLoopAdvertiseStart() {
        RBQLog.i("onBleLoopAdvertiseStart()");
        BleManager.share().stopScan();
    }

    /**
     * Scanning resumes when the loop ends, if location permission is still held.
     */
    @Override
    public void onBleLoopAdvertiseStop() {
        RBQLog.i("onBleLoopAdvertiseStop()");
        //开始扫描
        if (EasyPermissions.hasPermissions(this, bluetoothPerms)) {
            BleManager.share().startScanWithAlwaysLoop(null, null,null, 5, 0.01f);
        }
    }

    /**
     * Time of the last back press that showed the exit hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A first back press, or one more than 2000 ms after the last, shows the hint. A
            // second press within 2000 ms finishes the activity; for example, presses at t=0 and
            // t=1500 exit.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                show(R.string.exit_app);
                exitTime = System.currentTimeMillis();

            } else {
                finish();
            }
        }
        // Returns false for every key, back included.
        return false;
    }

}
