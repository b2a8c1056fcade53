/*
 * Connects FirstSettingGestureVerifyTextPasswordActivity to its views. The constructor finds the
 * password field and the OK button under a root view and routes button clicks to
 * onPasswordOkClick. unbind undoes both, so the views stop referring back to the activity. A
 * binding can be unbound only once.
 */
package com.org.smartdoor.ui.gesturepassword;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class FirstSettingGestureVerifyTextPasswordActivity_ViewBinding implements Unbinder {
    private FirstSettingGestureVerifyTextPasswordActivity target;

    private View view2131296602;

    public FirstSettingGestureVerifyTextPasswordActivity_ViewBinding(FirstSettingGestureVerifyTextPasswordActivity target) {
        // With no explicit root, lookups start at the window's decor view, so the activity's
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public FirstSettingGestureVerifyTextPasswordActivity_ViewBinding(final FirstSettingGestureVerifyTextPasswordActivity target, View source) {
        this.target = target;

        View view;
        target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.password_ok, "method 'onPasswordOkClick'");
        view2131296602 = view;
        // The debouncing listener ignores rapid repeat taps, so one press does not start
        // SettingGestureLockActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPasswordOkClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FirstSettingGestureVerifyTextPasswordActivity target = this.target;
        // target is cleared before anything else, so a second unbind call fails here instead of
        // touching already-cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.passwordEditText = null;

        // Removing the listener drops the anonymous class's reference to target.
        view2131296602.setOnClickListener(null);
        view2131296602 = null;
    }
}
