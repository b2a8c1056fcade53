/*
 * Wires the left_menu_Layout view of SettingFingerprintLockActivity to its onLeftMenuLayoutClick
 * method through a debouncing click listener, and removes that wiring in unbind.
 */
package com.org.smartdoor.ui.FingerprintLock;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class SettingFingerprintLockActivity_ViewBinding implements Unbinder {
  private SettingFingerprintLockActivity target;

  private View leftMenuLayoutView;

  @UiThread
  public SettingFingerprintLockActivity_ViewBinding(SettingFingerprintLockActivity target) {
    // With no root given, every id is searched for under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingFingerprintLockActivity_ViewBinding(final SettingFingerprintLockActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and its message names the method.
    view = Utils.findRequiredView(source, R.id.left_menu_Layout, "method 'onLeftMenuLayoutClick'");
    leftMenuLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftMenuLayoutClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    leftMenuLayoutView.setOnClickListener(null);
    leftMenuLayoutView = null;
  }
}
