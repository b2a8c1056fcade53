/*
 * Connects SettingGestureForgetGestureVerifyTextPasswordActivity to its views. The constructor
 * finds the password field and the OK button and sends debounced clicks to onPasswordOkClick.
 * unbind clears the field and the listener so the views no longer hold the activity. A second
 * unbind call throws instead of running twice.
 */
package com.org.smartdoor.ui.gesturepassword;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class SettingGestureForgetGestureVerifyTextPasswordActivity_ViewBinding implements Unbinder {
    private SettingGestureForgetGestureVerifyTextPasswordActivity target;

    private View view2131296602;

    public SettingGestureForgetGestureVerifyTextPasswordActivity_ViewBinding(SettingGestureForgetGestureVerifyTextPasswordActivity target) {
        // Starting from the decor view means the whole window is searched, so setContentView has
        // to run first.
        this(target, target.getWindow().getDecorView());
    }

    public SettingGestureForgetGestureVerifyTextPasswordActivity_ViewBinding(final SettingGestureForgetGestureVerifyTextPasswordActivity target, View source) {
        this.target = target;

        View view;
        // The lookup fails if the layout has no passwordEditText of type EditText, rather than
        // leaving the field null.
        target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.password_ok, "method 'onPasswordOkClick'");
        view2131296602 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPasswordOkClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingGestureForgetGestureVerifyTextPasswordActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.passwordEditText = null;

        // The stored view reference is used here because the local view from the constructor is
        // gone by now.
        view2131296602.setOnClickListener(null);
        view2131296602 = null;
    }
}
