/*
 * Checks whether location is switched on and opens the system location settings, expecting a
 * result under GPS_REQUEST_CODE.
 */
package com.org.smartdoor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * 定位服务工具：BLE 扫描需要打开定位。
 */
public class GPSUtils {

    /** MainActivity.onActivityResult checks the location again for this request code. */
    public static final int GPS_REQUEST_CODE = 1001;

    public static boolean isGpsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // Either provider counts, so location from the network alone is reported as open.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    // 打开系统定位设置
    public static void goGPSSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Started for a result so the calling activity's onActivityResult runs when the user comes
        // back from settings.
        activity.startActivityForResult(intent, GPS_REQUEST_CODE);
    }
}
