/*
 * Records a new gesture password by asking for the same pattern twice. The GestureView listener
 * keeps firstPassword and secondPassword across calls. The first finished pattern fills
 * firstPassword, the next fills secondPassword, and once both are set they are compared. A match
 * saves the pattern through GestureLockDaoUtils, sends a broadcast and closes the screen; a
 * mismatch clears both so entry starts over. The back area closes without saving.
 */
package com.org.smartdoor.ui.gesturepassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.org.smartdoor.R;
import com.org.smartdoor.database.GestureLockDaoUtils;
import com.org.smartdoor.ui.BaseActivity;
import com.org.smartdoor.utils.DoorApplication;
import com.org.smartdoor.utils.RBQLog;

import lib.kalu.unlock.gesture.GestureResultView;
import lib.kalu.unlock.gesture.GestureView;

public class SettingGestureLockActivity extends BaseActivity {
    /**
     * Null and empty both mean not entered yet, because every check goes through
     * TextUtils.isEmpty; the reset path writes empty strings.
     */
    String firstPassword, secondPassword;
    GestureLockDaoUtils gestureLockDaoUtils = new GestureLockDaoUtils(this);
    @BindView(R.id.gestureLockHint)
    TextView gestureLockHint;

    @OnClick({R.id.left_menu_Layout})
    public void onLeftMenuLayoutClick(View view) {
        DoorApplication.share().killActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settinggesturelock);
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
                // Each in-progress pattern goes to the result view so it redraws while the user is
                // still drawing.
                gestureResultView.postInvalidate(pattern);
            }

            @Override
            public void onResult(String pattern) {
                /**
                 * 解锁结束
                 */
                RBQLog.i(" *** onResult *** :" + pattern);

                // 第一次输入密码
                if (TextUtils.isEmpty(firstPassword)) {
                    // A first entry only stores the pattern and updates the hint. Returning here
                    // stops the same pattern from also counting as the confirmation.
                    firstPassword = pattern;
                    gestureLockHint.setText(getString(R.string.next_setting_gesture_password));
                    return;
                }
                //第二次输入密码
                if (!TextUtils.isEmpty(firstPassword) && TextUtils.isEmpty(secondPassword)) {
                    secondPassword = pattern;
                }

                //直到两次解锁密码比对
                if (!TextUtils.isEmpty(firstPassword) && !TextUtils.isEmpty(secondPassword)) {
                    // Example: drawing pattern A and then A again saves A and closes the screen.
                    // Drawing A and then B clears both fields, so the third pattern drawn becomes
                    // a new first entry.
                    if (firstPassword.equals(secondPassword)) {
                        gestureLockDaoUtils.setPassWord(firstPassword);
                        Intent intent = new Intent();
                        // The broadcast is sent only after a confirmed match, never after a first
                        // entry or a mismatch.
                        intent.setAction("com.org.door.passwordChange");
                        sendBroadcast(intent);
                        gestureLockHint.setText(getString(R.string.setting_gesture_password_succeed));
                        show(R.string.setting_gesture_password_succeed);
                        DoorApplication.share().killActivity(SettingGestureLockActivity.this);

                    } else {
                        // Clearing both restarts the two-step entry from the beginning.
                        firstPassword = "";
                        secondPassword = "";
                        gestureLockHint.setText(getString(R.string.reSetting_gesture_password));
                        show(R.string.tow_reSetting_gesture_password);
                    }
                }
            }

            @Override
            public void onFail() {
                // A rejected gesture leaves firstPassword and secondPassword as they were, so the
                // user does not lose a step.
                show(R.string.gesture_password_short);
            }

        });
    }
}
