/*
 * Puts the door row's icon, title and recovery-hint views into the holder's fields when
 * constructed, and unbind sets those fields to null again. Each lookup throws if the id is missing
 * or the view has the wrong type. A second unbind call throws, because the first one already
 * cleared the target reference.
 */
package com.org.smartdoor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class MainActivity$DoorAdapterViewHolder_ViewBinding implements Unbinder {
  private MainActivity.DoorAdapterViewHolder target;

  @UiThread
  public MainActivity$DoorAdapterViewHolder_ViewBinding(MainActivity.DoorAdapterViewHolder target,
      View source) {
    this.target = target;

    target.door_item_icon = Utils.findRequiredViewAsType(source, R.id.door_item_icon, "field 'door_item_icon'", ImageView.class);
    target.door_item_title = Utils.findRequiredViewAsType(source, R.id.door_item_title, "field 'door_item_title'", TextView.class);
    target.recover = Utils.findRequiredViewAsType(source, R.id.recover, "field 'recover'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity.DoorAdapterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.door_item_icon = null;
    target.door_item_title = null;
    target.recover = null;
  }
}
