/*
 * Binds SettingTextPasswordVerifyTextPasswordActivity's password field and sends taps on the back
 * row and the OK button through debouncing listeners to its two handlers. unbind clears the field,
 * detaches both listeners and drops the kept view references.
 */
package com.org.smartdoor.ui.textpassword;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class SettingTextPasswordVerifyTextPasswordActivity_ViewBinding implements Unbinder {
  private SettingTextPasswordVerifyTextPasswordActivity target;

  private View leftMenuLayoutView;
  private View passwordOkView;

  public SettingTextPasswordVerifyTextPasswordActivity_ViewBinding(
      SettingTextPasswordVerifyTextPasswordActivity target) {
    // The lookup starts from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SettingTextPasswordVerifyTextPasswordActivity_ViewBinding(
      final SettingTextPasswordVerifyTextPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout lacks this id or the view is not an EditText.
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.left_menu_Layout, "method 'onLeftMenuLayoutClick'");
    leftMenuLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftMenuLayoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_ok, "method 'onPasswordOkClick'");
    passwordOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordOkClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingTextPasswordVerifyTextPasswordActivity target = this.target;
    // Clearing target first makes a second unbind throw. The listeners are then removed so the
    // views stop referencing the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordEditText = null;

    leftMenuLayoutView.setOnClickListener(null);
    leftMenuLayoutView = null;
    passwordOkView.setOnClickListener(null);
    passwordOkView = null;
  }
}
