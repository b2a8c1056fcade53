/*
 * Binds DoorControlFragment's two time labels and its flash checkbox to their fields, and routes
 * taps on open_btn, lock_btn, close_btn and unlock_btn to the matching handlers through debouncing
 * listeners. Unlike the activity bindings, it always takes an explicit root view, the one inflated
 * in onCreateView. unbind nulls the three fields and detaches all four listeners.
 */
package com.org.smartdoor.ui.control;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class DoorControlFragment_ViewBinding implements Unbinder {
  private DoorControlFragment target;

  private View openBtnView;

  private View lockBtnView;

  private View closeBtnView;

  private View unlockBtnView;

  @UiThread
  public DoorControlFragment_ViewBinding(final DoorControlFragment target, View source) {
    this.target = target;

    View view;
    target.openDoorTimeTextView = Utils.findRequiredViewAsType(source, R.id.openDoorTimeTextView, "field 'openDoorTimeTextView'", TextView.class);
    target.closeDoorTimeTextView = Utils.findRequiredViewAsType(source, R.id.closeDoorTimeTextView, "field 'closeDoorTimeTextView'", TextView.class);
    target.flash = Utils.findRequiredViewAsType(source, R.id.flash, "field 'flash'", CheckBox.class);
    // Each button is required; a layout without one of these ids fails at bind time, and the
    // message names the method.
    view = Utils.findRequiredView(source, R.id.open_btn, "method 'onOpenButtonClick'");
    openBtnView = view;
    // A tap is dropped while another debounced click is still waiting to be re-enabled on the main
    // thread, so a double tap sends one command.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenButtonClick(p0);
      }
    });
    // lock_btn is routed to onStopButtonClick.
    view = Utils.findRequiredView(source, R.id.lock_btn, "method 'onStopButtonClick'");
    lockBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStopButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseButtonClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.unlock_btn, "method 'onUnlockButtonClick'");
    unlockBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnlockButtonClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorControlFragment target = this.target;
    // A second call throws; the local copy lets the field nulling reach the fragment after
    // this.target is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openDoorTimeTextView = null;
    target.closeDoorTimeTextView = null;
    target.flash = null;

    openBtnView.setOnClickListener(null);
    openBtnView = null;
    lockBtnView.setOnClickListener(null);
    lockBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    unlockBtnView.setOnClickListener(null);
    unlockBtnView = null;
  }
}
