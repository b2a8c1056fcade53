/*
 * Binds the forgot-password button of GestureLockActivity. The constructor finds the button under
 * the source view and forwards its clicks to onForgetPasswordBtnClick, and unbind removes that
 * listener once. No activity fields are assigned, because the activity looks up its gesture views
 * itself in onCreate.
 */
package com.org.smartdoor.ui.lockscreen;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class GestureLockActivity_ViewBinding implements Unbinder {
  private GestureLockActivity target;

  private View forgetPasswordBtn;

  @UiThread
  public GestureLockActivity_ViewBinding(GestureLockActivity target) {
    // When no source view is given, the lookup root defaults to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GestureLockActivity_ViewBinding(final GestureLockActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.forget_password_btn, "method 'onForgetPasswordBtnClick'");
    // The button is kept so unbind can detach its listener.
    forgetPasswordBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgetPasswordBtnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GestureLockActivity target = this.target;
    // A second unbind call throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    forgetPasswordBtn.setOnClickListener(null);
    forgetPasswordBtn = null;
  }
}
