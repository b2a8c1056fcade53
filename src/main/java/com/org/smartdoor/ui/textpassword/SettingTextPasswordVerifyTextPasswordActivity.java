/*
 * Asks for the current text password. Only on a match does it open SettingTextPasswordActivity so
 * the password can be changed; otherwise it shows an error.
 */
package com.org.smartdoor.ui.textpassword;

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

public class SettingTextPasswordVerifyTextPasswordActivity extends BaseActivity {
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;
    TextPassWordDaoUtils textPassWordDaoUtils = new TextPassWordDaoUtils(this);

    @OnClick(R.id.left_menu_Layout)
    public void onLeftMenuLayoutClick(View view) {
        DoorApplication.share().killActivity(this);
    }

    @OnClick(R.id.password_ok)
    public void onPasswordOkClick(View view) {
        String password = passwordEditText.getText().toString().trim();
        // The trimmed input is compared with the stored value, and a null stored value never
        // equals the input, so it counts as an error. Closing this screen after starting the next
        // one keeps back navigation from returning to this check.
        if(password.equals(textPassWordDaoUtils.getPassWord())){
            Intent intent = new Intent();
            intent.setClass(this, SettingTextPasswordActivity.class);
            startActivity(intent);

            DoorApplication.share().killActivity(this);
        }else {
            show(R.string.text_password_error);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_textpassword);
        ButterKnife.bind(this);
    }
}
