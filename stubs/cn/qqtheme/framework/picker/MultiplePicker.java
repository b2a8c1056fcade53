// Stand-in, written for this project, for MultiplePicker of the outside library
// cn.qqtheme.framework (AndroidPicker), which no package registry serves.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A multiple-choice dialog. OK reports the checked items in list order and leaves the dialog
 * open; the caller dismisses it. Cancel dismisses.
 */
public class MultiplePicker {

    public interface OnItemPickListener {
        void onItemPicked(int count, List<String> items);
    }

    private final Activity activity;
    private final List<String> items;
    private final boolean[] checked;
    private OnItemPickListener onItemPickListener;
    private AlertDialog dialog;

    public MultiplePicker(Activity activity, List<String> items, List<String> checkedItems) {
        this.activity = activity;
        this.items = items;
        this.checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            checked[i] = checkedItems != null && checkedItems.contains(items.get(i));
        }
    }

    public void setOnItemPickListener(OnItemPickListener listener) {
        this.onItemPickListener = listener;
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity)
                .setMultiChoiceItems(items.toArray(new CharSequence[0]), checked.clone(),
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                                checked[which] = isChecked;
                            }
                        })
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        // Pressing OK here only calls the listener and leaves the dialog open, unlike the
        // library's picker, whose confirm button also dismisses it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemPickListener != null) {
                    List<String> picked = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        if (checked[i]) {
                            picked.add(items.get(i));
                        }
                    }
                    onItemPickListener.onItemPicked(picked.size(), picked);
                }
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
