/*
 * Shows a text password lock. The typed value is trimmed and compared with the stored text
 * password. A match sets LockHelper.lockActivity_Code as the result, closes the screen through the
 * application's activity list, and shows an unlocked message. A mismatch shows an error and keeps
 * the screen open. The back key is consumed, so the lock cannot be dismissed that way.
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
import com.org.smartdoor.ui.safe.LockHelper;
import com.org.smartdoor.utils.DoorApplication;
import com.org.smartdoor.utils.RBQLog;

/**
 * @Description: 文本密码解锁
 */
public class TextLockActivity extends BaseActivity {

    @BindView(R.id.passwordEditText)
    EditText passwordEditText;

    TextPassWordDaoUtils textPassWordDaoUtils = new TextPassWordDaoUtils(this);

    @OnClick(R.id.password_ok)
    public void onPasswordOkClick(View view) {
        // Because of the trim, leading or trailing spaces typed by the user never cause a
        // mismatch.
        String pass = passwordEditText.getText().toString().trim();
        if (pass.equals(textPassWordDaoUtils.getPassWord())) {
            // The launching intent is handed back unchanged as the result data.
            setResult(LockHelper.lockActivity_Code,getIntent());
            DoorApplication.share().killActivity(TextLockActivity.this);
            show(R.string.unlocked);
        }else{
            show(R.string.text_password_error);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_textpassword);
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
        // Back is consumed. Other keys return false without going to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RBQLog.i("锁屏状态");
            return true;
        }
        return false;
    }

}
