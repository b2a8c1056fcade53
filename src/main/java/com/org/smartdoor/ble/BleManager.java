/*
 * A process-wide singleton that wraps one LeBluetooth object, relays its scan and advertise events
 * to registered listeners on the main thread, and runs timed scan cycles on top of it. init must
 * run first; until then the query methods return false and the advertiser methods return without
 * doing anything. The three scan start methods, stopScan and three Runnables posted on a
 * main-looper Handler all share the timing fields, filters, start time and isScanning. Each start
 * call clears whatever that Handler still had pending before posting its own Runnable, so a new
 * start replaces the running cycle. The loop Runnables switch the radio scan off and on, and every
 * path that ends a cycle resets the timings to their defaults and tells listeners that scanning
 * stopped.
 */
package com.org.smartdoor.ble;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.org.smartdoor.utils.RBQLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Implements all four LeBluetooth listener interfaces so that init can register this single object
 * for scan, loop-advertise, advertise and always-advertise events.
 */
public class BleManager implements LeBluetooth.OnLocalScanListener, LeBluetooth.OnLocalLoopAdvertiseListener, LeBluetooth.OnLocalAdvertiseListener, LeBluetooth.OnLocalAlwaysAdvertiseListener {

    /**
     * Created eagerly and returned by share(), so every caller uses the same listener lists and
     * scan state.
     */
    private final static BleManager BLE_MANAGER = new BleManager();
    private LeBluetooth mLeBluetooth;

