/*
 * Binds the two TextViews of a history list row, history_action and history_time, from the row's
 * item view into a HistoryActionViewHolder, and clears them in unbind.
 */
package com.org.smartdoor.ui.control;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class DoorControlFragment$HistoryActionViewHolder_ViewBinding implements Unbinder {
  private DoorControlFragment.HistoryActionViewHolder target;

  /**
   * Takes the item view as the root; a view holder has no window, so there is no decor-view
   * constructor.
   */
  @UiThread
  public DoorControlFragment$HistoryActionViewHolder_ViewBinding(
      DoorControlFragment.HistoryActionViewHolder target, View source) {
    this.target = target;

    target.history_action = Utils.findRequiredViewAsType(source, R.id.history_action, "field 'history_action'", TextView.class);
    target.history_time = Utils.findRequiredViewAsType(source, R.id.history_time, "field 'history_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorControlFragment.HistoryActionViewHolder target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.history_action = null;
    target.history_time = null;
  }
}
