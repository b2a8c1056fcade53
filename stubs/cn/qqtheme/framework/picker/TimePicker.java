// Stand-in, written for this project, for TimePicker of the outside library
// cn.qqtheme.framework (AndroidPicker), which no package registry serves.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * An hour-and-minute picker dialog (24-hour). The dialog view holds a hour NumberPicker, its
 * label, a minute NumberPicker and its label. OK reports the chosen time as two-digit strings
 * and leaves the dialog open; the caller dismisses it. Cancel dismisses.
 */
public class TimePicker {

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    private final Activity activity;
    private boolean useWeight;
    private boolean cycleDisable = true;
    private boolean cancelable = true;
    private int titleResId;
    private String hourLabel = "";
    private String minuteLabel = "";
    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 23;
    private int endMinute = 59;
    private int selectedHour = 0;
    private int selectedMinute = 0;
    private boolean topLineVisible = true;
    private int textPadding;
    private OnTimePickListener onTimePickListener;
    private AlertDialog dialog;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    /**
     * @param mode the time mode; only the 24-hour mode (3) is implemented.
     */
    public TimePicker(Activity activity, int mode) {
        // The mode argument is never kept, so this stub always shows a 24-hour picker, while the
        // library's TimePicker also has a 12-hour mode.
        this.activity = activity;
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTitleText(int resId) {
        this.titleResId = resId;
    }

    public void setLabel(String hourLabel, String minuteLabel) {
        this.hourLabel = hourLabel;
        this.minuteLabel = minuteLabel;
    }

    public void setRangeStart(int hour, int minute) {
        this.startHour = hour;
        this.startMinute = minute;
    }

    public void setRangeEnd(int hour, int minute) {
        this.endHour = hour;
        this.endMinute = minute;
    }

    public void setSelectedItem(int hour, int minute) {
        this.selectedHour = hour;
        this.selectedMinute = minute;
    }

    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    public void setTextPadding(int px) {
        this.textPadding = px;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.onTimePickListener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(createView())
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }
        dialog = builder.create();
        dialog.show();
        // Pressing OK here only reports the time and leaves the dialog open, unlike the library's
        // picker, whose confirm button also dismisses it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTimePickListener != null) {
                    onTimePickListener.onTimePicked(twoDigits(hourPicker.getValue()),
                            twoDigits(minutePicker.getValue()));
                }
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private View createView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        View topLine = new View(activity);
        topLine.setBackgroundColor(Color.LTGRAY);
        topLine.setVisibility(topLineVisible ? View.VISIBLE : View.GONE);
        root.addView(topLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        int hour = Math.max(startHour, Math.min(endHour, selectedHour));
        hourPicker = new NumberPicker(activity);
        hourPicker.setMinValue(startHour);
        hourPicker.setMaxValue(endHour);
        hourPicker.setValue(hour);
        hourPicker.setWrapSelectorWheel(!cycleDisable);

        minutePicker = new NumberPicker(activity);
        updateMinuteRange(hour);
        minutePicker.setValue(Math.max(minutePicker.getMinValue(), Math.min(minutePicker.getMaxValue(), selectedMinute)));

        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                updateMinuteRange(newValue);
            }
        });

        wheels.addView(hourPicker, wheelParams());
        wheels.addView(createLabel(hourLabel));
        wheels.addView(minutePicker, wheelParams());
        wheels.addView(createLabel(minuteLabel));
        return root;
    }

    /**
     * Bounds the minute wheel by the range ends when the hour is the first or last hour.
     */
    private void updateMinuteRange(int hour) {
        int min = hour == startHour ? startMinute : 0;
        int max = hour == endHour ? endMinute : 59;
        minutePicker.setMinValue(min);
        minutePicker.setMaxValue(max);
        minutePicker.setWrapSelectorWheel(!cycleDisable);
    }

    private LinearLayout.LayoutParams wheelParams() {
        if (useWeight) {
            return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        }
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private TextView createLabel(String text) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setPadding(textPadding, 0, textPadding, 0);
        return label;
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
