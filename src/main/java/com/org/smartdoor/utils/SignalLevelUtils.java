/*
 * Maps an RSSI value to the drawable id of a signal-strength icon, with one set of five images and
 * another of six. Each method starts from the zero icon and takes the first threshold the value
 * reaches, checking from strongest to weakest.
 */
package com.org.smartdoor.utils;

import com.org.smartdoor.R;

/**
 *
 * 信号强度显示的工具类
 *
 */
public class SignalLevelUtils {

	//图片资源的ID
    public static int resourceIcIdSignalLevel(int rssi) {
        // For example, -75 fails -60 and -70 but passes -80, giving ic_signal_two; anything below
        // -90 keeps ic_signal_zero.
        int signalResource = R.drawable.ic_signal_zero;
        if (rssi >= -60) {
            signalResource = R.drawable.ic_signal_four;
        } else if (rssi >= -70) {
            signalResource = R.drawable.ic_signal_three;
        } else if (rssi >= -80) {
            signalResource = R.drawable.ic_signal_two;
        } else if (rssi >= -90) {
            signalResource = R.drawable.ic_signal_one;
        }
        return signalResource;
    }
    
    /**
     * Same scheme with an extra -85 step, so -82 gives icon_signal_two here.
     */
    public static int resourceIconIdSignalLevel(int rssi) {
        int signalResource = R.drawable.icon_signal_zero;
        if (rssi >= -60) {
            signalResource = R.drawable.icon_signal_five;
        } else if (rssi >= -70) {
            signalResource = R.drawable.icon_signal_four;
        } else if (rssi >= -80) {
            signalResource = R.drawable.icon_signal_three;
        } else if (rssi >= -85) {
        	signalResource = R.drawable.icon_signal_two;
        } else if (rssi >= -90) {
            signalResource = R.drawable.icon_signal_one;
        }
        return signalResource;
    }
}
