/*
 * Connects SettingGestureLockActivity to its hint text and its back area. The constructor finds
 * gestureLockHint and routes debounced clicks on left_menu_Layout to onLeftMenuLayoutClick. unbind
 * clears both. The gesture views are not bound here; the activity looks them up itself.
 */
package com.org.smartdoor.ui.gesturepassword;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.org.smartdoor.R;

public class SettingGestureLockActivity_ViewBinding implements Unbinder {
    private SettingGestureLockActivity target;

    private View view2131296510;

    public SettingGestureLockActivity_ViewBinding(SettingGestureLockActivity target) {
        // The decor view is used as the root, so the activity's layout must be set before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    public SettingGestureLockActivity_ViewBinding(final SettingGestureLockActivity target, View source) {
        this.target = target;

        View view;
        target.gestureLockHint = Utils.findRequiredViewAsType(source, R.id.gestureLockHint, "field 'gestureLockHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.left_menu_Layout, "method 'onLeftMenuLayoutClick'");
        view2131296510 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLeftMenuLayoutClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingGestureLockActivity target = this.target;
        // Guards against a second unbind, which would otherwise call setOnClickListener on a null
        // view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gestureLockHint = null;

        // Dropping the listener releases the anonymous class that captures target.
        view2131296510.setOnClickListener(null);
        view2131296510 = null;
    }
}
