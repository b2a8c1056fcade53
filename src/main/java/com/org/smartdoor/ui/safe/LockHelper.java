/*
 * Keeps one shared lock coordinator that, once initialised with an activity, decides which lock
 * screen to launch. init registers a screen-state receiver and opens the text and gesture password
 * stores. showLockActivity then starts GestureLockActivity if a gesture password exists, otherwise
 * TextLockActivity if a text password exists, otherwise nothing, and marks a lock as shown so
 * repeated calls do nothing. The host activity must pass its activity results to onResult, which
 * clears that mark when the lock request returns. release undoes init.
 */
package com.org.smartdoor.ui.safe;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.text.TextUtils;

import com.org.smartdoor.database.GestureLockDaoUtils;
import com.org.smartdoor.database.TextPassWordDaoUtils;
import com.org.smartdoor.ui.lockscreen.GestureLockActivity;
import com.org.smartdoor.ui.lockscreen.TextLockActivity;
import com.org.smartdoor.utils.RBQLog;

/**
 * @Description: 锁屏辅助工具
 */
public class LockHelper {

    private Activity mActivity;

    /**
     * Created lazily by share and shared by all of its callers.
     */
    private static LockHelper mThis;

    //防止多次初始化
    private volatile boolean isInit;

    /**
     * Set when a lock screen is started and cleared only by onResult for lockActivity_Code, so it
     * blocks duplicate launches while a lock is up.
     */
    private volatile boolean isLockActivityShow = false;

    /**
     * The request code used to start either lock screen, and also the result code those screens
     * set on unlock.
     */
    public static final int lockActivity_Code = 6783;
    TextPassWordDaoUtils textPassWordDaoUtils;
    GestureLockDaoUtils gestureLockDaoUtils;

    private LockHelper() {
    }

    public void init(Activity activity) {
        // Later calls are ignored until release resets isInit, so the first activity passed stays
        // the host.
        if (!isInit) {
            isInit = true;
            mActivity = activity;
            // The same receiver is registered under three separate filters. The single
            // unregisterReceiver call in release removes all three registrations.
            mActivity.registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            mActivity.registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
            mActivity.registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
            textPassWordDaoUtils = new TextPassWordDaoUtils(mActivity);
            gestureLockDaoUtils = new GestureLockDaoUtils(mActivity);
        }
    }

    public static LockHelper share() {
        if (mThis == null) {
            mThis = new LockHelper();
        }
        return mThis;
    }

    public void release() {
        // This expects init to have run, since the receiver is unregistered through mActivity.
        mActivity.unregisterReceiver(mBroadcastReceiver);
        isInit = false;
        mActivity = null;
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    RBQLog.i("屏幕关闭，变黑");
                    break;
                case Intent.ACTION_SCREEN_ON:
                    RBQLog.i("屏幕开启，变亮");
                    break;
                case Intent.ACTION_USER_PRESENT:
                    RBQLog.i("屏幕 解锁成功");
                    break;

            }

        }

    };

    public void showLockActivity() {
        RBQLog.i("showLockActivity()");
        // Returns early if a lock is already up or init has not run, because only init sets the
        // password stores and the host activity.
        if (isLockActivityShow || !isInit) {
            return;
        }
        RBQLog.i("打开锁屏界面");
        if (!isLockActivityShow) {
            String gesturePassword = gestureLockDaoUtils.getPassWord();
            String textPassword = textPassWordDaoUtils.getPassWord();
            // With neither password set there is nothing to unlock, so no screen starts and the
            // flag stays false.
            if (TextUtils.isEmpty(textPassword) && TextUtils.isEmpty(gesturePassword)) {
                return;
            }
            // The gesture lock takes priority. With a gesture password set, GestureLockActivity
            // opens whether or not a text password is also set; the text lock is used only when
            // the gesture password is empty.
            if (!TextUtils.isEmpty(gesturePassword)) {
                isLockActivityShow = true;
                Intent intent = new Intent();
                intent.setClass(mActivity, GestureLockActivity.class);
                // Starting the screen for a result lets the host's onActivityResult receive
                // lockActivity_Code and forward it to onResult.
                mActivity.startActivityForResult(intent, lockActivity_Code);
            } else if (!TextUtils.isEmpty(textPassword)) {
                isLockActivityShow = true;
                Intent intent = new Intent();
                intent.setClass(mActivity, TextLockActivity.class);
                mActivity.startActivityForResult(intent, lockActivity_Code);
            }

        }

    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        if (!isInit) {
            return;
        }
        // Only the request code is checked, so any return from the lock screen clears the flag,
        // whatever its result code.
        if (requestCode == LockHelper.lockActivity_Code) {
            isLockActivityShow = false;
            RBQLog.i("onActivityResult 锁屏解锁");
        }
    }

    public boolean isLockActivityShow() {
        return isLockActivityShow;
    }

    /**
     * 检测屏幕是否亮着
     *
     * @param context
     * @return
     */
    public boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive reports whether the device is awake for user interaction, which is taken
        // here to mean the screen is on.
        if (powerManager.isInteractive()) {
            return true;
        }
        return false;
    }

    /**
     * 检测屏幕是否关闭/或锁屏状态
     *
     * @param context
     * @return
     */
    public boolean isScreenOff(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the system keyguard restricts input, so this can also return true on a lit
        // but locked screen.
        if (km.inKeyguardRestrictedInputMode()) {
            return true;
        }
        return false;
    }

}
