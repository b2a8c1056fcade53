/*
 * Fills the five view fields of a DoorRissSettingViewHolder by id from its row view and sets them
 * back to null in unbind. These are the title, the on/off SwitchView, and the interval, time frame
 * and weeks texts. The constructor must run before unbind, and unbind may run only once; a repeat
 * call throws IllegalStateException because target is already null.
 */
package com.org.smartdoor.ui.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.org.smartdoor.R;
import com.org.smartdoor.weiget.SwitchView;

public class DoorSettingFragment$DoorRissSettingViewHolder_ViewBinding implements Unbinder {
  private DoorSettingFragment.DoorRissSettingViewHolder target;

  @UiThread
  public DoorSettingFragment$DoorRissSettingViewHolder_ViewBinding(DoorSettingFragment.DoorRissSettingViewHolder target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    // The field is typed as the app's own SwitchView, so the state_Switch view in this row's
    // layout must be of that class for the typed lookup to succeed.
    target.switchView = Utils.findRequiredViewAsType(source, R.id.state_Switch, "field 'switchView'", SwitchView.class);
    target.intervalTextView = Utils.findRequiredViewAsType(source, R.id.interval, "field 'intervalTextView'", TextView.class);
    target.timeFrameTextView = Utils.findRequiredViewAsType(source, R.id.timeFrame, "field 'timeFrameTextView'", TextView.class);
    target.weeksTextView = Utils.findRequiredViewAsType(source, R.id.weeks, "field 'weeksTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorSettingFragment.DoorRissSettingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.switchView = null;
    target.intervalTextView = null;
    target.timeFrameTextView = null;
    target.weeksTextView = null;
  }
}
