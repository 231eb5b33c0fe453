/*
 * Stand-in for the library Android-PickerView (com.bigkoo.pickerview, not served here).
 * A small date picker dialog: an AlertDialog holding an android.widget.DatePicker (when year,
 * month or day is shown) and a TimePicker (when hours or minutes are shown). "确定" builds the
 * Date from the pickers (fields that are not shown keep the starting date's value, seconds 0)
 * and calls OnTimeSelectListener.onTimeSelect(date, confirmButton); "取消" just closes.
 * getDatePicker() / getTimePicker() / getDialog() let a test set and confirm a date.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder options;
    private AlertDialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    private void create() {
        Calendar start = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        boolean[] t = options.type;
        LinearLayout content = new LinearLayout(options.context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (t[0] || t[1] || t[2]) {
            datePicker = new DatePicker(options.context);
            datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
                    start.get(Calendar.DAY_OF_MONTH), null);
            content.addView(datePicker);
        }
        if (t[3] || t[4]) {
            timePicker = new TimePicker(options.context);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(start.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(start.get(Calendar.MINUTE));
            content.addView(timePicker);
        }
        final Calendar base = start;
        dialog = new AlertDialog.Builder(options.context)
                .setTitle(options.titleText)
                .setView(content)
                .setNegativeButton(options.cancelText, null)
                .setPositiveButton(options.submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar c = (Calendar) base.clone();
                        if (datePicker != null) {
                            c.set(Calendar.YEAR, datePicker.getYear());
                            c.set(Calendar.MONTH, datePicker.getMonth());
                            c.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                        }
                        if (timePicker != null) {
                            c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        }
                        // Seconds always become 0, and no seconds picker is built even when
                        // type[5] is set. Android-PickerView shows a seconds wheel for that flag.
                        c.set(Calendar.SECOND, 0);
                        c.set(Calendar.MILLISECOND, 0);
                        View button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (options.listener != null) options.listener.onTimeSelect(c.getTime(), button);
                    }
                })
                .create();
    }

    public void show() {
        if (dialog == null) create();
        dialog.show();
        Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button submit = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (cancel != null && options.cancelColor != 0) cancel.setTextColor(options.cancelColor);
        if (submit != null && options.submitColor != 0) submit.setTextColor(options.submitColor);
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    public TimePicker getTimePicker() {
        return timePicker;
    }
}
