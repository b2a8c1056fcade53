/*
 * Switches the device torch on and off through one shared instance. init must run first, because
 * every action returns at once while isInit is false. From Android M the torch is driven through
 * CameraManager on camera id "0". On older versions it uses the legacy Camera API, where an opened
 * Camera in torch mode is kept until close releases it. status records whether the torch was
 * switched on, and converse uses it to choose between close and open.
 */
package com.org.smartdoor.utils;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * 手电筒开关管理类。
 */

public class FlashUtils {
    private static FlashUtils mThis;
    private Camera mCamera = null;
    private Context context;
    private CameraManager manager;
    /**
     * Volatile so isStatus reads the latest value written by open or close.
     */
    private volatile boolean status = false;
    private boolean isInit;



    /**
     * Only the first call has any effect; later contexts are ignored.
     */
    public void init(Context context){
        if (isInit){
            return;
        }
        isInit = true;
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
    }

    public static FlashUtils share(){
        if (mThis == null){
            mThis = new FlashUtils();
        }
        return mThis;
    }

    /**
     * 返回当前手电筒的状态
     * @return true 已打开 false已关闭
     */
    public boolean isStatus() {
        return status;
    }

    /**
     * 打开手电筒
     */
    public void open(){
        if (!isInit || status){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Camera id "0" is used for the torch; if switching it on fails, the error is
                // printed and status stays false.
                manager.setTorchMode("0", true);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            // The torch is switched on only if the system reports the flash feature; without it
            // no camera is opened and status stays false.
            FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
            for (FeatureInfo f : features) {
                if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                    if (mCamera == null) {
                        mCamera = Camera.open();
                    }
                    Camera.Parameters mParameters = mCamera.getParameters();
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(mParameters);
                    mCamera.startPreview();
                }
            }
        }
        // On M and above, status becomes true only when setTorchMode did not throw. Below M it is
        // true only when a Camera was opened, which requires the flash feature.
        status = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || mCamera != null;
    }

    /**
     * 关闭手电
     */
    public void close(){
        if (!isInit || !status){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                manager.setTorchMode("0", false);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        }
        // Cleared even if switching off threw, so a following open will try again.
        status = false;
    }

    /**
     * 手电筒开关转换
     */
    public void converse(){
        if (!isInit){
            return;
        }
        if (status){
            close();
        } else {
            open();
        }
    }

}
