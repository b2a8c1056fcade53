/*
 * Connects a LanguageActivity to its layout. The constructor finds the recycler view and two menu
 * views under the source view, stores the recycler view on the activity, and attaches click
 * listeners that forward to the activity's two handlers. unbind reverses this exactly once: it
 * nulls the activity field and detaches both listeners. The held target reference records whether
 * the bindings are still live.
 */
package com.org.smartdoor.ui.language;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class LanguageActivity_ViewBinding implements Unbinder {
  private LanguageActivity target;

  private View leftMenuLayout;

  private View rightMenuLayout;

  @UiThread
  public LanguageActivity_ViewBinding(LanguageActivity target) {
    // With no source view given, every lookup searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanguageActivity_ViewBinding(final LanguageActivity target, View source) {
    this.target = target;

    View view;
    target.languageRecyclerView = Utils.findRequiredViewAsType(source, R.id.languageRecyclerView, "field 'languageRecyclerView'", RecyclerView.class);
    // The menu view is kept in a field so unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.left_menu_Layout, "method 'onLeftMenuLayoutClick'");
    leftMenuLayout = view;
    // Clicks go through the debouncing listener, which calls doClick, and doClick forwards the
    // clicked view to the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftMenuLayoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_menu_layout, "method 'onRightMenuLayoutClick'");
    rightMenuLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightMenuLayoutClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageActivity target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.languageRecyclerView = null;

    leftMenuLayout.setOnClickListener(null);
    leftMenuLayout = null;
    rightMenuLayout.setOnClickListener(null);
    rightMenuLayout = null;
  }
}
