/*
 * Fills a DoorSingleSettingViewHolder's authorizationRelativeLayout, titleTextView and
 * detailTextView by id from its row view, and clears them in unbind. Unlike the activity binding,
 * it sets no click listeners, so unbind has only fields to null.
 */
package com.org.smartdoor.ui.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class DoorSettingFragment$DoorSingleSettingViewHolder_ViewBinding implements Unbinder {
  private DoorSettingFragment.DoorSingleSettingViewHolder target;

  /**
   * The row view is passed in because a view holder has no window to search; all three ids must be
   * found beneath it.
   */
  @UiThread
  public DoorSettingFragment$DoorSingleSettingViewHolder_ViewBinding(DoorSettingFragment.DoorSingleSettingViewHolder target,
      View source) {
    this.target = target;

    target.authorizationRelativeLayout = Utils.findRequiredViewAsType(source, R.id.authorizationRelativeLayout, "field 'authorizationRelativeLayout'", RelativeLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.detailTextView = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detailTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorSettingFragment.DoorSingleSettingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authorizationRelativeLayout = null;
    target.titleTextView = null;
    target.detailTextView = null;
  }
}
