/*
 * Connects SafeActivity's bound fields and click handlers to views in its layout. The constructor
 * looks up the three status labels and the four clickable rows by id in the source view. It wires
 * each row to its handler through a debouncing listener, and unbind reverses every step. The row
 * references are kept only so unbind can detach their listeners.
 */
package com.org.smartdoor.ui.safe;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class SafeActivity_ViewBinding implements Unbinder {
  private SafeActivity target;

  private View leftMenuLayoutView;
  private View passwordLayoutView;
  private View gestureLockLayoutView;
  private View fingerprintLockLayoutView;

  public SafeActivity_ViewBinding(SafeActivity target) {
    // Uses the window's decor view as the search root, so the lookup covers the activity's whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public SafeActivity_ViewBinding(final SafeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is missing or has
    // another view type. A layout change therefore shows up at bind time rather than as a later
    // null.
    target.text_password_state = Utils.findRequiredViewAsType(source, R.id.text_password_state, "field 'text_password_state'", TextView.class);
    target.gesture_password_state = Utils.findRequiredViewAsType(source, R.id.gesture_password_state, "field 'gesture_password_state'", TextView.class);
    target.fingerprint_password_state = Utils.findRequiredViewAsType(source, R.id.fingerprint_password_state, "field 'fingerprint_password_state'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_menu_Layout, "method 'onLeftMenuLayoutClick'");
    leftMenuLayoutView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start two
    // activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftMenuLayoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.passwordLayout, "method 'onPasswordLayoutClick'");
    passwordLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordLayoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gestureLockLayout, "method 'onGestureLockLayoutClick'");
    gestureLockLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGestureLockLayoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fingerprintLockLayout, "method 'onFingerprintLockLayoutClick'");
    fingerprintLockLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFingerprintLockLayoutClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SafeActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_password_state = null;
    target.gesture_password_state = null;
    target.fingerprint_password_state = null;

    // The listeners are removed because the anonymous listeners capture the activity; once
    // removed, the views no longer reference it.
    leftMenuLayoutView.setOnClickListener(null);
    leftMenuLayoutView = null;
    passwordLayoutView.setOnClickListener(null);
    passwordLayoutView = null;
    gestureLockLayoutView.setOnClickListener(null);
    gestureLockLayoutView = null;
    fingerprintLockLayoutView.setOnClickListener(null);
    fingerprintLockLayoutView = null;
  }
}
