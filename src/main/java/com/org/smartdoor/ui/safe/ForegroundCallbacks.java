/*
 * Counts started activities through the lifecycle callbacks. It tells the registered listeners
 * when the count rises from 0 to 1 (foreground) or falls back to 0 (background). Only
 * onActivityStarted and onActivityStopped do work. The object must be registered with the
 * Application to receive these calls.
 */
package com.org.smartdoor.ui.safe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察应用在前台还是后台：第一个界面可见时为回到前台，最后一个界面不可见时为进入后台。
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface OnBecameForegroundListener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private final List<OnBecameForegroundListener> listeners = new ArrayList<>();

    /** Number of started activities; the app is in front while it is above 0. */
    private int startedCount;

    public void addListener(OnBecameForegroundListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            // The loop runs over a copy, so a listener may add listeners during the callback
            // without a ConcurrentModificationException.
            for (OnBecameForegroundListener listener : new ArrayList<>(listeners)) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop with no matching start is ignored, for example one for an activity started before
        // registration. This keeps the count from going below 0.
        if (startedCount == 0) {
            return;
        }
        startedCount--;
        if (startedCount == 0) {
            for (OnBecameForegroundListener listener : new ArrayList<>(listeners)) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
