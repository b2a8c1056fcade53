/*
 * Vibrates the device for the given number of milliseconds and does nothing when no vibrator
 * service is returned.
 */
package com.org.smartdoor.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动工具
 */
public class VibratorHelper {

    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
