/*
 * Binds DoorSettingFragment's recycler view field from a given root view and clears it again on
 * unbind. Only the two-argument constructor exists, so the caller must pass the fragment's
 * inflated view. A second unbind throws.
 */
package com.org.smartdoor.ui.setting;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class DoorSettingFragment_ViewBinding implements Unbinder {
  private DoorSettingFragment target;

  public DoorSettingFragment_ViewBinding(DoorSettingFragment target, View source) {
    this.target = target;

    target.doorSettingRecyclerView = Utils.findRequiredViewAsType(source, R.id.doorSettingRecyclerView, "field 'doorSettingRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DoorSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doorSettingRecyclerView = null;
  }
}
