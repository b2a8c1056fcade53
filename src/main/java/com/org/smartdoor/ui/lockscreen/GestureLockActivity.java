/*
 * Shows a gesture pattern lock that must be solved before the caller can continue. Each finished
 * gesture is compared with the stored gesture password, and a match sets
 * LockHelper.lockActivity_Code as the result and closes the screen. A forgot-password button opens
 * ForgetGestureLockActivity for a result, and when that screen returns the forgetPassword code,
 * this screen finishes the same way. The back key is swallowed, so the lock cannot be dismissed
 * with it.
 */
package com.org.smartdoor.ui.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.org.smartdoor.R;
import com.org.smartdoor.database.GestureLockDaoUtils;
import com.org.smartdoor.ui.BaseActivity;
import com.org.smartdoor.ui.safe.LockHelper;
import com.org.smartdoor.utils.DoorApplication;
import com.org.smartdoor.utils.RBQLog;

import lib.kalu.unlock.gesture.GestureResultView;
import lib.kalu.unlock.gesture.GestureView;

public class GestureLockActivity extends BaseActivity {

    GestureLockDaoUtils gestureLockDaoUtils = new GestureLockDaoUtils(this);
    /**
     * Serves as both the request code for the forgot-password screen and the result code that
     * screen sends back on success.
     */
    public static final int forgetPassword = 2;

    @OnClick(R.id.forget_password_btn)
    public void onForgetPasswordBtnClick(View view) {
        Intent intent = new Intent();
        intent.setClass(GestureLockActivity.this, ForgetGestureLockActivity.class);
        startActivityForResult(intent,forgetPassword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesturelocal);
        ButterKnife.bind(this);

        GestureView gestureView = findViewById(R.id.gestureView);
        gestureView.setOnGestureChangeListener(new GestureView.OnGestureChangeListener() {
            @Override
            public void onResult(String gestureResult) {
                RBQLog.i(" *** onResult *** :" + gestureResult);
                // onResult fires with the complete gesture string, which must equal the stored
                // gesture password exactly for the lock to open.
                if (gestureLockDaoUtils.getPassWord().equals(gestureResult)) {
                    show(R.string.unlocked);
                    Intent intent = getIntent();
                    setResult(LockHelper.lockActivity_Code, intent);
                    DoorApplication.share().killActivity(GestureLockActivity.this);
                }else{
                    show(R.string.gesture_password_error);
                }

            }

            @Override
            public void onChange(String gestureResult) {
                // onChange hands the gesture in progress to the result view, so the partial
                // pattern is redrawn as the user draws.
                GestureResultView gestureResultView = findViewById(R.id.gestureResultView);
                gestureResultView.postInvalidate(gestureResult);

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFail() {
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful text-password check returns forgetPassword. Any other result code,
        // such as the default cancel result, leaves this lock showing.
        if (requestCode == forgetPassword && resultCode == forgetPassword) {
            setResult(LockHelper.lockActivity_Code, getIntent());
            DoorApplication.share().killActivity(GestureLockActivity.this);

        }
    }

    /**
     * 屏蔽返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the lock stays up. Other keys return false without reaching the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RBQLog.i("锁屏状态");
            return true;
        }
        return false;
    }


}
