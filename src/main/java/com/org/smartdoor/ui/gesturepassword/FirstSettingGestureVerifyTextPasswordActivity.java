/*
 * Asks for the stored text password before the first gesture password is set. When OK is pressed,
 * the trimmed input is compared with the value from TextPassWordDaoUtils. On a match it opens
 * SettingGestureLockActivity and closes itself; otherwise it shows an error and stays open.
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

public class FirstSettingGestureVerifyTextPasswordActivity extends BaseActivity {

    TextPassWordDaoUtils textPassWordDaoUtils = new TextPassWordDaoUtils(this);
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;

    @OnClick({R.id.password_ok})
    public void onPasswordOkClick(View view) {
        if (passwordEditText.getText().toString().trim().equals(textPassWordDaoUtils.getPassWord())){
            // The intent that started this screen is reused, so any extras it carried reach
            // SettingGestureLockActivity too.
            Intent intent = getIntent();
            intent.setClass(this, SettingGestureLockActivity.class);
            startActivity(intent);
            DoorApplication.share().killActivity(this);
        }else {
            show(R.string.text_password_error);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or passwordEditText and the OK handler
        // cannot be found.
        setContentView(R.layout.activity_firstsettinggesture_verifytextpassword);
        ButterKnife.bind(this);
    }
}
