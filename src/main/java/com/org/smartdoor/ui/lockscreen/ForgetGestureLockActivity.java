/*
 * Lets the user get past the gesture lock by typing the stored text password. A match sets the
 * result code GestureLockActivity.forgetPassword on the launching intent and closes this screen
 * through the application's activity list. A mismatch only shows an error. The back key is
 * swallowed, so the screen cannot be left without the password.
 */
package com.org.smartdoor.ui.lockscreen;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.org.smartdoor.R;
import com.org.smartdoor.database.TextPassWordDaoUtils;
import com.org.smartdoor.ui.BaseActivity;
import com.org.smartdoor.utils.DoorApplication;
import com.org.smartdoor.utils.RBQLog;

/**
 * @Description: 文本密码解锁
 */
public class ForgetGestureLockActivity extends BaseActivity {

    @BindView(R.id.passwordEditText)
    EditText passwordEditText;

    TextPassWordDaoUtils textPassWordDaoUtils = new TextPassWordDaoUtils(this);

    @OnClick(R.id.password_ok)
    public void onPasswordOkClick(View view) {
        // Surrounding whitespace is trimmed before comparing, so a typed " 1234 " matches a stored
        // "1234".
        String pass = passwordEditText.getText().toString().trim();
        if (pass.equals(textPassWordDaoUtils.getPassWord())) {
            // GestureLockActivity.onActivityResult acts only when both the request code and the
            // result code equal forgetPassword (2), so this value is what ends the gesture lock.
            setResult(GestureLockActivity.forgetPassword,getIntent());
            DoorApplication.share().killActivity(ForgetGestureLockActivity.this);
            show(R.string.unlocked);
        }else{
            show(R.string.text_password_error);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_gesture_lock);
        ButterKnife.bind(this);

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
        // Returning true consumes the back key. Any other key returns false, so it is reported as
        // unhandled instead of being passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RBQLog.i("锁屏状态");
            return true;
        }
        return false;
    }

}
