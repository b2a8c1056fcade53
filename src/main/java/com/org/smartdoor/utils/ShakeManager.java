/*
 * Detects device shakes from the accelerometer and reports them to registered listeners as one of
 * three levels. share() returns a single shared instance; init must supply a Context before start,
 * which registers this object for accelerometer events at game rate, and stop unregisters it. Each
 * reading goes through onEventByDistance, which compares the absolute value on each axis, scaled
 * by 1000, against three thresholds and reports the highest level reached, at most once per
 * eventInterval. Listener calls run on the main thread, either directly or by posting to a
 * Handler.
 */
package com.org.smartdoor.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇单例类
 *
 */
public class ShakeManager implements SensorEventListener {

    /**
     * Single instance created lazily by share().
     */
    private static ShakeManager mThis;

    public static final int lowShakeLevelEvent = 0;

    public static final int middleShakeLevelEvent = 1;

    public static final int highShakeLevelEvent = 2;

    private long lastTime;

    private long lastEventTime;

    private Context mContext;

    private SensorManager mSensorManager;

    private Sensor mSensor;

    private float lastX;

    private float lastY;

    private float lastZ;

    /**
     * Minimum milliseconds between the reading that opens a measurement and the reading that is
     * evaluated.
     */
    private static final int measureTime = 20;

    /**
     * Minus one means the next reading only stamps the start time instead of being evaluated.
     */
    private long measureLastTime = -1;

    private static final int highSpeed = 6000;

    private static final int middleSpeed = 4000;

    private static final int lowSpeed = 2000;

    /**
     * Compared with an axis value times 1000, so 30000 matches an absolute reading above 30 in
     * sensor units.
     */
    public static final int highDistance = 30000;

    public static final int middleDistance = 25000;

    public static final int lowDistance = 20000;

    private static final int speedInterval = 50;

    /**
     * Minimum milliseconds between two notifications, so a single shake does not fire repeatedly.
     */
    private static final long eventInterval = 1000;

    public interface OnShakeListener {
        void onShake(int event);
    }

    /**
     * Bound to the main looper so listener callbacks can be moved onto the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void runOnUiThread(Runnable task) {
        if (isAndroidMainThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private static boolean isAndroidMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 回调监听
     */
    private final List<OnShakeListener> onShakeListeners = new ArrayList<OnShakeListener>();

    /**
     * 注册摇晃监听
     */
    public void registerShakeListener(OnShakeListener listener) {
        // The contains check stops a listener from being added twice, so it gets one callback per
        // event.
        if (!onShakeListeners.contains(listener)) {
            onShakeListeners.add(listener);
        }
    }

    /**
     * 注销摇晃监听
     */
    public void unregisterShakeListener(OnShakeListener listener) {
        onShakeListeners.remove(listener);
    }

    /**
     * 通知摇晃监听者
     */
    public void notifyShakeListener(final int event) {
        // Each listener gets its own Runnable; off the main thread they are posted in list order.
        for (final OnShakeListener onShakeListener : onShakeListeners) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onShakeListener.onShake(event);
                }
            });
        }
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ShakeManager share() {
        if (mThis == null) {
            mThis = new ShakeManager();
        }
        return mThis;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void start() {
        // Uses mContext, so init must have run first; if no accelerometer is available, nothing is
        // registered and no events arrive.
        mSensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (mSensor != null && mSensorManager != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        onEventByDistance(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    private void onEventByDistance(SensorEvent event) {

        long nowTime = System.currentTimeMillis();
        // After a reset the first reading only stamps the time, so evaluated readings alternate
        // with stamping ones.
        if (measureLastTime == -1){
            measureLastTime = nowTime;
            return;
        }
        if (nowTime - measureLastTime < measureTime) return;
        // During the cooldown measureLastTime stays set, so the first reading after it ends is
        // evaluated straight away.
        if (nowTime - lastEventTime < eventInterval) return;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // For example, x = -27.4 gives 27400, which is above 25000 but not 30000, so a
        // middle-level event is sent.
        int miliX = (int)(Math.abs(x) * 1000);
        int miliY = (int)(Math.abs(y) * 1000);
        int miliZ = (int)(Math.abs(z) * 1000);

        measureLastTime = -1;

        // Levels are checked from highest down, so a reading past several thresholds reports only
        // the highest; below 20000 on every axis nothing is sent and lastEventTime is unchanged.
        if (miliX > highDistance || miliY > highDistance || miliZ > highDistance) {
            RBQLog.i(" 1 absX:"+miliX+"; absY:"+miliY+"; absZ:"+miliZ);
            lastEventTime = nowTime;
            notifyShakeListener(highShakeLevelEvent);
        } else if (miliX > middleDistance || miliY > middleDistance || miliZ > middleDistance) {
            RBQLog.i(" 2 absX:"+miliX+"; absY:"+miliY+"; absZ:"+miliZ);
            lastEventTime = nowTime;
            notifyShakeListener(middleShakeLevelEvent);
        } else if (miliX > lowDistance || miliY > lowDistance || miliZ > lowDistance) {
            RBQLog.i(" 3 absX:"+miliX+"; absY:"+miliY+"; absZ:"+miliZ);
            lastEventTime = nowTime;
            notifyShakeListener(lowShakeLevelEvent);
        }
    }

    private void onEventBySpeed(SensorEvent event) {
        long nowTime = System.currentTimeMillis();
        if (measureLastTime == -1){
            measureLastTime = nowTime;
            return;
        }
        // Speed mode samples at most once per speedInterval milliseconds, tracked in lastTime.
        if (nowTime - lastTime < speedInterval) return;
        lastTime = nowTime;

        float nowX = event.values[0];
        float nowY = event.values[1];
        float nowZ = event.values[2];

        // Deltas are taken against the previous sample; lastX, lastY and lastZ start at zero, so
        // the first delta is the raw reading.
        float deltaX = nowX - lastX;
        float deltaY = nowY - lastY;
        float deltaZ = nowZ - lastZ;

        lastX = nowX;
        lastY = nowY;
        lastZ = nowZ;

        double totalPath = Math.sqrt(deltaX*deltaX + deltaY*deltaY + deltaZ*deltaZ);
        // For example, a change vector of length 25 gives 25 / 50 * 10000 = 5000, which is at
        // least 4000 but under 6000, so a middle-level event is sent.
        double speed = totalPath / speedInterval * 10000;

        measureLastTime = -1;
        // The last sample is stored before this cooldown check, so deltas always compare
        // consecutive samples even while events are suppressed.
        if (nowTime - lastEventTime < eventInterval) {
            return;
        }
        if (speed >= highSpeed) {
            lastEventTime = nowTime;
            notifyShakeListener(highShakeLevelEvent);
        } else if (speed >= middleSpeed) {
            lastEventTime = nowTime;
            notifyShakeListener(middleShakeLevelEvent);
        } else if (speed >= lowSpeed) {
            lastEventTime = nowTime;
            notifyShakeListener(lowShakeLevelEvent);
        }

    }
}
