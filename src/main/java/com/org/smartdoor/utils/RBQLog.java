/*
 * Writes info and debug messages to Android's log under the single tag SmartDoor.
 */
package com.org.smartdoor.utils;

import android.util.Log;

/**
 * 日志工具：所有日志使用同一个 TAG。
 */
public class RBQLog {
    private static final String TAG = "SmartDoor";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
