/*
 * Connects MainActivity's layout to its fields and click handlers. Three views are assigned to
 * fields, and six views forward taps to handler methods; one of those six,
 * discover_Door_menu_layout, is also a field. Each clickable view is kept in this binding so
 * unbind can detach its listener. unbind also nulls the three fields, so MainActivity must not use
 * them after unbinding.
 */
package com.org.smartdoor.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View discoverDoorMenuLayoutView;

  private View leftMenuLayoutView;

  private View languageLayoutView;

  private View safeLayoutView;

  private View versionsLayoutView;

  private View scanLayoutView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // This view is both a field and a click target, so it is looked up once and then cast to
    // LinearLayout; the cast throws if the view has another type.
    view = Utils.findRequiredView(source, R.id.discover_Door_menu_layout, "field 'discover_Door_menu_layout' and method 'onDiscoverDoorMenuLayoutClick'");
    target.discover_Door_menu_layout = Utils.castView(view, R.id.discover_Door_menu_layout, "field 'discover_Door_menu_layout'", LinearLayout.class);
    discoverDoorMenuLayoutView = view;
    // DebouncingOnClickListener passes one tap to doClick and ignores further taps on any
    // debounced view until it re-enables itself on the main thread, so a fast double tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiscoverDoorMenuLayoutClick(p0);
      }
    });
    // findRequiredViewAsType combines the lookup and the cast; these two views get no click
    // handler.
    target.doorRecyclerView = Utils.findRequiredViewAsType(source, R.id.doorRecyclerView, "field 'doorRecyclerView'", RecyclerView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.left_menu_Layout, "method 'onLeftMenuLayoutClick'");
    leftMenuLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftMenuLayoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.languageLayout, "method 'onLanguageLayoutClick'");
    languageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageLayoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.safeLayout, "method 'onSafeLayoutClick'");
    safeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSafeLayoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.versionsLayout, "method 'onVersionsLayoutClick'");
    versionsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVersionsLayoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_layout, "method 'onScanClick'");
    scanLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared. The field nulling below still
    // reaches the activity, while a repeat call throws.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.discover_Door_menu_layout = null;
    target.doorRecyclerView = null;
    target.drawer = null;

    discoverDoorMenuLayoutView.setOnClickListener(null);
    discoverDoorMenuLayoutView = null;
    leftMenuLayoutView.setOnClickListener(null);
    leftMenuLayoutView = null;
    languageLayoutView.setOnClickListener(null);
    languageLayoutView = null;
    safeLayoutView.setOnClickListener(null);
    safeLayoutView = null;
    versionsLayoutView.setOnClickListener(null);
    versionsLayoutView = null;
    scanLayoutView.setOnClickListener(null);
    scanLayoutView = null;
  }
}
