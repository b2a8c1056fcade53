/*
 * Wires ForgetGestureLockActivity to its layout. The constructor finds the password field and the
 * confirm button under the source view, assigns the field on the activity, and routes button
 * clicks to onPasswordOkClick. unbind clears the field and the click listener, and it can run only
 * once per binding.
 */
package com.org.smartdoor.ui.lockscreen;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class ForgetGestureLockActivity_ViewBinding implements Unbinder {
  private ForgetGestureLockActivity target;

  private View passwordOk;

  @UiThread
  public ForgetGestureLockActivity_ViewBinding(ForgetGestureLockActivity target) {
    // Without an explicit root view, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetGestureLockActivity_ViewBinding(final ForgetGestureLockActivity target, View source) {
    this.target = target;

    View view;
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.password_ok, "method 'onPasswordOkClick'");
    // The button is kept so unbind can remove its listener.
    passwordOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordOkClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetGestureLockActivity target = this.target;
    // Calling unbind twice throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordEditText = null;

    passwordOk.setOnClickListener(null);
    passwordOk = null;
  }
}
