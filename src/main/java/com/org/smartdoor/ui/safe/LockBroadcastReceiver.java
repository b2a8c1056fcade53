/*
 * Receives screen-off, screen-on and user-present broadcasts and only logs which one arrived.
 * Broadcasts with no action or with any other action are ignored.
 */
package com.org.smartdoor.ui.safe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.org.smartdoor.utils.RBQLog;

public class LockBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // A switch on a null string throws, so the method returns before reaching it.
        if (action == null) {
            return;
        }
        switch (action) {
            case Intent.ACTION_SCREEN_OFF:
                RBQLog.i("屏幕关闭，变黑");
                break;
            case Intent.ACTION_SCREEN_ON:
                RBQLog.i("屏幕开启，变亮");
                break;
            case Intent.ACTION_USER_PRESENT:
                RBQLog.i("屏幕 解锁成功");

                break;

        }

    }

}
