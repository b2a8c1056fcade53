/*
 * Connects SettingGestureVerifyGestureLockActivity to its two clickable areas. The constructor
 * routes debounced clicks on left_menu_Layout to onLeftMenuLayoutClick and on forget_password_btn
 * to onForgetPasswordBtnClick. unbind detaches both listeners. No view is stored on the activity
 * itself, so only the two listener references need clearing.
 */
package com.org.smartdoor.ui.gesturepassword;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class SettingGestureVerifyGestureLockActivity_ViewBinding implements Unbinder {
    private SettingGestureVerifyGestureLockActivity target;

    private View view2131296510;

    /**
     * Holds the forget button so unbind can detach its listener later.
     */
    private View view2131296450;

    public SettingGestureVerifyGestureLockActivity_ViewBinding(SettingGestureVerifyGestureLockActivity target) {
        // Starting the search at the window's decor view requires setContentView to have run
        // first.
        this(target, target.getWindow().getDecorView());
    }

    public SettingGestureVerifyGestureLockActivity_ViewBinding(final SettingGestureVerifyGestureLockActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.left_menu_Layout, "method 'onLeftMenuLayoutClick'");
        view2131296510 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLeftMenuLayoutClick(p0);
            }
        });
        // The same local view variable is reused for the second lookup; each view is kept in its
        // own field first.
        view = Utils.findRequiredView(source, R.id.forget_password_btn, "method 'onForgetPasswordBtnClick'");
        view2131296450 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onForgetPasswordBtnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // unbind reads the field directly, and clearing it first makes a second call throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131296510.setOnClickListener(null);
        view2131296510 = null;
        // Both listeners capture target, so each one must be removed to let the activity go.
        view2131296450.setOnClickListener(null);
        view2131296450 = null;
    }
}
