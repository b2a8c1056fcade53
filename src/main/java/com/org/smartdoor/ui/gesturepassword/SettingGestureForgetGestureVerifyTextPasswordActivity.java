/*
 * Handles the forgotten-gesture path. The user re-enters the text password, and when the trimmed
 * input equals the value from TextPassWordDaoUtils the screen opens SettingGestureLockActivity to
 * record a new gesture and closes itself. Otherwise it shows an error and waits for another try.
 */
package com.org.smartdoor.ui.gesturepassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.org.smartdoor.R;
import com.org.smartdoor.database.TextPassWordDaoUtils;
import com.org.smartdoor.ui.BaseActivity;
import com.org.smartdoor.utils.DoorApplication;

public class SettingGestureForgetGestureVerifyTextPasswordActivity extends BaseActivity {

    TextPassWordDaoUtils textPassWordDaoUtils = new TextPassWordDaoUtils(this);
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;

    @OnClick({R.id.password_ok})
    public void onPasswordOkClick(View v) {
        if (passwordEditText.getText().toString().trim().equals(textPassWordDaoUtils.getPassWord())) {
            // A fresh Intent is used, so nothing from the intent that opened this screen is passed
            // on.
            Intent intent = new Intent();
            intent.setClass(this, SettingGestureLockActivity.class);
            startActivity(intent);
            DoorApplication.share().killActivity(this);
        } else {
            show(R.string.text_password_error);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settinggesture_forgetgesture_verifytextpassword_);
        // Binding must follow setContentView, since passwordEditText is looked up in the layout
        // just set.
        ButterKnife.bind(this);
    }
}
