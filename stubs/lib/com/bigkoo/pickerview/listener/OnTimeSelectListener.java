/*
 * Stand-in for the library Android-PickerView (com.bigkoo.pickerview, not served here).
 * Receives the date confirmed in a TimePickerView; v is the confirm button.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
