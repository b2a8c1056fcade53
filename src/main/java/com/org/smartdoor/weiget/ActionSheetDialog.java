/*
 * Builds a menu dialog in code that sits at the bottom of the screen. builder() creates the
 * layout, the hidden title row and the Dialog, and must come before setTitle, setCancelable and
 * setCanceledOnTouchOutside, which use them. addSheetItem only records items. show() turns each
 * recorded item into a row, appends a Cancel row and shows the dialog. Tapping any row first
 * dismisses the dialog and then calls that item's listener, if it has one.
 */
package com.org.smartdoor.weiget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.smartdoor.R;
import com.org.smartdoor.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的操作菜单：标题、若干菜单项和取消。
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        Black(Color.BLACK), Red(Color.RED);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which the item's number, counted from 1 in the order the items were added
         */
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context context;
    private final List<SheetItem> sheetItems = new ArrayList<>();
    /**
     * dialog, contentLayout and titleView stay null until builder() runs.
     */
    private Dialog dialog;
    private LinearLayout contentLayout;
    private TextView titleView;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);

        // The title row is added first so it sits above every item; it stays hidden unless
        // setTitle is called.
        titleView = row("", Color.GRAY);
        titleView.setVisibility(View.GONE);
        contentLayout.addView(titleView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentLayout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and content height, so the sheet spans the bottom edge of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        // A null colour falls back to Black, so show() can always call getColor on it.
        sheetItems.add(new SheetItem(name, color == null ? SheetItemColor.Black : color, listener));
        return this;
    }

    public void show() {
        for (int i = 0; i < sheetItems.size(); i++) {
            final SheetItem item = sheetItems.get(i);
            // which counts from 1: the first added item reports 1 and the third reports 3.
            final int which = i + 1;
            TextView itemView = row(item.name, item.color.getColor());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback, so the listener runs with the
                    // sheet already closed and may open another dialog.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            contentLayout.addView(itemView);
        }
        TextView cancelView = row(context.getString(R.string.cancel), Color.BLUE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentLayout.addView(cancelView);
        dialog.show();
    }

    private TextView row(String text, int color) {
        TextView textView = new TextView(context);
        // 14 dp of padding on every side, converted to pixels for this screen's density.
        int padding = DensityUtils.dip2px(context, 14);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        // setTextSize with one argument takes sp, so 17 scales with the user's font size setting.
        textView.setTextSize(17);
        textView.setTextColor(color);
        textView.setText(text);
        return textView;
    }
}