    /**
     * On the main thread the runnable runs at once, before the caller continues; from any other
     * thread it is queued on the main looper, so listeners always run on the main thread.
     */
    private void runOnUiThread(Runnable runnable) {

        if (isAndroidMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static boolean isAndroidMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void deleteStringBuilder(StringBuilder sb) {
        sb.delete(0, sb.length());
        sb.setLength(0);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The peripheral most recently passed to connect, kept after the call.
     */
    private Peripheral peripheral;

    ///------------
    /// 循环广播的 接口回调
    private final ArrayList<OnBleLoopAdvertiseListener> onBleLoopAdvertiseListeners = new ArrayList<>();

    /**
     * contains uses equals, so registering the same listener twice still delivers each event to it
     * only once; the other three register methods follow the same rule.
     */
    public void registerBleLoopAdvertiseListener(OnBleLoopAdvertiseListener onBleLoopAdvertiseListener) {
        if (!onBleLoopAdvertiseListeners.contains(onBleLoopAdvertiseListener)) {
            onBleLoopAdvertiseListeners.add(onBleLoopAdvertiseListener);
        }
    }

    /**
     * Removing a listener that was never registered leaves the list unchanged.
     */
    public void unregisterBleLoopAdvertiseListener(OnBleLoopAdvertiseListener onBleLoopAdvertiseListener) {
        onBleLoopAdvertiseListeners.remove(onBleLoopAdvertiseListener);
    }

    /**
     * On the main thread each callback runs inside this loop, so a listener that registers or
     * unregisters during its callback changes the ArrayList being iterated, which ArrayList
     * rejects with ConcurrentModificationException.
     */
    public void notifyBleLoopAdvertiseStart() {
        for (final OnBleLoopAdvertiseListener onBleLoopAdvertiseListener : onBleLoopAdvertiseListeners) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onBleLoopAdvertiseListener.onBleLoopAdvertiseStart();
                }
            });
        }
    }

    public void notifyBleLoopAdvertiseStop() {
        for (final OnBleLoopAdvertiseListener onBleLoopAdvertiseListener : onBleLoopAdvertiseListeners) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onBleLoopAdvertiseListener.onBleLoopAdvertiseStop();
                }
            });
        }
    }
    //监听器 S
    public interface OnBleLoopAdvertiseListener {
        ///------------
        /// 蓝牙广播 开始 && 停止
        void onBleLoopAdvertiseStart();

        void onBleLoopAdvertiseStop();
    }
    //监听器 E
    ///------------
    /// 广播接口回调
    private final ArrayList<OnBleAdvertiseListener> onBleAdvertiseListeners = new ArrayList<>();

    public void registerBleAdvertiseListener(OnBleAdvertiseListener onBleAdvertiseListener) {
        if (!onBleAdvertiseListeners.contains(onBleAdvertiseListener)) {
            onBleAdvertiseListeners.add(onBleAdvertiseListener);
        }
    }

    public void unregisterBleAdvertiseListener(OnBleAdvertiseListener onBleAdvertiseListener) {
        onBleAdvertiseListeners.remove(onBleAdvertiseListener);
    }

    public void notifyBleAdvertiseStart() {
        for (final OnBleAdvertiseListener onBleAdvertiseListener : onBleAdvertiseListeners) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onBleAdvertiseListener.onBleAdvertiseStart();
                }
            });
        }
    }

    public void notifyBleAdvertiseStop() {
        for (final OnBleAdvertiseListener onBleAdvertiseListener : onBleAdvertiseListeners) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onBleAdvertiseListener.onBleAdvertiseStop();
                }
            });
        }
    }

    public interface OnBleAdvertiseListener {
        ///------------
        /// 蓝牙广播 开始 && 停止
        void onBleAdvertiseStart();

        void onBleAdvertiseStop();
    }

    ///------------
    /// 广播接口回调
    private final ArrayList<OnBleAlwaysAdvertiseListener> onBleAlwaysAdvertiseListeners = new ArrayList<>();

    public void registerBleAlwaysAdvertiseListener(OnBleAlwaysAdvertiseListener onBleAlwaysAdvertiseListener) {
        if (!onBleAlwaysAdvertiseListeners.contains(onBleAlwaysAdvertiseListener)) {
            onBleAlwaysAdvertiseListeners.add(onBleAlwaysAdvertiseListener);
        }
    }

    public void unregisterBleAlwaysAdvertiseListener(OnBleAlwaysAdvertiseListener onBleAlwaysAdvertiseListener) {
        onBleAlwaysAdvertiseListeners.remove(onBleAlwaysAdvertiseListener);
    }

    public void notifyBleAlwaysAdvertiseStart() {
        for (final OnBleAlwaysAdvertiseListener onBleAlwaysAdvertiseListener : onBleAlwaysAdvertiseListeners) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onBleAlwaysAdvertiseListener.onBleAlwaysAdvertiseStart();
                }
            });
        }
    }

    public void notifyBleAlwaysAdvertiseStop() {
        for (final OnBleAlwaysAdvertiseListener onBleAlwaysAdvertiseListener : onBleAlwaysAdvertiseListeners) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onBleAlwaysAdvertiseListener.onBleAlwaysAdvertiseStop();
                }
            });
        }
    }

    public interface OnBleAlwaysAdvertiseListener {
        ///------------
        /// 蓝牙广播 开始 && 停止
        void onBleAlwaysAdvertiseStart();

        void onBleAlwaysAdvertiseStop();
    }
    ///------------
    /// 回调
    private final ArrayList<OnBleScanListener> onBleScanListeners = new ArrayList<>();

    public void registerBleLeScanListener(OnBleScanListener onBleScanListener) {
        if (!onBleScanListeners.contains(onBleScanListener)) {
            onBleScanListeners.add(onBleScanListener);
        }
    }

    public void unregisterBleLeScanListener(OnBleScanListener onBleScanListener) {
        onBleScanListeners.remove(onBleScanListener);
    }

    public void notifyBleStartedScan() {
        for (final OnBleScanListener onBleScanListener : onBleScanListeners) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBleScanListener.onBleStartedScan();
                }
            });
        }
    }

    public void notifyBleStoppedScan() {
        for (final OnBleScanListener onBleScanListener : onBleScanListeners) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBleScanListener.onBleStoppedScan();
                }
            });
        }
    }

    public void notifyBleScanFail(final int errorCode) {
        for (final OnBleScanListener onBleScanListener : onBleScanListeners) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBleScanListener.onBleScanFail(errorCode);
                }
            });
        }
    }

    public void notifyBleScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        for (final OnBleScanListener onBleScanListener : onBleScanListeners) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBleScanListener.onBleScan(device, rssi, scanRecord);
                }
            });
        }
    }

    /**
     * Returns the same instance on every call.
     */
    public static synchronized BleManager share() {
        return BLE_MANAGER;
    }

    public interface OnBleScanListener {
        void onBleScan(BluetoothDevice device, int rssi, byte[] scanRecord);

        void onBleScanFail(int error);

        void onBleStartedScan();

        void onBleStoppedScan();
    }

    ///初始化
    public void init(Application context) {
        // Uses the given Application as context; the four registrations below make this manager
        // receive every LeBluetooth event it relays.
        mLeBluetooth = new LeBluetooth(context);
        mLeBluetooth.registerLocalScanListener(this);
        mLeBluetooth.registerLocalLoopAdvertiseListener(this);
        mLeBluetooth.registerLocalAdvertiseListener(this);
        mLeBluetooth.registerLocalAlwaysAdvertiseListener(this);

    }

    ///isLocalScanning
    public Boolean isLocalScanning() {
        if (mLeBluetooth == null) {
            return false;
        }
        return mLeBluetooth.isLocalScanning();
    }


    ///############ startScanWithLoopSomeTime
    // Default timings, in seconds
    private final static float default_intervalTime = 0.01f;
    private final static float default_scanTime = 5.0f;
    private final static float default_totalTime = 30.0f;

    private int connTimeout = 15;

    /**
     * Describes the whole cycle rather than the radio: during a pause between bursts this stays
     * true while isLocalScanning returns false.
     */
    private boolean            isScanning = false;
    private UUID[]             serviceUUIDs;
    private List<ScanFilter>   bleScanFilters;
    private ScanSettings.Builder bleScanSettings;

    /**
     * Wall-clock milliseconds taken at each start; someTimeScanLoopRunnable reads it to measure
     * the budget.
     */
    private Long  startTime;
    private float intervalTime = default_intervalTime;
    private float scanTime     = default_scanTime;
    private float totalTime    = default_totalTime;

    public Boolean isScan() {
        return isScanning;
    }
    //开启扫描
    public Boolean startScanWithLoopSomeTime(UUID[] serviceUUIDs , List<ScanFilter> filters, ScanSettings.Builder settings, float totalTime, float scanTime, float intervalTime) {
        if (mLeBluetooth == null) {
            return false;
        }
        if (totalTime > 0.0f) {
            this.totalTime = totalTime;
        }
        if (scanTime > 0.0f && scanTime < totalTime) {
            this.scanTime = scanTime;
        }
        if (intervalTime > 0.0f && intervalTime < totalTime) {
            this.intervalTime = intervalTime;
        }
        this.serviceUUIDs = serviceUUIDs;
        this.bleScanFilters = filters;
        this.bleScanSettings = settings;


        // The clock starts before the first burst, so the first burst counts toward the budget.
        startTime = System.currentTimeMillis();
        // If the radio scan fails to start, nothing is posted and no start event is sent, and
        // callbacks left pending from an earlier cycle stay queued.
        isScanning = localStartScan();
        if(isScanning){
            notifyBleStartedScan();
            discoverDeviceHandler.removeCallbacks(someTimeScanLoopRunnable);
            // Clears every Runnable and message queued on this handler, covering the line above.
            // Listener events queued through mainHandler belong to a different Handler object and
            // are not removed.
            discoverDeviceHandler.removeCallbacksAndMessages(null);
            // The first check fires when the first burst ends.
            discoverDeviceHandler.postDelayed(someTimeScanLoopRunnable, (long)(this.scanTime * 1000));
        }
        return isScanning;
    }

    /**
     * No time budget: the stop/start alternation continues until stopScan is called. scanTime and
     * intervalTime have no upper bound here. Example with 3 and 2: scan 3 s, pause 2 s, then
     * repeat.
     */
    public Boolean startScanWithAlwaysLoop(UUID[] serviceUUIDs , List<ScanFilter> filters, ScanSettings.Builder settings , float scanTime, float intervalTime) {
        if (mLeBluetooth == null) {
            return false;
        }
        if (scanTime > 0.0f) {
            this.scanTime = scanTime;
        }

        if (intervalTime > 0.0f) {
            this.intervalTime = intervalTime;
        }
        this.serviceUUIDs = serviceUUIDs;
        this.bleScanFilters = filters;
        this.bleScanSettings = settings;

        startTime = System.currentTimeMillis();
        isScanning = localStartScan();
        if(isScanning){
            notifyBleStartedScan();
            discoverDeviceHandler.removeCallbacks(someTimeScanLoopRunnable);
            discoverDeviceHandler.removeCallbacksAndMessages(null);
            discoverDeviceHandler.postDelayed(alwaysScanLoopRunnable, (long)(this.scanTime * 1000));
        }
        return isScanning;
    }

    /**
     * A single burst without pauses; stopScanRunnable ends it after totalTime. Example: totalTime
     * 0 keeps the current value, which is 30 s after any earlier cycle has ended.
     */
    public Boolean startScan(UUID[] serviceUUIDs , List<ScanFilter> filters, ScanSettings.Builder settings , float totalTime) {
        if (mLeBluetooth == null) {
            return false;
        }
        if (totalTime > 0.0f) {
            this.totalTime = totalTime;
        }
        this.serviceUUIDs = serviceUUIDs;
        this.bleScanFilters = filters;
        this.bleScanSettings = settings;

        startTime = System.currentTimeMillis();
        isScanning = localStartScan();
        if(isScanning){
            notifyBleStartedScan();
            discoverDeviceHandler.removeCallbacks(someTimeScanLoopRunnable);
            discoverDeviceHandler.removeCallbacksAndMessages(null);
            discoverDeviceHandler.postDelayed(stopScanRunnable, (long)(this.totalTime * 1000));
        }
        return isScanning;
    }

    /**
     * Callable at any time; it stops the radio, drops the pending Runnable of whichever mode is
     * running, restores the default timings and sends the stopped event, even if no scan was
     * running.
     */
    public void stopScan() {
        localStopScan();
        isScanning = false;
        discoverDeviceHandler.removeCallbacks(stopScanRunnable);
        discoverDeviceHandler.removeCallbacksAndMessages(null);
        intervalTime = default_intervalTime;
        scanTime = default_scanTime;
        totalTime = default_totalTime;
        notifyBleStoppedScan();

    }

    /**
     * Dereferences mLeBluetooth without a check; it is reached only after the public start methods
     * have confirmed init ran.
     */
    private Boolean localStartScan() {
        return mLeBluetooth.startScan(serviceUUIDs, bleScanFilters, bleScanSettings);
    }

    private void localStopScan() {
        if(mLeBluetooth==null) return;
        mLeBluetooth.stopScan();
    }

    /**
     * A separate Handler on the main looper, so all three Runnables run on the main thread, and
     * removeCallbacksAndMessages(null) on it touches only scan-cycle work.
     */
    private final Handler discoverDeviceHandler = new Handler(Looper.getMainLooper());

    private final Runnable someTimeScanLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // The budget is checked before the radio state, so a tick that falls in a burst or in
            // a pause ends the cycle either way. Stopping a radio scan that is already paused is
            // harmless because localStopScan is called unconditionally.
            if ((System.currentTimeMillis() - startTime) >= totalTime * 1000) { //scan finished.
                localStopScan();
                isScanning = false;
                intervalTime = default_intervalTime;
                scanTime = default_scanTime;
                totalTime = default_totalTime;
                notifyBleStoppedScan();
            } else if (isLocalScanning()) {
                localStopScan();
                discoverDeviceHandler.postDelayed(this, (long)(intervalTime * 1000));
            } else {
                // The result is ignored; if the start fails, the next tick after scanTime again
                // sees no radio scan and retries.
                localStartScan();
                discoverDeviceHandler.postDelayed(this, (long)(scanTime * 1000));
            }
        }
    };

    /**
     * Same alternation as above but without a budget check, so only stopScan or another start call
     * removes it from the handler.
     */
    private final Runnable alwaysScanLoopRunnable = new Runnable() {
        @Override
        public void run() {

            if (isLocalScanning()) {
                localStopScan();
                discoverDeviceHandler.postDelayed(this, (long)(intervalTime * 1000));
            } else {
                localStartScan();
                discoverDeviceHandler.postDelayed(this, (long)(scanTime * 1000));
            }
        }
    };

    /**
     * Performs the same reset as stopScan; removeCallbacksAndMessages(null) also drops any loop
     * Runnable that is still queued.
     */
    private final Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
                discoverDeviceHandler.removeCallbacks(someTimeScanLoopRunnable);
                discoverDeviceHandler.removeCallbacksAndMessages(null);
                localStopScan();
                isScanning = false;
                intervalTime = default_intervalTime;
                scanTime = default_scanTime;
                totalTime = default_totalTime;
                notifyBleStoppedScan();
        }
    };


    ///isEnabled
    public Boolean isEnabled() {
        if (mLeBluetooth == null) {
            return false;
        }

        return mLeBluetooth.isEnabled();
    }

    ///isSupportBluetooth
    public Boolean isSupportBluetooth() {
        if (mLeBluetooth == null) {
            return false;
        }

        return mLeBluetooth.isSupportBluetooth();
    }

    ///isSupportBle
    public Boolean isSupportBle() {
        if (mLeBluetooth == null) {
            return false;
        }

        return mLeBluetooth.isSupportBle();
    }

    ///isSupportAdvertiser
    public Boolean isSupportAdvertiser() {
        if (mLeBluetooth == null) {
            return false;
        }

        return mLeBluetooth.isSupportAdvertiser();
    }

    ///enable
    public Boolean enable() {
        if (mLeBluetooth == null) {
            return false;
        }

        return mLeBluetooth.enable();
    }

    ///startAdvertiser
    public synchronized void startAdvertiser(UUID uuid) {
        if (mLeBluetooth == null) {
            return;
        }

        mLeBluetooth.startAdvertiser(uuid);
    }

    ///startAlwaysAdvertiser
    public synchronized void startAlwaysAdvertiser( UUID uuid) {
        if (mLeBluetooth == null) {
            return;
        }

        mLeBluetooth.startAlwaysAdvertiser( uuid);
    }

    public synchronized void stopAlwaysAdvertiser() {
        if (mLeBluetooth == null) {
            return;
        }

        mLeBluetooth.stopAlwaysAdvertiser();
    }

    public synchronized void startLoopAdvertiser( UUID uuid) {
        if (mLeBluetooth == null) {
            return;
        }

        mLeBluetooth.startLoopAdvertiser( uuid);
    }

    /**
     * Passes the whole UUID list through; loop start and stop events return through
     * onLocalLoopAdvertiseStart and onLocalLoopAdvertiseStop.
     */
    public synchronized void startLoopAdvertisers( ArrayList<UUID> uuid) {
        if (mLeBluetooth == null) {
            return;
        }

        mLeBluetooth.startLoopAdvertisers( uuid);
    }

    public synchronized void stopLoopAdvertiser() {
        if (mLeBluetooth == null) {
            return;
        }

        mLeBluetooth.stopLoopAdvertiser();
    }

    ///-------------------------------------------------
    ///          OnLocalScanListener CallBack
    @Override
    public void onLocalScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Each scan result is relayed to every listener; all of them receive the same scanRecord
        // array reference.
        notifyBleScan(device , rssi , scanRecord);
    }

    @Override
    public void onLocalScanFail(int error) {
        notifyBleScanFail(error);
    }

    @Override
    public void onLocalStartedScan() {
        // Radio-level start and stop are only logged. Listeners hear onBleStartedScan and
        // onBleStoppedScan once per cycle, from the start methods and the ending paths, and not
        // for each burst.
        RBQLog.i("--<开始扫描>--");
    }

    @Override
    public void onLocalStoppedScan() {
        RBQLog.i("--<停止扫描>--");
    }

    ///-------------------------------------------------
    ///          OnLocalLoopAdvertiseListener callback
    @Override
    public void onLocalLoopAdvertiseStart() {
        // Relayed on the main thread to the loop-advertise listeners.
        notifyBleLoopAdvertiseStart();
    }

    @Override
    public void onLocalLoopAdvertiseStop() {
        notifyBleLoopAdvertiseStop();
    }

    ///-------------------------------------------------
    ///          OnLocalAdvertiseListener callback
    @Override
    public void onLocalAdvertiseStart() {
        notifyBleAdvertiseStart();
    }

    @Override
    public void onLocalAdvertiseStop() {
        notifyBleAdvertiseStop();
    }

    ///-------------------------------------------------
    ///          OnLocalAlwaysAdvertiseListener callback
    @Override
    public void onLocalAlwaysAdvertiseStart() {
        notifyBleAlwaysAdvertiseStart();
    }

    @Override
    public void onLocalAlwaysAdvertiseStop() {
        notifyBleAlwaysAdvertiseStop();
    }

    ///-------------------------------------------------
    ///  释放
    public void release() {
        // Only detaches this manager from LeBluetooth. mLeBluetooth is kept, so the query and
        // control methods still reach it, and this manager's listener lists and any queued scan
        // Runnables are left as they are.
        if (mLeBluetooth != null) {
            mLeBluetooth.unRegisterLocalLoopAdvertiseListener(this);
            mLeBluetooth.unRegisterLocalScanListener(this);
            mLeBluetooth.unRegisterLocalAdvertiseListener(this);
            mLeBluetooth.unRegisterLocalAlwaysAdvertiseListener(this);

        }
    }

    public void connect(Context context, Peripheral peripheral){
        // A null peripheral is ignored and the previously stored one is kept. This path does not
        // depend on init.
        if(peripheral == null) return;
        this.peripheral = peripheral;
        this.peripheral.connect(context);
    }
}
