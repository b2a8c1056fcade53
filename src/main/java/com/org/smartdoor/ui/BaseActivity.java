package com.org.smartdoor.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.org.smartdoor.Language.Languages;
import com.org.smartdoor.utils.DoorApplication;

/**
 * 所有界面的基类：使用保存的语言，登记在 DoorApplication 的界面栈中，提供 Toast 提示。
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved language (or the device's, when none is saved) is applied before any layout
        // is inflated, so every screen shows in it.
        Languages.share().initState(this);
        Languages.share().switchLanguage(this);
        super.onCreate(savedInstanceState);
        DoorApplication.share().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DoorApplication.share().getActivityStack().remove(this);
    }

    public void show(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void show(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
