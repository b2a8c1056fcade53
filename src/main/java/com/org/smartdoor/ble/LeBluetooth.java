/*
 * Wraps the Android Bluetooth adapter for BLE scanning and for advertising a single service UUID,
 * and reports state changes to registered listeners on the main thread. Scanning goes through
 * startScan, which checks that the adapter is on and then uses either the LOLLIPOP scanner or the
 * older startLeScan. Both scan callback objects feed notifyLocalScan, and localScanning records
 * whether a scan is believed to run. Advertising has three modes: a timed one that stops itself
 * after advertiserTime, an always-on one, and a loop that advertises queued UUIDs one after
 * another on the main looper. All three modes share the isAdvertiser flag, delayTimer and
 * mAdvertiseCallback, so each start first stops the advertisement already running.
 */
package com.org.smartdoor.ble;

import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.org.smartdoor.utils.RBQLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class LeBluetooth {
    /**
     * Codes this class passes to onLocalScanFail when no adapter exists or no LE scan can be
     * started. They reach listeners through the same int parameter as the platform codes forwarded
     * from onScanFailed.
     */
    private final static int NO_SUPPORT_BLUETOOTH = 0x03;
    private final static int NO_SUPPORT_BLE = 0x04;
    /**
     * Milliseconds, so 6 s. It sets how long startAdvertiser runs before its timer stops it, and
     * the gap between UUIDs in the loop.
     */
    private final static int advertiserTime = 6000;

    private final Application application;
    /**
     * Volatile because some writes happen outside the object lock; most reads and writes are also
     * made under synchronized (this).
     */
    private volatile boolean localScanning = false;
    /**
     * Main-looper handler used only to schedule LoopAdvertiserRunnable, so removeCallbacks in its
     * stop() cannot cancel any other posted work.
     */
    private final Handler loopAdvertiserHandler = new Handler(Looper.getMainLooper());
    private final LoopAdvertiserRunnable loopAdvertiserRunnable = new LoopAdvertiserRunnable();

    public LeBluetooth(Application application) {
        this.application = application;
    }


    /**
     * Callback for the pre-LOLLIPOP startLeScan path; each sighting is forwarded unchanged to the
     * scan listeners.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            notifyLocalScan(device, rssi, scanRecord);
        }
    };

    /**
     * Callback for the LOLLIPOP scanner path. Results are reduced to the same device, rssi and
     * raw-record triple that the older callback delivers, so listeners see one format on either
     * path.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private final ScanCallback mScanCallback = new ScanCallback() {
        /**
         * 扫描结果
         *
         * @param callbackType 通知回调
         * @param result       扫描结果
         */
        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
            // getScanRecord can return null, and in that case listeners receive a null scanRecord.
            byte[] scanRecord = null;
            if (result.getScanRecord() != null) {
                scanRecord = result.getScanRecord().getBytes();
            }

            notifyLocalScan(result.getDevice(), result.getRssi(), scanRecord);
        }

        /**
         * 扫描失败
         *
         * @param errorCode 错误码
         */
        @Override
        public void onScanFailed(final int errorCode) {
            // This callback is already scanning, so the scan state stays as is and listeners get
            // no failure. Any other failure means no scan runs, so the next startScan starts one.
            if (errorCode == SCAN_FAILED_ALREADY_STARTED) {
                return;
            }
            synchronized (LeBluetooth.this) {
                localScanning = false;
            }
            notifyLocalScanFail(errorCode);
        }

        // Batched results go only to the superclass and are not forwarded. The default settings
        // use a report delay of 0, under which results arrive one by one through onScanResult.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }
    };

    /**
     * Set from the start of any advertising mode until a stop. Every start method checks it and,
     * when it is true, silently stops the running advertisement before starting its own.
     */
    private volatile boolean isAdvertiser = false;
    /**
     * UUIDs waiting for LoopAdvertiserRunnable, in arrival order. It is a concurrent queue because
     * adds come from the caller's thread while polls run on the main looper.
     */
    private final Queue<UUID> uuidCommands = new ConcurrentLinkedQueue<UUID>();
    /**
     * Listener lists. Registration skips duplicates by equals, and each notify method walks its
     * list, posting one call per listener.
     */
    private final ArrayList<OnLocalLoopAdvertiseListener> onLocalLoopAdvertiseListeners = new ArrayList<>();
    private final ArrayList<OnLocalScanListener> onLocalScanListeners = new ArrayList<>();
    private final ArrayList<OnLocalAdvertiseListener> onLocalAdvertiseListeners = new ArrayList<>();
    private final ArrayList<OnLocalAlwaysAdvertiseListener> onLocalAlwaysAdvertiseListeners = new ArrayList<>();
    /**
     * Main-looper handler behind runOnUiThread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Timer that ends a timed advertisement. Every start and stop method cancels and clears it
     * before going on, so at most one countdown is pending.
     */
    private Timer delayTimer;

    /**
     * Shared by every advertising mode, so stopAdvertising with this object ends whichever
     * advertisement is running. Outcomes are only logged, and no listener hears of a start
     * failure.
     */
    private final AdvertiseCallback mAdvertiseCallback = new AdvertiseCallback() {

        @Override
        public void onStartSuccess(final AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            RBQLog.i("发送广播成功");
        }

        @Override
        public void onStartFailure(final int errorCode) {
            super.onStartFailure(errorCode);

            // Only these five platform codes are logged; any other error code passes without a log
            // line.
            if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE) {
                RBQLog.i("广播开启错误,数据大于31个字节");
            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS) {
                RBQLog.i("未能开始广播，没有广播实例");
            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED) {
                RBQLog.i("正在发送广播，无法再次连接");
            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR) {
                RBQLog.i("由于内部错误操作失败");
            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED) {
                RBQLog.i("在这个平台上不支持此功能");
            }
        }
    };

    /**
     * Runs the task at once when already on the main thread; otherwise it queues the task on
     * mHandler. Listener calls therefore always run on the main thread, but calls queued from
     * another thread run after the caller has returned.
     */
    private void runOnUiThread(Runnable runnable) {
        if (isAndroidMainThread()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    private static boolean isAndroidMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Told when the UUID loop starts and stops, not for each UUID advertised within it.
     */
    public interface OnLocalLoopAdvertiseListener {
        void onLocalLoopAdvertiseStart();

        void onLocalLoopAdvertiseStop();
    }

    /**
     * Registering the same listener twice leaves a single entry, so it still gets one call per
     * event.
     */
    public void registerLocalLoopAdvertiseListener(OnLocalLoopAdvertiseListener onLocalLoopAdvertiseListener) {
        if (!this.onLocalLoopAdvertiseListeners.contains(onLocalLoopAdvertiseListener)) {
            onLocalLoopAdvertiseListeners.add(onLocalLoopAdvertiseListener);
        }
    }

    public void unRegisterLocalLoopAdvertiseListener(OnLocalLoopAdvertiseListener onLocalLoopAdvertiseListener) {
        onLocalLoopAdvertiseListeners.remove(onLocalLoopAdvertiseListener);
    }

    /**
     * Each listener gets its own posted call; when posted from another thread, the calls run later
     * in registration order because the handler is first in, first out.
     */
    private void notifyLocalLoopAdvertiseStart() {
        for (int i = 0; i < onLocalLoopAdvertiseListeners.size(); i++) {
            final OnLocalLoopAdvertiseListener onLocalLoopAdvertiseListener = onLocalLoopAdvertiseListeners.get(i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalLoopAdvertiseListener.onLocalLoopAdvertiseStart();
                }
            });
        }
    }

    private void notifyLocalLoopAdvertiseStop() {
        for (int i = 0; i < onLocalLoopAdvertiseListeners.size(); i++) {
            final OnLocalLoopAdvertiseListener onLocalLoopAdvertiseListener = onLocalLoopAdvertiseListeners.get(i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalLoopAdvertiseListener.onLocalLoopAdvertiseStop();
                }
            });
        }
    }

    /**
     * Fired by the timed startAdvertiser mode; stopAlwaysAdvertiser also sends its stop event.
     */
    public interface OnLocalAdvertiseListener {
        void onLocalAdvertiseStart();

        void onLocalAdvertiseStop();
    }

    public void registerLocalAdvertiseListener(OnLocalAdvertiseListener onLocalAdvertiseListener) {
        if (!this.onLocalAdvertiseListeners.contains(onLocalAdvertiseListener)) {
            onLocalAdvertiseListeners.add(onLocalAdvertiseListener);
        }
    }

    public void unRegisterLocalAdvertiseListener(OnLocalAdvertiseListener onLocalAdvertiseListener) {
        onLocalAdvertiseListeners.remove(onLocalAdvertiseListener);
    }

    private void notifyLocalAdvertiseStart() {
        for (int i = 0; i < onLocalAdvertiseListeners.size(); i++) {
            final OnLocalAdvertiseListener onLocalAdvertiseListener = onLocalAdvertiseListeners.get(i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalAdvertiseListener.onLocalAdvertiseStart();
                }
            });
        }
    }

    private void notifyLocalAdvertiseStop() {
        for (int i = 0; i < onLocalAdvertiseListeners.size(); i++) {
            final OnLocalAdvertiseListener onLocalAdvertiseListener = onLocalAdvertiseListeners.get(i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalAdvertiseListener.onLocalAdvertiseStop();
                }
            });
        }
    }

    /**
     * Told when startAlwaysAdvertiser starts advertising and when stopAlwaysAdvertiser actually
     * stops it.
     */
    public interface OnLocalAlwaysAdvertiseListener {
        void onLocalAlwaysAdvertiseStart();

        void onLocalAlwaysAdvertiseStop();
    }

    public void registerLocalAlwaysAdvertiseListener(OnLocalAlwaysAdvertiseListener onLocalAlwaysAdvertiseListener) {
        if (!this.onLocalAlwaysAdvertiseListeners.contains(onLocalAlwaysAdvertiseListener)) {
            onLocalAlwaysAdvertiseListeners.add(onLocalAlwaysAdvertiseListener);
        }
    }

    public void unRegisterLocalAlwaysAdvertiseListener(OnLocalAlwaysAdvertiseListener onLocalAlwaysAdvertiseListener) {
        onLocalAlwaysAdvertiseListeners.remove(onLocalAlwaysAdvertiseListener);
    }

    private void notifyLocalAlwaysAdvertiseStart() {
        for (int i = 0; i < onLocalAlwaysAdvertiseListeners.size(); i++) {
            final OnLocalAlwaysAdvertiseListener onLocalAlwaysAdvertiseListener = onLocalAlwaysAdvertiseListeners.get(i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalAlwaysAdvertiseListener.onLocalAlwaysAdvertiseStart();
                }
            });
        }
    }

    private void notifyLocalAlwaysAdvertiseStop() {
        for (int i = 0; i < onLocalAlwaysAdvertiseListeners.size(); i++) {
            final OnLocalAlwaysAdvertiseListener onLocalAlwaysAdvertiseListener = onLocalAlwaysAdvertiseListeners.get(i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalAlwaysAdvertiseListener.onLocalAlwaysAdvertiseStop();
                }
            });
        }
    }

    /**
     * onLocalScanFail receives either a platform ScanCallback error code or NO_SUPPORT_BLUETOOTH
     * or NO_SUPPORT_BLE from this class.
     */
    public interface OnLocalScanListener {
        void onLocalScan(BluetoothDevice result, int rssi, byte[] scanRecord);

        void onLocalStartedScan();

        void onLocalStoppedScan();

        void onLocalScanFail(int what);
    }

    public void registerLocalScanListener(OnLocalScanListener onLocalScanListener) {
        if (!this.onLocalScanListeners.contains(onLocalScanListener)) {
            this.onLocalScanListeners.add(onLocalScanListener);
        }
    }

    public void unRegisterLocalScanListener(OnLocalScanListener onLocalScanListener) {
        this.onLocalScanListeners.remove(onLocalScanListener);
    }

    /**
     * The same device object and scanRecord array are captured by every posted Runnable and handed
     * to each listener, so one listener changing the array changes it for the others.
     */
    private void notifyLocalScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        for (int i = 0; i < onLocalScanListeners.size(); i++) {
            final OnLocalScanListener onLocalScanListener = onLocalScanListeners.get(i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalScanListener.onLocalScan(device, rssi, scanRecord);
                }
            });
        }
    }

    private void notifyLocalScanFail(int errorCode) {
        for (int i = 0; i < onLocalScanListeners.size(); i++) {
            final OnLocalScanListener onLocalScanListener = onLocalScanListeners.get(i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalScanListener.onLocalScanFail(errorCode);
                }
            });
        }
    }

    private void notifyLocalStartedScan() {
        for (int i = 0; i < onLocalScanListeners.size(); i++) {
            final OnLocalScanListener onLocalScanListener = onLocalScanListeners.get(i);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalScanListener.onLocalStartedScan();
                }
            });
        }
    }

    private void notifyLocalStoppedScan() {
        for (int i = 0; i < onLocalScanListeners.size(); i++) {
            final OnLocalScanListener onLocalScanListener = onLocalScanListeners.get(i);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocalScanListener.onLocalStoppedScan();
                }
            });
        }
    }

    /**
     * Reads the flag under the same lock that the scan paths use when they write it.
     */
    public boolean isLocalScanning() {
        synchronized (this) {
            return localScanning;
        }
    }

    /**
     * Returns true without starting anything if a scan is already flagged, and false if the
     * adapter is missing or switched off. Otherwise it returns the outcome of scan.
     */
    public Boolean startScan(final UUID[] serviceUUIDs,
                             final List<ScanFilter> bleScanFilters,
                             final ScanSettings.Builder bleScanSettings) {
        synchronized (this) {
            if (localScanning) {
                return true;
            }
        }

        if (!isEnabled()) {
            return false;
        }

        // scan has already set localScanning and notified listeners; this assignment repeats its
        // result.
        boolean started = scan(serviceUUIDs, bleScanFilters, bleScanSettings);
        localScanning = started;

        return started;
    }

    /**
     * Below API 23 the builder is returned empty, so platform defaults apply. On API 26 and up,
     * extended advertisements and every supported PHY are scanned as well.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public ScanSettings.Builder defaultScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Maximum matches combined with aggressive matching report as many advertisements per
            // filter as the hardware allows, needing fewer sightings before a match is reported.
            builder.setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);
            builder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);
            builder.setReportDelay(0);// 立即显示结果
            builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//26
            builder.setLegacy(false);//设置是否只扫描发射广播包的蓝牙设备;true:普通蓝牙
            builder.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED);
        }
        return builder;
    }

    private boolean scan(final UUID[] serviceUUIDs,
                         final List<ScanFilter> bleScanFilters,
                         final ScanSettings.Builder bleScanSettings) {
        // On LOLLIPOP and later, serviceUUIDs is ignored and only bleScanFilters narrow the scan.
        // On older versions the filters and settings are ignored and serviceUUIDs filter instead.
        if (isSupportLollipop()) {
            BluetoothAdapter bluetoothAdapter = getAdapter();
            if (bluetoothAdapter == null) {
                localScanning = false;
                notifyLocalScanFail(NO_SUPPORT_BLUETOOTH);
                return false;
            }

            final BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            // getBluetoothLeScanner returns null while the adapter is off, and that case is
            // reported to listeners as NO_SUPPORT_BLE.
            if (bluetoothLeScanner == null) {
                localScanning = false;
                notifyLocalScanFail(NO_SUPPORT_BLE);
                return false;
            }

            List<ScanFilter> filters;
            // A null filter list becomes an empty one, which matches every device.
            if (bleScanFilters == null) {
                filters = new ArrayList<>();
            } else {
                filters = bleScanFilters;
            }

            ScanSettings.Builder settings = bleScanSettings;
            if (settings == null) {
                settings = defaultScanSettings();
            }

            // The scanner reports failure later through onScanFailed, so true here only means the
            // request was made. A later failure clears localScanning in that callback.
            bluetoothLeScanner.startScan(filters, settings.build(), mScanCallback);
            synchronized (this) {
                localScanning = true;
            }
            notifyLocalStartedScan();
            return true;
        } else {
            BluetoothAdapter bluetoothAdapter = getAdapter();
            if (bluetoothAdapter == null) {
                localScanning = false;
                notifyLocalScanFail(NO_SUPPORT_BLUETOOTH);
                return false;
            }

            // startLeScan reports failure synchronously by returning false. A null serviceUUIDs
            // array scans without any UUID filter.
            if (!bluetoothAdapter.startLeScan(serviceUUIDs, mLeScanCallback)) {
                synchronized (this) {
                    localScanning = false;
                }
                notifyLocalScanFail(NO_SUPPORT_BLE);
                return false;
            } else {
                synchronized (this) {
                    localScanning = true;
                }
                notifyLocalStartedScan();
            }
            return true;
        }
    }

    /**
     * If the adapter or scanner is null, this returns before clearing localScanning and without a
     * stop notification. An exception from the platform stop is only logged, and the state is
     * still cleared and listeners told.
     */
    public void stopScan() {
        // A stop is only attempted when a scan is flagged, so repeated calls send no extra stop
        // events.
        synchronized (this) {
            if (!localScanning) {
                return;
            }
        }

        try {
            if (isSupportLollipop()) {
                BluetoothAdapter bluetoothAdapter = getAdapter();
                if (bluetoothAdapter == null) {
                    return;
                }
                final BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                if (bluetoothLeScanner == null) {
                    return;
                }
                // The scanner identifies the scan by callback, so the same mScanCallback given to
                // startScan must be passed here.
                bluetoothLeScanner.stopScan(mScanCallback);
            } else {
                BluetoothAdapter bluetoothAdapter = getAdapter();
                if (bluetoothAdapter == null) {
                    return;
                }
                bluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        } catch (Exception e) {
            RBQLog.d("蓝牙停止异常");
        }

        synchronized (this) {
            localScanning = false;
        }

        notifyLocalStoppedScan();
    }

    /**
     * API 21 selects between the scanner and advertiser API and the older startLeScan path.
     */
    public boolean isSupportLollipop() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * True only when an adapter exists and is switched on.
     */
    public boolean isEnabled() {
        if (application == null) {
            return false;
        }
        BluetoothAdapter bluetoothAdapter = getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        if (bluetoothAdapter.isEnabled()) {
            return true;
        }

        return false;
    }

    public boolean isSupportBluetooth() {
        if (application == null) {
            return false;
        }

        return getAdapter() != null;
    }

    /**
     * Checks only the package manager feature flag; it does not look for an adapter.
     */
    public boolean isSupportBle() {
        if (application == null) {
            return false;
        }
        return application.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Runs the same checks as getAdvertiser. The platform returns no advertiser when the adapter
     * is off or the hardware cannot advertise.
     */
    public boolean isSupportAdvertiser() {
        if (application == null) {
            return false;
        }

        if (!isSupportLollipop()) {
            return false;
        }

        BluetoothAdapter bluetoothAdapter = getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        if (!application.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }

        if (bluetoothAdapter.getBluetoothLeAdvertiser() == null) {
            return false;
        }

        return true;
    }

    /**
     * Returns true at once if the adapter is already on. Otherwise true means only that the
     * platform accepted the request, because turning the adapter on completes asynchronously.
     */
    public boolean enable() {
        if (application == null) {
            return false;
        }

        BluetoothAdapter bluetoothAdapter = getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        if (bluetoothAdapter.isEnabled() || bluetoothAdapter.enable()) {
            return true;
        }
        return false;
    }

    /**
     * Looks the adapter up through the BluetoothManager system service on each call instead of
     * caching it. Returns null when the application or the service is missing.
     */
    private BluetoothAdapter getAdapter() {
        if (application == null) {
            return null;
        }

        BluetoothManager bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return null;
        }
        return bluetoothManager.getAdapter();
    }

    private BluetoothAdapter getDefaultAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Returns null below LOLLIPOP, without an adapter, without the LE feature, or when the adapter
     * offers no advertiser. Every advertising method returns without effect on null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private BluetoothLeAdvertiser getAdvertiser() {
        if (application == null) {
            return null;
        }

        if (!isSupportLollipop()) {
            return null;
        }

        BluetoothAdapter bluetoothAdapter = getAdapter();
        if (bluetoothAdapter == null) {
            return null;
        }

        if (!application.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return null;
        }

        return bluetoothAdapter.getBluetoothLeAdvertiser();
    }

    /**
     * 默认广播设置
     *
     * @return 广播设置
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdvertiseSettings defaultAdvertiseSettings() {
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED);
        builder.setConnectable(true);
        builder.setTimeout(0);// 设为0，不限时间
        builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        return builder.build();
    }

    /**
     * 根据UUID生成广播数据
     *
     * @return 广播数据
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdvertiseData getAdvertiseDataByUUID(UUID uuid) {
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        builder.addServiceUuid(new ParcelUuid(uuid));
        builder.setIncludeTxPowerLevel(false);//包含发射信号等级
        builder.setIncludeDeviceName(false);//包含设备名
        return builder.build();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized void startAdvertiser(UUID uuid) {
        if (application == null) {
            return;
        }

        if (!isSupportLollipop()) {
            return;
        }

        BluetoothLeAdvertiser bluetoothLeAdvertiser = getAdvertiser();
        if (bluetoothLeAdvertiser == null) {
            return;
        }

        // localStopAdvertiser sends no listener event, so a mode interrupted here never gets its
        // own stop call.
        if (isAdvertiser) {
            localStopAdvertiser();
        }

        isAdvertiser = true;

        notifyLocalAdvertiseStart();

        bluetoothLeAdvertiser.startAdvertising(defaultAdvertiseSettings(), getAdvertiseDataByUUID(uuid), mAdvertiseCallback);
        RBQLog.i("[ **** 开始广播，广播数据为：" + uuid.toString() + " **** ]");
        // Replacing the timer cancels the earlier countdown. For example, a second call 4 s after
        // the first gives the new UUID a full 6 s rather than the remaining 2 s.
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
        delayTimer = new Timer();
        delayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopAdvertiser();
            }
        }, advertiserTime);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized void localStartAdvertiser(UUID uuid) {
        if (application == null) {
            return;
        }

        if (!isSupportLollipop()) {
            return;
        }

        BluetoothLeAdvertiser bluetoothLeAdvertiser = getAdvertiser();
        if (bluetoothLeAdvertiser == null) {
            return;
        }

        if (isAdvertiser) {
            localStopAdvertiser();
        }

        isAdvertiser = true;
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
        bluetoothLeAdvertiser.startAdvertising(defaultAdvertiseSettings(), getAdvertiseDataByUUID(uuid), mAdvertiseCallback);
        RBQLog.i("[ **** 开始广播，广播数据为：" + uuid.toString() + " **** ]");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private synchronized void stopAdvertiser() {
        if (application == null) {
            return;
        }

        if (!isSupportLollipop()) {
            return;
        }

        BluetoothLeAdvertiser bluetoothLeAdvertiser = getAdvertiser();
        if (bluetoothLeAdvertiser == null) {
            return;
        }

        if (!isAdvertiser) {
            return;
        }

        bluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);

        isAdvertiser = false;
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
        // Only the timed-mode listeners are told. Loop and always-on listeners get nothing from
        // this path.
        notifyLocalAdvertiseStop();
        RBQLog.i("停止广播");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private synchronized void localStopAdvertiser() {
        if (application == null) {
            return;
        }

        if (!isSupportLollipop()) {
            return;
        }

        BluetoothLeAdvertiser bluetoothLeAdvertiser = getAdvertiser();
        if (bluetoothLeAdvertiser == null) {
            return;
        }

        if (!isAdvertiser) {
            return;
        }
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
        bluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);

        isAdvertiser = false;
    }

    /**
     * 激活广播
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized void startAlwaysAdvertiser(UUID uuid) {
        if (application == null) {
            return;
        }

        if (!isSupportLollipop()) {
            return;
        }

        BluetoothLeAdvertiser bluetoothLeAdvertiser = getAdvertiser();
        if (bluetoothLeAdvertiser == null) {
            return;
        }

        if (isAdvertiser) {
            localStopAdvertiser();
        }

        isAdvertiser = true;
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
        notifyLocalAlwaysAdvertiseStart();

        bluetoothLeAdvertiser.startAdvertising(defaultAdvertiseSettings(), getAdvertiseDataByUUID(uuid), mAdvertiseCallback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized void stopAlwaysAdvertiser() {
        if (application == null) {
            return;
        }

        if (!isSupportLollipop()) {
            return;
        }

        BluetoothLeAdvertiser bluetoothLeAdvertiser = getAdvertiser();
        if (bluetoothLeAdvertiser == null) {
            return;
        }

        if (!isAdvertiser) {
            return;
        }

        bluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);

        isAdvertiser = false;
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
        notifyLocalAdvertiseStop();
        RBQLog.i("停止广播");
        notifyLocalAlwaysAdvertiseStop();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized void startLoopAdvertiser(UUID uuid) {
        if (application == null) {
            return;
        }

        if (uuid == null) {
            return;
        }

        uuidCommands.add(uuid);

        loopAdvertiserRunnable.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized void startLoopAdvertisers(ArrayList<UUID> uuid) {
        if (application == null) {
            return;
        }

        if (uuid == null) {
            return;
        }

        if (uuid.isEmpty()) {
            return;
        }

        // addAll keeps the list order, so the UUIDs are advertised in that order, 6 s apart.
        uuidCommands.addAll(uuid);

        loopAdvertiserRunnable.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized void stopLoopAdvertiser() {
        loopAdvertiserRunnable.stop();
    }

    /**
     * Drains uuidCommands on the main looper, one UUID per run, each advertised for
     * advertiserTime. With the queue [A, B]: A starts at 0 s, B replaces it at 6 s, and at 12 s
     * the queue is empty and the loop stops. stop() ends the loop only; the last advertisement
     * keeps running until another start or stop call.
     */
    public class LoopAdvertiserRunnable implements Runnable {
        /**
         * Plain boolean, changed only while the LeBluetooth lock is held, through the synchronized
         * callers and run.
         */
        private boolean isStart = false;

        public Boolean isStart() {
            return isStart;
        }

        /**
         * The first UUID is advertised on a later main-looper pass, not during this call, because
         * run is posted rather than called directly.
         */
        public void start() {
            if (isStart) {
                return;
            }
            isStart = true;
            notifyLocalLoopAdvertiseStart();
            loopAdvertiserHandler.post(LoopAdvertiserRunnable.this);
        }

        public void stop() {
            if (!isStart) {
                return;
            }
            isStart = false;
            // UUIDs still waiting are dropped, so the next startLoopAdvertiser begins with only
            // its own UUID.
            uuidCommands.clear();
            // Removing the pending post keeps an already scheduled run from firing after stop and
            // advertising again.
            loopAdvertiserHandler.removeCallbacks(LoopAdvertiserRunnable.this);
            notifyLocalLoopAdvertiseStop();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void run() {
            // Locked as the start methods are, so a UUID queued from another thread is either
            // polled here or finds the loop stopped and starts it again.
            synchronized (LeBluetooth.this) {
                if (!uuidCommands.isEmpty()) {
                    // localStartAdvertiser replaces whatever is running, so each UUID stays on air
                    // for advertiserTime before the next one replaces it.
                    UUID commandUUID = uuidCommands.poll();
                    localStartAdvertiser(commandUUID);
                    // Re-posting itself with the delay keeps the loop going; no delayTimer is
                    // involved, because localStartAdvertiser clears it.
                    loopAdvertiserHandler.postDelayed(this, advertiserTime);
                } else {
                    // An empty queue at a tick ends the loop and notifies the loop listeners; the
                    // last UUID stays on air.
                    this.stop();
                }
            }
        }
    }

    private String getBluetoothAddress() {
        try {
            BluetoothAdapter myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Field mService = myBluetoothAdapter.getClass().getDeclaredField("mService");
            mService.setAccessible(true);

            Object bluetoothManagerService = mService.get(myBluetoothAdapter);

            if (bluetoothManagerService == null) {
                return null;
            }

            Method getAddress = bluetoothManagerService.getClass().getMethod("getAddress");
            Object address = getAddress.invoke(bluetoothManagerService);
            if (address instanceof String) {
                return (String) address;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
