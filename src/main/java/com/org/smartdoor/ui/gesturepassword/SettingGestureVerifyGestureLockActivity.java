/*
 * Checks the current gesture before it may be changed. A finished pattern is compared with the one
 * stored by GestureLockDaoUtils; a match opens SettingGestureLockActivity and closes this screen,
 * and a mismatch only shows an error so the user can draw again. The forget button leads to
 * SettingGestureForgetGestureVerifyTextPasswordActivity, where the text password unlocks the same
 * change screen. The back area just closes.
 */
package com.org.smartdoor.ui.gesturepassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.org.smartdoor.R;
import com.org.smartdoor.database.GestureLockDaoUtils;
import com.org.smartdoor.ui.BaseActivity;
import com.org.smartdoor.utils.DoorApplication;
import com.org.smartdoor.utils.RBQLog;

import lib.kalu.unlock.gesture.GestureResultView;
import lib.kalu.unlock.gesture.GestureView;

public class SettingGestureVerifyGestureLockActivity extends BaseActivity {

    GestureLockDaoUtils gestureLockDaoUtils = new GestureLockDaoUtils(this);

    @OnClick({R.id.left_menu_Layout})
    public void onLeftMenuLayoutClick(View view) {
        DoorApplication.share().killActivity(this);
    }

    @OnClick({R.id.forget_password_btn})
    public void onForgetPasswordBtnClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, SettingGestureForgetGestureVerifyTextPasswordActivity.class);
        startActivity(intent);
        // This screen closes on the way out, so the text-password screen replaces it rather than
        // stacking on top.
        DoorApplication.share().killActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settinggesture_verifygesturelock);
        ButterKnife.bind(this);
        GestureView gestureView = findViewById(R.id.gestureView);
        gestureView.setOnGestureChangeListener(new GestureView.OnGestureChangeListener() {
            @Override
            public void onStart() {
                /**
                 * 开始解锁
                 */
                RBQLog.i("onStart");
            }

            @Override
            public void onChange(String pattern) {
                /**
                 * 正在解锁
                 */
                GestureResultView gestureResultView = findViewById(R.id.gestureResultView);
                // The partial pattern is passed on as it changes, so the result view redraws the
                // line while the user draws.
                gestureResultView.postInvalidate(pattern);
            }

            @Override
            public void onResult(String pattern) {
                /**
                 * 解锁结束
                 */
                RBQLog.i(" *** onResult *** :"+pattern);
                // The stored value is read on each result rather than once, so it reflects
                // anything saved since the screen opened.
                String passWord = gestureLockDaoUtils.getPassWord();
                if (passWord.equals(pattern)){
                    show(R.string.unlocked);
                    Intent intent = new Intent();
                    intent.setClass(SettingGestureVerifyGestureLockActivity.this,SettingGestureLockActivity.class);
                    startActivity(intent);
                    DoorApplication.share().killActivity(SettingGestureVerifyGestureLockActivity.this);
                }else {
                    // A wrong pattern keeps the screen open, and there is no limit on the number
                    // of attempts.
                    show(R.string.gesture_password_error);
                }
            }

            @Override
            public void onFail() {
                // Only a message is shown here; the stored pattern is not read, unlike the path in
                // onResult.
                show(R.string.unlock_failure);
            }


        });
    }
}
