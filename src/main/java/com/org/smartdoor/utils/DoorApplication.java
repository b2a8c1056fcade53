/*
 * Application subclass that, on process start, initialises the Bluetooth manager, binds
 * DoorService, and sets up the database, shake-detection and flashlight singletons.
 * ForegroundCallbacks watches activity lifecycles and calls notifyBecameForeground or
 * notifyBecameBackground, which fan out to every registered OnAppBecameForegroundListener. The
 * serviceStarted and serviceConnected flags guard the binding, so startDoorService binds at most
 * once until stopDoorService unbinds. A static Activity stack, filled by callers of addActivity,
 * lets screens be finished by instance, by class, from the top, or all at once.
 */
package com.org.smartdoor.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import com.org.smartdoor.ble.BleManager;
import com.org.smartdoor.ble.DoorService;
import com.org.smartdoor.database.DaoManager;
import com.org.smartdoor.ui.safe.ForegroundCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class DoorApplication extends Application {
    public final static String TAG = "DoorApplication";
    /**
     * Static, so it is shared by the whole process. Activities enter only through addActivity and
     * leave through the kill methods.
     */
    public static Stack<Activity> mActivityStack = new Stack<Activity>();
    /**
     * Set in onCreate, so share returns null if called before that.
     */
    private static DoorApplication instance;
    public ForegroundCallbacks foregroundCallbacks = new ForegroundCallbacks();

    /**
     * Set as soon as binding is requested, before the connection callback arrives.
     */
    protected boolean serviceStarted;
    /**
     * Set only by the ServiceConnection callbacks and cleared by stopDoorService.
     */
    protected boolean serviceConnected;
    public void addListener(OnAppBecameForegroundListener listener) {
        onAppBecameForegroundListeners.add(listener);
    }

    public void removeListener(OnAppBecameForegroundListener listener) {
        onAppBecameForegroundListeners.remove(listener);
    }

    public void notifyBecameForeground() {
        // Listeners are called in the order they were added. The list keeps duplicates, so a
        // listener added twice is called twice.
        for (OnAppBecameForegroundListener listener : onAppBecameForegroundListeners) {
            listener.onAppBecameForeground();
        }
    }

    public void notifyBecameBackground() {
        for (OnAppBecameForegroundListener listener : onAppBecameForegroundListeners) {
            listener.onAppBecameBackground();
        }
    }

    public interface OnAppBecameForegroundListener {
        void onAppBecameForeground();  // 应用回到前台
        void onAppBecameBackground();  // 应用回到后台
    }

    private final List<OnAppBecameForegroundListener> onAppBecameForegroundListeners = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Log.i(TAG, "onCreate: 应用创建");
        // 初始化蓝牙：
        BleManager.share().init(this);
        // Binding happens right after the Bluetooth manager is initialised. BIND_AUTO_CREATE
        // creates the service if it is not already running.
        startDoorService(DoorService.class);

        // 数据库
        DaoManager.share().init(this);
        DaoManager.share().getDaoMaster();
        DaoManager.share().getDaoSession();
        // 摇一摇
        ShakeManager.share().init(this);

        // 闪光灯
        FlashUtils.share().init(this);

        // 观察应用在前台还是在后台
        foregroundCallbacks.addListener(new ForegroundCallbacks.OnBecameForegroundListener() {
            @Override
            public void onBecameForeground() {
                notifyBecameForeground();
            }

            @Override
            public void onBecameBackground() {
                notifyBecameBackground();
            }
        });
        // The listener is added before registration, so the first lifecycle events already reach
        // notifyBecameForeground and notifyBecameBackground.
        registerActivityLifecycleCallbacks(foregroundCallbacks);
    }

    public void startDoorService(Class<? extends Service> clazz) {
        // Either flag blocks a second bind, so a call made while a bind is pending or active does
        // nothing.
        if (!serviceStarted && !serviceConnected) {
            serviceStarted = true;
            Intent intent = new Intent(this,clazz);
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        }
    }


    public void stopDoorService() {
        if (!serviceStarted) {
            return;
        }
        // Unbinds whether or not the connection has reported yet, and clears serviceConnected, as
        // unbinding brings no onServiceDisconnected.
        serviceStarted = false;
        serviceConnected = false;
        unbindService(mServiceConnection);
    }


    /**
     * Forwards to the protected methods so subclasses can override the connection handling.
     */
    protected final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
            DoorApplication.this.onServiceConnected(componentName, iBinder);
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
            DoorApplication.this.onServiceDisconnected(componentName);

        }

    };

    protected void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        RBQLog.i("service connected --> " + componentName.getShortClassName());
        serviceConnected = true;
    }

    protected void onServiceDisconnected(final ComponentName componentName) {
        RBQLog.i("service disconnected --> " + componentName.getShortClassName());
        // serviceStarted stays true, so startDoorService will not bind again until
        // stopDoorService clears it.
        serviceConnected = false;
    }


    /**
     * 这个函数在真实的系统环境中不会被回调到的，只有在一些模拟环境会使用。
     */
    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate");
        super.onTerminate();

        BleManager.share().release();
        // stopDoorService unbinds only when a bind was requested, and otherwise returns without
        // doing anything.
        stopDoorService();
        serviceStarted = false;
        serviceConnected = false;
        //反注册Application里面的监听应用生命周期的方法。
        unregisterActivityLifecycleCallbacks(foregroundCallbacks);

    }

    /**
     * 低内存的时候执行
     */
    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
        super.onLowMemory();
    }

    /**
     * 程序在内存清理的时候执行
     */
    @Override
    public void onTrimMemory(int level) {
        Log.d(TAG, "onTrimMemory");
        super.onTrimMemory(level);
    }

    /**
     * 程序配置改变的时候调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    public static DoorApplication share(){
        return instance;
    }

    // MARK ------ 栈操作 --------
    public Stack<Activity> getActivityStack()
    {
        return mActivityStack;
    }

    public void addActivity(Activity activity){
        mActivityStack.push(activity);
    }

    public void killActivity(Activity activity)
    {
        mActivityStack.remove(activity);
        activity.finish();
    }

    public void killActivity(Class<?> activityCls)
    {
        // 遍历副本，避免遍历时移除元素导致并发修改异常
        for (Activity activity : new ArrayList<>(mActivityStack))
        {
            // Matches the exact class only, so subclasses of activityCls are not finished.
            if (activity.getClass().equals(activityCls))
                killActivity(activity);
        }
    }

    public Activity getTopActivity()
    {
        // Throws EmptyStackException when no activity has been added.
        return mActivityStack.peek();
    }

    public void killTopActivity()
    {
        killActivity(getTopActivity());
    }

    public static void killAllActivity()
    {
        // Pops from the top, so activities finish from most recent to oldest, and the stack ends
        // empty.
        while (!mActivityStack.isEmpty())
        {
            Activity activity = mActivityStack.pop();
            activity.finish();
            System.out.println(activity.getClass().getSimpleName() + "is finishing...");
        }
    }

    public void exit(Context context)
    {
        // Activities are finished before the process is killed.
        killAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

        ActivityManager activityMgr = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        if (activityMgr == null) {
            return;
        }
        activityMgr.killBackgroundProcesses(context.getPackageName());
    }
    // MARK ------ 栈操作 --------
}
