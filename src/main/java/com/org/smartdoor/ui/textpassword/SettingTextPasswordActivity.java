/*
 * Lets the user enter a text password twice and, when both entries match, stores it and announces
 * the change. Three preference flags keep UI choices across visits: whether to prefill the fields
 * with the stored password, and whether each of the two fields shows its text. onCreate restores
 * these flags, and the show buttons and the checkbox write them back. A successful save sends the
 * "com.org.door.passwordChange" broadcast that SafeActivity listens for, then closes this screen.
 */
package com.org.smartdoor.ui.textpassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.org.smartdoor.R;
import com.org.smartdoor.database.TextPassWordDaoUtils;
import com.org.smartdoor.ui.BaseActivity;
import com.org.smartdoor.utils.DoorApplication;
import com.org.smartdoor.utils.PreferencesUtils;

public class SettingTextPasswordActivity extends BaseActivity {
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;
    @BindView(R.id.towPasswordEditText)
    EditText towPasswordEditText;
    @BindView(R.id.checkBox)
    AppCompatCheckBox checkBox;

    TextPassWordDaoUtils textPassWordDaoUtils = new TextPassWordDaoUtils(this);

    /**
     * These are preference keys. When read, the prefill flag defaults to true and the two
     * visibility flags default to false.
     */
    public static final String memoryPasswordKey = "memoryPassword";
    public static final String showPassword = "showPassword";
    public static final String showTwoPassword = "showTwoPassword";

    @OnClick(R.id.showPassword)
    public void onShowPasswordClick(View view) {
        // Flips the persisted flag and then applies it, so the choice carries over to the next
        // onCreate. For example, a stored false becomes true and the field switches to visible
        // text.
        boolean show = !PreferencesUtils.getBoolean(this, showPassword, false);
        PreferencesUtils.putBoolean(this, showPassword, show);
        if (show) {
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @OnClick(R.id.showTwoPassword)
    public void onShowTwoPasswordClick(View view) {
        // Same toggle for the confirmation field, under its own key.
        boolean show = !PreferencesUtils.getBoolean(this, showTwoPassword, false);
        PreferencesUtils.putBoolean(this, showTwoPassword, show);
        if (show) {
            towPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            towPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @OnClick(R.id.left_menu_Layout)
    public void onLeftMenuLayoutClick(View view) {
        DoorApplication.share().killActivity(this);
    }

    @OnClick(R.id.password_ok)
    public void onPasswordOkClick(View view) {
        // Both inputs are trimmed, so "abc " and "abc" count as a match, and an entry of only
        // spaces counts as empty.
        String password = passwordEditText.getText().toString().trim();
        String twoPassword = towPasswordEditText.getText().toString().trim();

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(twoPassword)) {
            show(R.string.password_not_empty);
        } else {
            if (!password.equals(twoPassword)) {
                show(R.string.two_passwords_not_match);
            } else {
                // The broadcast goes out only after the store call, so a receiver that reads the
                // DAO again sees the new value.
                textPassWordDaoUtils.setPassWord(password);

                Intent intent = new Intent();
                intent.setAction("com.org.door.passwordChange");
                sendBroadcast(intent);

                show(R.string.password_setting_complete);
                DoorApplication.share().killActivity(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingtextpassword);

        ButterKnife.bind(this);

        // The listener is set before the setChecked call below. If that call changes the box's
        // state, the listener stores the same value just read, so the flag's meaning does not
        // change.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtils.putBoolean(SettingTextPasswordActivity.this, memoryPasswordKey, isChecked);
            }
        });

        boolean memoryPassword = PreferencesUtils.getBoolean(this, memoryPasswordKey, true);
        checkBox.setChecked(memoryPassword);

        // With prefill on and a password stored, both fields get that password. Pressing OK
        // without edits then saves the same password again.
        if (memoryPassword) {
            String passWord = textPassWordDaoUtils.getPassWord();
            if (!TextUtils.isEmpty(passWord)) {
                passwordEditText.setText(passWord);
                towPasswordEditText.setText(passWord);
            }
        }

        // The saved visibility holds whether or not a password is filled in.
        if (PreferencesUtils.getBoolean(this, showPassword, false)) {
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        if (PreferencesUtils.getBoolean(this, showTwoPassword, false)) {
            towPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            towPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
