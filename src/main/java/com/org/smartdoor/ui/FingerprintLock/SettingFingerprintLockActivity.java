/*
 * Shows one switch whose starting state is read from FingerprintLockDaoUtils. Each tap writes the
 * switch's new state back and sends a broadcast with the action com.org.door.passwordChange so
 * that receivers elsewhere can react. The back row closes this screen through DoorApplication.
 */
package com.org.smartdoor.ui.FingerprintLock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.org.smartdoor.R;
import com.org.smartdoor.database.FingerprintLockDaoUtils;
import com.org.smartdoor.ui.BaseActivity;
import com.org.smartdoor.utils.DoorApplication;
import com.org.smartdoor.weiget.SwitchView;

/**
 * 指纹锁设置：开关应用的指纹锁。
 */
public class SettingFingerprintLockActivity extends BaseActivity {

    FingerprintLockDaoUtils fingerprintLockDaoUtils = new FingerprintLockDaoUtils(this);

    @OnClick(R.id.left_menu_Layout)
    public void onLeftMenuLayoutClick(View view) {
        DoorApplication.share().killActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fingerprint_lock);
        ButterKnife.bind(this);

        SwitchView fingerprintSwitch = findViewById(R.id.fingerprint_Switch);
        fingerprintSwitch.setOpened(fingerprintLockDaoUtils.getFingerprintLock());
        fingerprintSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SwitchView flips its state before this listener runs, so isOpened() here already
                // gives the state the user just chose, and that is what gets stored.
                fingerprintLockDaoUtils.setFingerprintLock(((SwitchView) v).isOpened());

                Intent intent = new Intent();
                intent.setAction("com.org.door.passwordChange");
                sendBroadcast(intent);
            }
        });
    }
}
