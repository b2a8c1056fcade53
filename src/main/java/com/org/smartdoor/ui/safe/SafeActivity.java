/*
 * Shows which of three unlock methods (text password, gesture, fingerprint) are set up, and sends
 * each row tap to the screen that sets or changes that method. The three DAO helpers hold all of
 * the state. onCreate reads them once to show or hide each status label. A broadcast receiver
 * registered there reads them again whenever a "com.org.door.passwordChange" broadcast arrives,
 * such as the one SettingTextPasswordActivity sends after saving. Gesture and fingerprint setup
 * both require that a text password already exists.
 */
package com.org.smartdoor.ui.safe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.org.smartdoor.R;
import com.org.smartdoor.database.FingerprintLockDaoUtils;
import com.org.smartdoor.database.GestureLockDaoUtils;
import com.org.smartdoor.database.TextPassWordDaoUtils;
import com.org.smartdoor.ui.BaseActivity;
import com.org.smartdoor.ui.FingerprintLock.SettingFingerprintLockActivity;
import com.org.smartdoor.ui.gesturepassword.FirstSettingGestureVerifyTextPasswordActivity;
import com.org.smartdoor.ui.gesturepassword.SettingGestureVerifyGestureLockActivity;
import com.org.smartdoor.ui.textpassword.SettingTextPasswordActivity;
import com.org.smartdoor.ui.textpassword.SettingTextPasswordVerifyTextPasswordActivity;
import com.org.smartdoor.utils.DoorApplication;

import lib.kalu.unlock.fingerprints.util.FingerprintUtil;

public class SafeActivity extends BaseActivity {
    @BindView(R.id.text_password_state)
    TextView text_password_state;
    @BindView(R.id.gesture_password_state)
    TextView gesture_password_state;
    @BindView(R.id.fingerprint_password_state)
    TextView fingerprint_password_state;

    /**
     * These are built when the activity is constructed, before onCreate runs. The click handlers
     * and the receiver all read through these same instances.
     */
    TextPassWordDaoUtils textPassWordDaoUtils = new TextPassWordDaoUtils(this);
    GestureLockDaoUtils gestureLockDaoUtils = new GestureLockDaoUtils(this);
    FingerprintLockDaoUtils fingerprintLockDaoUtils = new FingerprintLockDaoUtils(this);

    @OnClick(R.id.left_menu_Layout)
    public void onLeftMenuLayoutClick(View view) {
        DoorApplication.share().killActivity(this);
    }

    @OnClick(R.id.passwordLayout)
    public void onPasswordLayoutClick(View view) {
        // With no stored text password the user goes straight to the setting screen; otherwise the
        // current password must be verified first.
        if(TextUtils.isEmpty(textPassWordDaoUtils.getPassWord())){
            Intent intent = new Intent();
            intent.setClass(this, SettingTextPasswordActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent();
            intent.setClass(this, SettingTextPasswordVerifyTextPasswordActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.gestureLockLayout)
    public void onGestureLockLayoutClick(View view) {
        // There are three outcomes. If a gesture is set, the user verifies it before changing it.
        // If no gesture is set but a text password is, the user verifies the text password first.
        // If neither is set, only a message appears, because the gesture flow needs a text
        // password. For example, with text "1234" stored and no gesture, the tap opens
        // FirstSettingGestureVerifyTextPasswordActivity.
        if(TextUtils.isEmpty(gestureLockDaoUtils.getPassWord())){
            if(TextUtils.isEmpty(textPassWordDaoUtils.getPassWord())){
                show(R.string.need_set_password);
            }else {
                Intent intent = new Intent();
                intent.setClass(this, FirstSettingGestureVerifyTextPasswordActivity.class);
                startActivity(intent);
            }
        }else {
            Intent intent = new Intent();
            intent.setClass(this, SettingGestureVerifyGestureLockActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.fingerprintLockLayout)
    public void onFingerprintLockLayoutClick(View view) {
        // The gates run in order, and each returns early with a toast: API level below 23 (M),
        // then no fingerprint hardware, then no text password. The setting screen opens only after
        // all three pass; the current fingerprint flag is not read here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Toast.makeText(this, "当前系统版本不支持指纹识别", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!FingerprintUtil.isHardwareDetected(this)) {
            Toast.makeText(this, "当前手机没有指纹硬件支持", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(textPassWordDaoUtils.getPassWord())){
            Toast.makeText(this, "先设置锁屏密码才能开启指纹解锁", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, SettingFingerprintLockActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        // This must run before the showView calls below, because the status label fields are null
        // until they are bound.
        ButterKnife.bind(this);

        String textPassword = textPassWordDaoUtils.getPassWord();
        showView(text_password_state, !TextUtils.isEmpty(textPassword));

        String gesturePassword = gestureLockDaoUtils.getPassWord();
        showView(gesture_password_state, !TextUtils.isEmpty(gesturePassword));

        boolean fingerprintLock = fingerprintLockDaoUtils.getFingerprintLock();
        showView(fingerprint_password_state, fingerprintLock);

        // The receiver is registered here and unregistered in onDestroy, so the labels refresh for
        // the whole life of this screen, including while the setting screens opened from it are on
        // top.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.org.door.passwordChange");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * INVISIBLE rather than GONE keeps the label's space, so the rows do not shift when a state
     * changes.
     */
    private void showView(View view, boolean show) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This repeats the three reads from onCreate. The null check on the action stops
            // equals from throwing a NullPointerException.
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.org.door.passwordChange")) {
                    String textPassword = textPassWordDaoUtils.getPassWord();
                    showView(text_password_state, !TextUtils.isEmpty(textPassword));

                    String gesturePassword = gestureLockDaoUtils.getPassWord();
                    showView(gesture_password_state, !TextUtils.isEmpty(gesturePassword));

                    showView(fingerprint_password_state, fingerprintLockDaoUtils.getFingerprintLock());
                }
            }
        }
    };
}
