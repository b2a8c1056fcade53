/*
 * Connects a DoorTabBarActivity to its views. The constructor looks up the toolbar_title text, the
 * toolbar and rissImageView by id and stores them in the activity's fields. It then gives the
 * left_menu_Layout row a debounced click listener that calls the activity's onLeftMenuLayoutClick.
 * unbind undoes both steps and may run only once after the constructor.
 */
package com.org.smartdoor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

/**
 * Binds the door screen's toolbar, title and signal icon, and its back row.
 */
public class DoorTabBarActivity_ViewBinding implements Unbinder {
  private DoorTabBarActivity target;

  /**
   * Kept so unbind can remove the click listener that was set on this view.
   */
  private View leftMenuLayoutView;

  @UiThread
  public DoorTabBarActivity_ViewBinding(DoorTabBarActivity target) {
    // With no view given, every lookup searches the activity's whole window, starting from its
    // decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoorTabBarActivity_ViewBinding(final DoorTabBarActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rissImageView = Utils.findRequiredViewAsType(source, R.id.rissImageView, "field 'rissImageView'", ImageView.class);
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
    DoorTabBarActivity target = this.target;
    // target is cleared before the fields are nulled, so a second unbind call fails here instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar_title = null;
    target.toolbar = null;
    target.rissImageView = null;

    leftMenuLayoutView.setOnClickListener(null);
    leftMenuLayoutView = null;
  }
}
