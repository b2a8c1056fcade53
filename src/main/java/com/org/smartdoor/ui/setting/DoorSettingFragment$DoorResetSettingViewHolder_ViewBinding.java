/*
 * Fills a DoorResetSettingViewHolder's resetRelativeLayout and titleTextView by looking them up by
 * id in the row view, and sets them back to null in unbind. unbind works once; after that target
 * is null and another call throws IllegalStateException.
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

public class DoorSettingFragment$DoorResetSettingViewHolder_ViewBinding implements Unbinder {
  private DoorSettingFragment.DoorResetSettingViewHolder target;

  /**
   * source is the row's root view, and both lookups search only beneath it.
   */
  @UiThread
  public DoorSettingFragment$DoorResetSettingViewHolder_ViewBinding(DoorSettingFragment.DoorResetSettingViewHolder target,
      View source) {
    this.target = target;

    target.resetRelativeLayout = Utils.findRequiredViewAsType(source, R.id.resetRelativeLayout, "field 'resetRelativeLayout'", RelativeLayout.class);
    // R.id.title is also bound by the other setting rows; each lookup stays within its own row, so
    // the ids do not clash.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorSettingFragment.DoorResetSettingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resetRelativeLayout = null;
    target.titleTextView = null;
  }
}
