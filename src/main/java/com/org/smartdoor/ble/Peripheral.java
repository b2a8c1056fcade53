/*
 * Wraps one remote Bluetooth LE device as a GATT client: it tracks the link through a small state
 * machine, runs read, write and notification commands over it, and reports each result to that
 * command's callback. Commands from sendCommand wait in mInputCommandQueue and move into
 * mOutputCommandQueue while in flight. The GATT callbacks answer the head of that queue and then
 * call commandCompleted to start the next command, so reads and writes normally run one at a time.
 * A main-looper timeout fails or retries the head command, and a per-command delay can space
 * commands after the last result. Subclasses hook in through the protected on* methods, and
 * incoming notification data is routed through mNotificationCallbacks.
 */
package com.org.smartdoor.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.org.smartdoor.utils.Arrays;
import com.org.smartdoor.utils.RBQLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The class itself is the callback given to connectGatt, so every GATT event for this device
 * arrives at the overrides below.
 */
public class Peripheral extends BluetoothGattCallback {

    private static final String TAG = "Peripheral";

    private final class ConnectTimeoutRunnable implements Runnable {

        @Override
        public void run() {
        }
    }

    /**
     * Subclass hook called with the full service list once discovery succeeds; the default does
     * nothing.
     */
    protected void onServicesDiscovered(List<BluetoothGattService> gattServices){

    }

    /**
     * Subclass hook for notification or indication data. The service UUID, characteristic UUID and
     * tag come from the ENABLE_NOTIFY command that enabled the route, not from the incoming
     * characteristic.
     */
    protected void onDataChangeNotify(byte[] data, UUID serviceUUID, UUID characteristicUUID, Object tag){

    }

    /**
     * Connection states, each a distinct bit value. connState holds one at a time, moving IDLE,
     * CONNECTING, CONNECTED, DISCONNECTING and back to IDLE. CLOSED is set only briefly inside the
     * disconnect callback.
     */
    public static final int CONN_STATE_IDLE = 1;
    public static final int CONN_STATE_CONNECTING = 2;
    public static final int CONN_STATE_CONNECTED = 4;
    public static final int CONN_STATE_DISCONNECTING = 8;
    public static final int CONN_STATE_CLOSED = 16;

    public static final int maxMtu = 512;

    /** The descriptor through which a remote device is asked to notify or indicate. */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // 信号更新 2 秒
    public static final int RSSI_UPDATE_TIME_INTERVAL = 2000; // 2 seconds
    /**
     * Whether RSSI polling should run. It is read by onConnected and by each run of
     * rssiUpdateRunnable, which stops rescheduling itself once this is false.
     */
    protected boolean monitorRssi;
    /**
     * Polling period in milliseconds; it stays 10000 unless startMonitoringRssi sets it.
     */
    protected int updateIntervalMill = 10000;

    protected int rssi;
    protected String name;
    protected String mac;
    /**
     * Cache filled lazily by getMacBytes.
     */
    protected byte[] macBytes;

    protected byte[] scanRecord;
    protected BluetoothDevice device;
    protected BluetoothGatt gatt;
    /**
     * Current ATT MTU in bytes. It starts at the BLE default of 23 and is replaced by
     * onMtuChanged.
     */
    protected int mtu = 23;
    /**
     * Device type as reported by BluetoothDevice.getType at construction.
     */
    protected int type;

    /**
     * 每个指令的超时时间 (毫秒)
     */
    protected int commandTimeoutMill;

    /**
     * Wall-clock millis of the last command result, whether success, error or timeout. A value of
     * 0 means none since connect, which lets the first delayed command run at once.
     */
    protected long lastTime;

    /**
     * 等待输入队列
     */
    protected final Queue<BleCommandContext> mInputCommandQueue = new ConcurrentLinkedQueue<BleCommandContext>();
    /**
     * 当前正在处理的指令队列(主要用于超时)
     */
    protected final Queue<BleCommandContext> mOutputCommandQueue = new ConcurrentLinkedQueue<BleCommandContext>();
    /**
     * Notification routes keyed by generateHashKey. Each holds the ENABLE_NOTIFY command whose
     * UUIDs and tag onCharacteristicChanged passes on.
     */
    protected final Map<String, BleCommandContext> mNotificationCallbacks = new ConcurrentHashMap<String, BleCommandContext>();
    /**
     * All three handlers post to the main looper, so the timeout, RSSI and delay runnables run on
     * the main thread.
     */
    protected final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    protected final Handler rssiUpdateHandler = new Handler(Looper.getMainLooper());
    protected final Handler delayHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards connState and the connect and disconnect transitions.
     */
    private final Object mStateLock = new Object();
    /**
     * Guards the processing flag.
     */
    private final Object mProcessLock = new Object();
    /** The command that commandDelayRunnable runs once its delay has passed. */
    private BleCommandContext delayedCommandContext;

