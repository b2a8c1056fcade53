/*
 * Wires SettingTextPasswordActivity's two password fields, its checkbox and four clickable views
 * (the two show toggles, the back row and the OK button) to the layout, and undoes all of it in
 * unbind. Each click goes through a debouncing listener to the matching handler. The views are
 * kept only so unbind can detach those listeners.
 */
package com.org.smartdoor.ui.textpassword;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class SettingTextPasswordActivity_ViewBinding implements Unbinder {
  private SettingTextPasswordActivity target;

  private View showPasswordView;
  private View showTwoPasswordView;
  private View leftMenuLayoutView;
  private View passwordOkView;

  public SettingTextPasswordActivity_ViewBinding(SettingTextPasswordActivity target) {
    // Searches from the window's decor view, which covers the whole activity content.
    this(target, target.getWindow().getDecorView());
  }

  public SettingTextPasswordActivity_ViewBinding(final SettingTextPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or has another view type, so a mismatch
    // fails at bind time.
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.towPasswordEditText = Utils.findRequiredViewAsType(source, R.id.towPasswordEditText, "field 'towPasswordEditText'", EditText.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.showPassword, "method 'onShowPasswordClick'");
    showPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowPasswordClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.showTwoPassword, "method 'onShowTwoPasswordClick'");
    showTwoPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowTwoPasswordClick(p0);
      }
    });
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
    // Debouncing stops a double tap on OK from running the save and the broadcast twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordOkClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingTextPasswordActivity target = this.target;
    // Nulling target before the rest makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordEditText = null;
    target.towPasswordEditText = null;
    target.checkBox = null;

    // Removing the listeners drops the views' references to the activity, which the anonymous
    // listeners capture.
    showPasswordView.setOnClickListener(null);
    showPasswordView = null;
    showTwoPasswordView.setOnClickListener(null);
    showTwoPasswordView = null;
    leftMenuLayoutView.setOnClickListener(null);
    leftMenuLayoutView = null;
    passwordOkView.setOnClickListener(null);
    passwordOkView = null;
  }
}