    /**
     * True while a read or write sits in mOutputCommandQueue awaiting its GATT callback. It is
     * changed under mProcessLock, except in clear, which resets it directly.
     */
    protected Boolean processing = false;

    private int connState = CONN_STATE_IDLE;


    /**
     * Starts IDLE with a 30-second command timeout; name, address and type are read from the
     * device once, here.
     */
    public Peripheral(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.commandTimeoutMill = 30000;
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.name = device.getName();
        this.mac = device.getAddress();
        type = device.getType();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * 获取设备名
     */
    public String getDeviceName() {
        return name;
    }


    public String getMacAddress() {
        return mac;
    }

    /**
     * Parses the colon-separated address into one byte per hex field, so a field "1F" becomes
     * 0x1F, then passes 0 and n - 1 to the utils Arrays.reverse. The array is cached, so later
     * calls return the same one.
     */
    public byte[] getMacBytes() {
        if (macBytes == null) {
            String mac = getMacAddress();
            String[] r = mac.split(":");
            int n = r.length;
            macBytes = new byte[n];
            for (int i = 0; i < n; ++i) {
                macBytes[i] = (byte) (Integer.parseInt(r[i], 16) & 0xFF);
            }
            Arrays.reverse(macBytes, 0, n - 1);
        }
        return macBytes;
    }


    public int getType() {
        return type;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * 当前 MTU
     */
    public int getMtu(){
        return mtu;
    }
    /**
     * 最大包大小
     */
    public int getMaxDataLength(){
        // Usable payload per write is the MTU minus the 3-byte ATT header: 20 bytes at the default
        // MTU of 23, and 182 after a change to 185.
        return mtu - 3;
    }

    /**
     * 是否连接
     */
    public boolean isConnected() {
        // No gatt means connect never obtained one, so the state is not consulted.
        if (gatt == null){
            return false;
        }
        synchronized (mStateLock) {
            return connState == CONN_STATE_CONNECTED;
        }
    }

    /**
     * 返回连接状态
     */
    public int getConnState() {
        return connState;
    }

    /**
     * 连接设备
     * @param context  context
     */
    public void connect(Context context) {
        // lastTime is reset on every call, even when not IDLE, so the next delayed command runs
        // without waiting.
        synchronized (mStateLock) {
            lastTime = 0;
            // Only an IDLE peripheral starts a connection; in any other state the call does
            // nothing further.
            if (connState == CONN_STATE_IDLE) {
                RBQLog.d("connect " + getDeviceName() + " -- " + getMacAddress());
                connState = CONN_STATE_CONNECTING;
                // autoConnect is false, so this is a direct connection attempt; the outcome
                // arrives in onConnectionStateChange.
                gatt = device.connectGatt(context, false, this);
                // With no gatt, disconnect sees CONNECTING, clears all command state and sets
                // IDLE. This thread already holds mStateLock, which Java locks allow re-entering.
                // The state is then set again and onDisconnected runs, so listeners see the failed
                // attempt.
                if (gatt == null){
                    disconnect();
                    connState = CONN_STATE_IDLE;
                    onDisconnected();
                    return;
                }
            }
        }
    }

    /**
     * 断开连接并释放资源
     */
    public void disconnect() {
        synchronized (mStateLock) {
            // Only CONNECTING or CONNECTED proceed. A call in IDLE, DISCONNECTING or CLOSED
            // returns at once, so repeated calls have no effect.
            if (!(connState == CONN_STATE_CONNECTING || connState == CONN_STATE_CONNECTED)) {
                return;
            }
        }
        RBQLog.d("disconnect " + getDeviceName() + " -- " + getMacAddress());
        // Runs outside the lock. It drops waiting and in-flight commands without calling their
        // callbacks, stops RSSI polling and timers, and forgets notification routes.
        clear();
        // From CONNECTED only a disconnect is requested, and close happens when
        // onConnectionStateChange reports the drop. While still connecting, the gatt is closed
        // here at once; a closed gatt reports nothing, so the state ends at IDLE here, as it does
        // there.
        synchronized (mStateLock) {
            if (gatt != null) {
                if (connState == CONN_STATE_CONNECTED) {
                    gatt.disconnect();
                    connState = CONN_STATE_DISCONNECTING;
                } else {
                    gatt.disconnect();
                    gatt.close();
                    connState = CONN_STATE_IDLE;
                    onDisconnected();
                }
            } else {
                // With no gatt to release, the state just returns to IDLE; onDisconnected is not
                // called on this path.
                connState = CONN_STATE_IDLE;
            }
        }
    }

    /**
     * Resets all command and polling state; disconnect and the disconnect callback both use it.
     */
    private void clear(){
        processing = false;
        stopMonitoringRssi();
        cancelCommandTimeoutTask();

        mInputCommandQueue.clear();
        mOutputCommandQueue.clear();

        mNotificationCallbacks.clear();
        delayHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Accepted only while CONNECTED; otherwise it returns false and the callback is never called.
     * True means queued or started, not completed.
     */
    public boolean sendCommand(BleCommand.Callback callback, BleCommand command){
        synchronized (mStateLock) {
            if (connState != CONN_STATE_CONNECTED) {
                return false;
            }
        }
        postCommand(new BleCommandContext(callback, command));

        return true;
    }
    /**
     * 开始监测rssi的变化
     */
    public final void startMonitoringRssi(int time) {
        // Only records the flag and interval, since polling is scheduled from onConnected. If no
        // loop is running, nothing changes until the next connection; a loop already running picks
        // up the new interval on its next reschedule.
        monitorRssi = true;

        // A non-positive time falls back to 2000 ms: 0 or -5 give 2000, and 500 gives 500.
        if (time <= 0) {
            updateIntervalMill = RSSI_UPDATE_TIME_INTERVAL;
        } else {
            updateIntervalMill = time;
        }
    }

    /**
     * 停止对rssi的监控
     */
    public final void stopMonitoringRssi() {
        monitorRssi = false;
        rssiUpdateHandler.removeCallbacks(rssiUpdateRunnable);
        rssiUpdateHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置连接优先级
     * @param connectionPriority  {@link BluetoothGatt#CONNECTION_PRIORITY_LOW_POWER},
     *                                {@link BluetoothGatt#CONNECTION_PRIORITY_BALANCED},
     *                                or {@link BluetoothGatt#CONNECTION_PRIORITY_HIGH}
     * @return     是否请求成功
     */
    public final boolean requestConnectionPriority(int connectionPriority){
        // Below API 21 this returns false without touching gatt.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && gatt.requestConnectionPriority(connectionPriority);
    }

    protected void onConnected(){
        // Starts RSSI polling only if startMonitoringRssi was called earlier; the first read comes
        // one interval after this.
        enableMonitorRssi(monitorRssi);
    }

    protected void onDisconnected(){
        enableMonitorRssi(false);
    }

    /**
     * Enabling first removes any queued run, so repeated calls never leave two polling loops.
     */
    protected void enableMonitorRssi(boolean enable){
        if (enable){
            rssiUpdateHandler.removeCallbacks(rssiUpdateRunnable);
            rssiUpdateHandler.postDelayed(rssiUpdateRunnable, updateIntervalMill);
        } else {
            rssiUpdateHandler.removeCallbacks(rssiUpdateRunnable);
            rssiUpdateHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Self-rescheduling loop: each run asks for one RSSI read, whose result arrives in
     * onReadRemoteRssi, and posts itself again. An early return, when monitoring is off or the
     * link is down, ends the loop until it is enabled again.
     */
    private Runnable rssiUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!monitorRssi){
                return;
            }
            if (!isConnected()){
                return;
            }
            if (gatt != null) {
                gatt.readRemoteRssi();
            }
            rssiUpdateHandler.postDelayed(rssiUpdateRunnable, updateIntervalMill);
        }
    };

    /**
     * Its only caller here is sendCommand, and the command's delay field picks the path.
     */
    private void postCommand(BleCommandContext commandContext){
        // A negative delay skips mInputCommandQueue and the processing check, so the command runs
        // at once even while another is in flight. A delay of zero or more waits its turn.
        // mOutputCommandQueue is always locked before mProcessLock, as the timeout does.
        BleCommand.CommandType commandType = commandContext.bleCommand.type;
        if (commandContext.bleCommand.delay < 0){
            // 没有延迟的直接执行
            synchronized (mOutputCommandQueue){
                // Notify toggles complete at once and are never answered from the queue.
                if (commandType != BleCommand.CommandType.ENABLE_NOTIFY && commandType != BleCommand.CommandType.DISABLE_NOTIFY) {
                    mOutputCommandQueue.add(commandContext);
                }
                // Runs while holding mOutputCommandQueue, so the timeout runnable and
                // commandCompleted cannot interleave with the start of this command.
                processCommand(commandContext);
            }
        } else {
            // Queued first, then started only if nothing is in flight. Otherwise commandCompleted
            // picks it up once mOutputCommandQueue drains.
            mInputCommandQueue.add(commandContext);
            synchronized (mOutputCommandQueue) {
                synchronized (mProcessLock) {
                    if (!processing) {
                        processCommand();
                    }
                }
            }
        }
    }

    /**
     * 开始处理指令
     */
    private void processCommand(){
        // Takes the oldest waiting command and starts it, applying its delay. Callers hold
        // mOutputCommandQueue, and postCommand also holds mProcessLock.
        BleCommandContext commandContext;
        synchronized (mInputCommandQueue){
            if (mInputCommandQueue.isEmpty()){
                return;
            }
            commandContext = mInputCommandQueue.poll();
        }

        if (commandContext == null){
            return;
        }

        //只有读写指令才需要处理等待
        BleCommand.CommandType commandType = commandContext.bleCommand.type;
        // Read and write commands go into mOutputCommandQueue and set processing, because their
        // completion callbacks answer the head of that queue. Notify toggles skip both and
        // complete synchronously; only an enable's descriptor write is queued, in
        // enableNotification.
        if (commandType != BleCommand.CommandType.ENABLE_NOTIFY && commandType != BleCommand.CommandType.DISABLE_NOTIFY){
            synchronized (mOutputCommandQueue){
                mOutputCommandQueue.add(commandContext);
            }
            synchronized (mProcessLock) {
                if (!processing) {
                    processing = true;
                }
            }
        }

        // With delay 100 and the last result 150 ms ago, the command runs now. With the last
        // result 40 ms ago, it is posted to run a full 100 ms from now, not the 60 ms that remain.
        int waitTime = commandContext.bleCommand.delay;
        if (waitTime > 0){
            //等到规定时间执行
            long currentTime = System.currentTimeMillis();
            if (lastTime == 0 || currentTime - lastTime >= waitTime){
                processCommand(commandContext);
            } else {
                //延迟 waitTime 后执行
                delayedCommandContext = commandContext;
                delayHandler.postDelayed(commandDelayRunnable, waitTime);
            }
        } else {
            // A delay of zero runs the command at once.
            processCommand(commandContext);
        }
    }

    /**
     * 执行任务
     * @param commandContext 命令内容
     */
    private synchronized void processCommand(BleCommandContext commandContext){
        // Dispatches by type under this object's monitor, which onCharacteristicChanged also
        // takes. Reads and writes arm the timeout before starting, so the timer exists before any
        // GATT callback can cancel it. Notify toggles arm one only for a descriptor write, inside
        // enableNotification.
        BleCommand command = commandContext.bleCommand;
        BleCommand.CommandType type = command.type;
        RBQLog.i("processCommand : " + command.toString());
        switch (type){
            case READ:
                postCommandTimeoutTask();
                readCharacteristic(commandContext, command.serviceUUID, command.characteristicUUID);
                break;
            case WRITE:
                postCommandTimeoutTask();
                writeCharacteristic(commandContext, command.serviceUUID, command.characteristicUUID,
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                        command.data);
                break;
            case WRITE_NO_RESPONSE:
                postCommandTimeoutTask();
                writeCharacteristic(commandContext, command.serviceUUID, command.characteristicUUID,
                        BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE,
                        command.data);
                break;
            case ENABLE_NOTIFY:
                enableNotification(commandContext, command.serviceUUID, command.characteristicUUID);
                break;
            case DISABLE_NOTIFY:
                disableNotification(commandContext, command.serviceUUID, command.characteristicUUID);
                break;
        }
    }

    /**
     * 命令完成了
     * (通知可以立即执行，只有读写指令需要执行这个)
     */
    private void commandCompleted(){
        // Clears the in-flight flag and starts the next queued command, if there is one. A command
        // still in mOutputCommandQueue is in flight: the flag stays set and the next one waits.
        synchronized (mOutputCommandQueue) {
            synchronized (mProcessLock){
                processing = !mOutputCommandQueue.isEmpty();
                if (processing) {
                    return;
                }
            }
            // Called with mOutputCommandQueue still held, so a concurrently posted command cannot
            // start between the flag clearing and this call.
            processCommand(); //执行下一条
        }
    }

    /**
     * Copies the command and callback out before clear nulls them, then reports. A context with no
     * callback, such as the descriptor-write marker from enableNotification, only updates
     * lastTime.
     */
    private void commandSuccess(BleCommandContext commandContext, Object data){
        RBQLog.d("commandSuccess");
        lastTime = System.currentTimeMillis();
        if (commandContext != null) {
            BleCommand command = commandContext.bleCommand;
            BleCommand.Callback callback = commandContext.callback;
            commandContext.clear();
            if (callback != null) {
                callback.success(this, command, data);
            }
        }
    }

    private void commandSuccess(Object data){
        // Answers whichever context heads mOutputCommandQueue, the oldest in flight. On an empty
        // queue the poll gives null and only lastTime changes.
        commandSuccess(mOutputCommandQueue.poll(), data);
    }

    /**
     * Same sequence as commandSuccess, ending in the error callback with the given text.
     */
    private void commandError(BleCommandContext commandContext, String e){
        RBQLog.d("commandError: " + e);
        lastTime = System.currentTimeMillis();
        if (commandContext != null) {
            BleCommand command = commandContext.bleCommand;
            BleCommand.Callback callback = commandContext.callback;
            commandContext.clear();
            if (callback != null) {
                callback.error(this, command, e);
            }
        }
    }

    private void commandError(String e){
        commandError(mOutputCommandQueue.poll(), e);
    }

    /**
     * Clears the context and returns the callback's answer. True asks mCommandTimeoutRunnable to
     * retry the same command; false, or no callback, drops it.
     */
    private boolean commandTimeout(BleCommandContext commandContext){
        RBQLog.d("commandTimeout");
        lastTime = System.currentTimeMillis();
        if (commandContext != null) {
            BleCommand command = commandContext.bleCommand;
            BleCommand.Callback callback = commandContext.callback;
            commandContext.clear();
            if (callback != null) {
                return callback.timeout(this, command);
            }
        }
        return false;
    }

    /**
     * A timeout of zero or less disables timeouts altogether. Otherwise all pending messages are
     * removed first, so at most one timeout is pending, tied to the newest started command.
     */
    private void postCommandTimeoutTask(){
        // 设置超时
        if (commandTimeoutMill <= 0){
            return;
        }
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(mCommandTimeoutRunnable, commandTimeoutMill);
    }

    private void cancelCommandTimeoutTask(){
        // Every GATT completion callback calls this first, so a late timeout cannot fire for a
        // command already answered.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.removeCallbacks(commandDelayRunnable);
    }

    protected void onRssiChanged(){}

    protected void onMtuChanged(int mtu, int status){}



    /**
     * 读取gatt中serviceUUID服务下characteristicUUID指定的特征值
     * @param commandContext callback
     * @param serviceUUID 要查询的特征值所在的服务UUID
     * @param characteristicUUID 要查询的特征值的UUID
     */
    private void readCharacteristic(BleCommandContext commandContext, UUID serviceUUID, UUID characteristicUUID) {
        // The error text narrows as each step passes. A missing service gives its own message,
        // while a missing characteristic and a refused read share one.
        boolean succeed = false;
        String err = "service is not offered by the remote device";
        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service != null) {
            err = "read characteristic error";
            BluetoothGattCharacteristic readCharacteristic = service.getCharacteristic(characteristicUUID);
            if (readCharacteristic != null) {
                // True only means the platform accepted the request; the value arrives in
                // onCharacteristicRead, with the timeout armed in processCommand covering the
                // wait.
                if (gatt.readCharacteristic(readCharacteristic)) {
                    succeed = true;
                }
            }
        }

        // When the read cannot be started, the command leaves mOutputCommandQueue with the error
        // and the next command starts at once.
        if (!succeed) {
            // Removed by identity rather than polled, because this context need not be the head of
            // the queue.
            mOutputCommandQueue.remove(commandContext);
            commandError(commandContext, err);
            commandCompleted();
        }
    }

    /**
     * 向gatt中serviceUUID服务下characteristicUUID指定的特征值写入数据value, 数据写入成功后调用onCharacteristicWrite
     * @param commandContext callback
     * @param serviceUUID 要写入数据的特征值所在的服务UUID
     * @param characteristicUUID 要写入数据的特征值的UUID
     * @param writeType  当一个特征值有写属性时非常有用, WRITE_TYPE_NO_RESPONSE / WRITE_TYPE_DEFAULT / WRITE_TYPE_SIGNED
     * @param value 需要传送到远程设备的数据
     */
    private void writeCharacteristic(BleCommandContext commandContext, UUID serviceUUID, UUID characteristicUUID, int writeType, byte[] value) {
        Log.i(TAG, "写入指令: " + Arrays.bytesToPrefixedUpperHexString(value, ","));
        boolean succeed = false;
        String err = "service is not offered by the remote device";
        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service != null) {
            err = "no characteristic";
            // A characteristic with this UUID but without the property that the write type needs
            // is not found, giving "no characteristic".
            BluetoothGattCharacteristic writeCharacteristic = findWritableCharacteristic(service, characteristicUUID, writeType);
            if (writeCharacteristic != null) {
                // An empty text marks that the characteristic was found; it is replaced if the
                // platform refuses the write.
                err = "";
                writeCharacteristic.setValue(value);
                writeCharacteristic.setWriteType(writeType);
                if (!gatt.writeCharacteristic(writeCharacteristic)) {
                    err = "write characteristic error";
                } else {
                    // The outcome arrives in onCharacteristicWrite, which answers the head of
                    // mOutputCommandQueue.
                    succeed = true;
                }
            }
        }

        if (!succeed) {
            mOutputCommandQueue.remove(commandContext);
            commandError(commandContext, err);
            commandCompleted();
        }
    }

    private void enableNotification(BleCommandContext commandContext, UUID service, UUID characteristic){
        RBQLog.i("enableNotification");
        boolean succeed = false;
        String err =  "service is not offered by the remote device";
        BluetoothGattService nService = this.gatt.getService(service);
        if (nService != null) {
            err = "no characteristic";
            BluetoothGattCharacteristic notifyCharacteristic = this.findNotifyCharacteristic(nService, characteristic);

            if (notifyCharacteristic != null) {
                err = "";
                // This sets the local notification flag, then writes the client configuration
                // descriptor, if the characteristic has one, so that the remote device sends. The
                // context is stored under the service UUID, characteristic UUID and instance id,
                // replacing any earlier one with the same key.
                if (this.gatt.setCharacteristicNotification(notifyCharacteristic, true)) {
                    RBQLog.i("打开通知成功! uuid:" + characteristic.toString());

                    // 添加
                    String key = generateHashKey(service, notifyCharacteristic);
                    mNotificationCallbacks.put(key, commandContext);
                    succeed = true;
                    // The descriptor write waits in mOutputCommandQueue, without a callback, until
                    // onDescriptorWrite answers it; the next command waits for it as for a write.
                    BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    if (descriptor != null) {
                        // Notifications are requested when the characteristic supports them.
                        // Otherwise it was found by its indicate property, so indications are
                        // requested.
                        descriptor.setValue((notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        // This marker shares the command but has no callback. When
                        // onDescriptorWrite answers it, only lastTime changes and the caller hears
                        // nothing more.
                        BleCommandContext descriptorWrite = new BleCommandContext(null, commandContext.bleCommand);
                        mOutputCommandQueue.add(descriptorWrite);
                        postCommandTimeoutTask();
                        // On refusal the timeout, the marker and the route are all undone, so
                        // nothing waits on a write that never started.
                        if (!this.gatt.writeDescriptor(descriptor)) {
                            cancelCommandTimeoutTask();
                            mOutputCommandQueue.remove(descriptorWrite);
                            mNotificationCallbacks.remove(key);
                            succeed = false;
                            err = "write description failed";
                        }
                    }
                } else {
                    err = "enable notification error";
                }
            }
        }

        // A successful enable calls no success callback; only a failure reaches the callback. The
        // command completes here either way, and a descriptor write still waiting in
        // mOutputCommandQueue holds back the next command.
        if (!succeed) {
            commandError(commandContext, err);
        }
        // The notify command itself never entered mOutputCommandQueue. This therefore starts the
        // next command only when no marker or other command is still in flight.
        commandCompleted(); //执行下一条
    }

    /**
     * Turns off only the local notification flag and sends no descriptor write, so the command
     * finishes synchronously and never enters mOutputCommandQueue.
     */
    private void disableNotification(BleCommandContext commandContext, UUID service, UUID characteristic){
        boolean succeed = false;
        String err = "service is not offered by the remote device";
        BluetoothGattService nService = this.gatt.getService(service);
        if (nService != null) {
            err = "no characteristic";
            BluetoothGattCharacteristic notifyCharacteristic = this.findNotifyCharacteristic(nService, characteristic);

            if (notifyCharacteristic != null) {
                String key = generateHashKey(service, notifyCharacteristic);
                // Removed before the platform call, so data arriving from now on is no longer
                // forwarded, even if disabling then fails.
                mNotificationCallbacks.remove(key); //立即移除回调
                err = "";

                if (this.gatt.setCharacteristicNotification(notifyCharacteristic, false)) {
                    succeed = true;
                    RBQLog.i("关闭通知成功! uuid:" + characteristic.toString());
                }else {
                    err = "disable notification error";
                }
            }
        }

        if (!succeed) {
            commandError(commandContext, err);
        }
        commandCompleted();
    }

    /**
     * Returns the first characteristic with this UUID that has the property the write type needs,
     * or null if there is none. WRITE_TYPE_NO_RESPONSE needs PROPERTY_WRITE_NO_RESPONSE, and every
     * other type needs PROPERTY_WRITE.
     */
    private BluetoothGattCharacteristic findWritableCharacteristic(BluetoothGattService service, UUID characteristicUUID, int writeType) {
        int writeProperty;
        if (writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
            writeProperty = BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        } else {
            writeProperty = BluetoothGattCharacteristic.PROPERTY_WRITE;
        }

        Iterator<BluetoothGattCharacteristic> iterator = service.getCharacteristics().iterator();

        BluetoothGattCharacteristic characteristic;
        // The loop keeps taking the next characteristic while either test fails, and returns null
        // once the list runs out.
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            characteristic = iterator.next();
        } while((characteristic.getProperties() & writeProperty) == 0 || !characteristicUUID.equals(characteristic.getUuid()));

        return characteristic;
    }

    /**
     * Makes two passes over the service, first for a matching characteristic with notify, then for
     * one with indicate. Notify therefore wins even when an indicate entry with the same UUID
     * comes earlier: a list of [C indicate, C notify] returns the second.
     */
    private BluetoothGattCharacteristic findNotifyCharacteristic(BluetoothGattService service, UUID characteristicUUID) {
        BluetoothGattCharacteristic characteristic = null;
        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
        Iterator<BluetoothGattCharacteristic> iterator = characteristics.iterator();

        BluetoothGattCharacteristic candidate;
        while(iterator.hasNext()) {
            candidate = iterator.next();
            if ((candidate.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 && characteristicUUID.equals(candidate.getUuid())) {
                characteristic = candidate;
                break;
            }
        }

        if (characteristic != null) {
            return characteristic;
        } else {
            iterator = characteristics.iterator();

            while(iterator.hasNext()) {
                candidate = iterator.next();
                if ((candidate.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0 && characteristicUUID.equals(candidate.getUuid())) {
                    characteristic = candidate;
                    break;
                }
            }

            return characteristic;
        }
    }

    /**
     * Pairs a command with its caller's callback while it waits or is in flight. clear nulls both,
     * so a context already reported cannot report again.
     */
    private static final class BleCommandContext {
        public BleCommand bleCommand;
        public BleCommand.Callback callback;
        public long time;

        public BleCommandContext(BleCommand.Callback callback, BleCommand bleCommand) {
            this.callback = callback;
            this.bleCommand = bleCommand;
        }

        public void clear(){
            callback = null;
            bleCommand = null;
        }
    }

    /**
     * Sizes of 20 or less, or any size before API 21, return false with no request sent. True only
     * means the request went out; the agreed size arrives in onMtuChanged.
     */
    public boolean requestMtu(int mtu){
        if (gatt == null) return false;
        Log.d("BLE", "setMTU " + mtu);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mtu > 20) {
            boolean ret = gatt.requestMtu(mtu);
            Log.d("BLE", "requestMTU " + mtu + " ret=" + ret);
            return ret;
        } else {
            return false;
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        RBQLog.d("onConnectionStateChange "+" status" + " :" + status + " "+"state" + " : " + newState );

        // On connect the state becomes CONNECTED and service discovery is requested. onConnected
        // runs as soon as that request is accepted, before services are known, and a refused
        // request disconnects at once.
        if (newState == BluetoothProfile.STATE_CONNECTED) {  //连接成功
            synchronized (mStateLock) {
                connState = CONN_STATE_CONNECTED;
                RBQLog.i("连接状态--改变: "+"已连接");
            }
            // 收集基本信息
            if (gatt != null && gatt.discoverServices()) {
                RBQLog.i("连接成功，已调用 "+"discoverServices ");
                onConnected();
            } else {
                RBQLog.d("远程设备发现服务失败 status = " + newState);
                disconnect();
            }
        } else {   //断开连接
            synchronized (mStateLock) {
                RBQLog.d("连接断开");
                if (gatt != null) {
                    gatt.close();
                    connState = CONN_STATE_CLOSED;
                }
                clear();
                connState = CONN_STATE_IDLE;
                onDisconnected();
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        super.onServicesDiscovered(g, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            List<BluetoothGattService> gattServices = g.getServices();
            RBQLog.i("发现服务成功!");
            // Logs each service and characteristic with its property flags before calling the
            // subclass hook.
            for (int i = 0; i < gattServices.size(); i++) {
                BluetoothGattService gattService = gattServices.get(i);
                String uuid = gattService.getUuid().toString();
                RBQLog.i("service ["+i+"] Uuid: " + uuid);
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (int j = 0; j < gattCharacteristics.size(); j++) {
                    BluetoothGattCharacteristic gattCharacteristic = gattCharacteristics.get(j);
                    String characteristicUuid = gattCharacteristic.getUuid().toString();

                    //获取该特征值的权限类型
                    StringBuilder propertyBuilder = new StringBuilder("( ");
                    int properties = gattCharacteristic.getProperties();
                    if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                        propertyBuilder.append("[可读]");
                    }
                    if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                        propertyBuilder.append("[写无应答]");
                    }
                    if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                        propertyBuilder.append("[写有应答]");
                    }
                    if (((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
                            || ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0)) {
                        propertyBuilder.append("[通知]");
                    }
                    RBQLog.i("service ["+i+"] characteristic ["+j+"] Uuid: " + characteristicUuid + propertyBuilder.append(" )").toString());
                }
            }
            onServicesDiscovered(gattServices);
        } else {
            RBQLog.d("发现服务失败");
            // A failed discovery drops the connection, which onConnectionStateChange then
            // finishes.
            disconnect();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(g, characteristic);
        synchronized (this) {
            // Builds the key from the characteristic's own service UUID, matching the key stored
            // in enableNotification. Data for a characteristic never enabled here, or since
            // disabled, is dropped.
            String key = generateHashKey(characteristic);
            BleCommandContext commandContext = mNotificationCallbacks.get(key);
            if (commandContext != null) {
                onDataChangeNotify(characteristic.getValue(),
                        commandContext.bleCommand.serviceUUID,
                        commandContext.bleCommand.characteristicUUID,
                        commandContext.bleCommand.tag);
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(g, characteristic, status);
        // Each completion callback cancels the timeout, answers the head of mOutputCommandQueue,
        // then calls commandCompleted to start the next command.
        cancelCommandTimeoutTask();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            commandSuccess(characteristic.getValue());
        } else {
            commandError("read characteristic failed");
        }
        commandCompleted();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(g, characteristic, status);
        cancelCommandTimeoutTask();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            commandSuccess(null);
        } else {
            commandError("write characteristic fail");
        }
        commandCompleted();
    }

    @Override
    public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(g, descriptor, status);
        cancelCommandTimeoutTask();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            commandSuccess(descriptor.getValue());
        } else {
            commandError("read description failed");
        }
        commandCompleted();
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(g, descriptor, status);
        cancelCommandTimeoutTask();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // This is where the marker queued by enableNotification leaves mOutputCommandQueue.
            commandSuccess(null);
        } else {
            commandError("write description failed");
        }
        commandCompleted();
    }



    @Override
    public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
        super.onReadRemoteRssi(g, rssi, status);
        // Only a successful read with a different value updates rssi and calls onRssiChanged;
        // equal readings are not reported.
        if (status == BluetoothGatt.GATT_SUCCESS && rssi != this.rssi) {
            this.rssi = rssi;
            onRssiChanged();
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
        super.onMtuChanged(g, mtu, status);
        // The value is stored whatever the status, and the subclass hook receives the status to
        // judge it.
        this.mtu = mtu;
        RBQLog.d("mtu changed : " + mtu);
        onMtuChanged(mtu, status);
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt g, int status) {
        super.onReliableWriteCompleted(g, status);
    }


    private String generateHashKey(BluetoothGattCharacteristic characteristic) {
        return generateHashKey(characteristic.getService().getUuid(), characteristic);
    }

    /**
     * Joins service UUID, characteristic UUID and instance id with "|", for example "S|C|0". The
     * instance id keeps two characteristics with the same UUID apart.
     */
    private String generateHashKey(UUID serviceUUID, BluetoothGattCharacteristic characteristic) {
        return serviceUUID + "|" + characteristic.getUuid() + "|" + characteristic.getInstanceId();
    }

    // 防止超时
    private Runnable mCommandTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // 超时失败
            synchronized (mOutputCommandQueue) {
                // Only the head is timed, as it is the command the last armed timeout belongs to.
                BleCommandContext commandContext = mOutputCommandQueue.peek();
                if (commandContext != null) {
                    BleCommand bleCommand = commandContext.bleCommand;
                    BleCommand.Callback callback = commandContext.callback;
                    if (commandTimeout(commandContext)) {
                        //重试
                        commandContext.bleCommand = bleCommand;
                        commandContext.callback = callback;
                        processCommand(commandContext);
                    } else {
                        mOutputCommandQueue.poll();
                        commandCompleted(); //执行下一条
                    }
                }
            }
        }
    };

    private Runnable commandDelayRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs the delayed command once the delay has passed. Notify toggles are not in
            // mOutputCommandQueue, so the command is kept apart from it.
            synchronized (mOutputCommandQueue) {
                BleCommandContext commandContext = delayedCommandContext;
                if (commandContext != null) {
                    processCommand(commandContext);
                }
            }
        }
    };

    /**
     * Two peripherals are equal when they wrap equal devices, so scan results for the same device
     * compare equal whatever their rssi or scan record. hashCode agrees with this.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null){
            return false;
        }
        if (!(obj instanceof Peripheral)){
            return false;
        }
        Peripheral b = (Peripheral)obj;
        return device.equals(b.device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }
}
