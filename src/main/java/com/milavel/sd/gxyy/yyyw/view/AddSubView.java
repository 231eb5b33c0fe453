/*
 * A horizontal stepper built in code from three TextViews (minus, number, plus) inside a bordered
 * LinearLayout. Taps on minus and plus and a number typed into EditNumDialog all go through
 * changeByUser, which stores the value, redraws and notifies the listener; setValue and
 * setMaxValue only store and redraw. updateView derives each part's enabled state and its dark or
 * grey colour from the value, the two bounds and the view's own enabled flag.
 */
package com.milavel.sd.gxyy.yyyw.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity stepper "- n +". The user's changes stay between 1 and maxValue; setValue keeps a
 * larger value as it is (a cart line above the stock shows its quantity), and the user can only
 * lower it. Tapping the number opens EditNumDialog to type it. The listener hears only changes
 * made by the user, not setValue.
 */
public class AddSubView extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(int value);
    }

    private static final int MIN_VALUE = 1;

    private TextView mSubTv;
    private TextView mValueTv;
    private TextView mAddTv;
    private int mValue = MIN_VALUE;
    private int mMaxValue = Integer.MAX_VALUE;
    private OnValueChangeListener mListener;

    public AddSubView(Context context) {
        this(context, null);
    }

    public AddSubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable border = new GradientDrawable();
        // Stroke width dp(1) / 2 + 1: at density 3, dp(1) is 3, so 3 / 2 + 1 = 2 px; at density 1
        // it is 0 + 1 = 1 px, so the border never vanishes.
        border.setStroke(dp(1) / 2 + 1, Color.parseColor("#DDDDDD"));
        border.setCornerRadius(dp(2));
        setBackground(border);

        mSubTv = createText("-", dp(28));
        mValueTv = createText(String.valueOf(mValue), dp(40));
        mAddTv = createText("+", dp(28));
        addView(mSubTv);
        addView(mValueTv);
        addView(mAddTv);

        mSubTv.setOnClickListener(v -> {
            if (mValue > MIN_VALUE) {
                changeByUser(mValue - 1);
            }
        });
        mAddTv.setOnClickListener(v -> {
            // When setValue has left the value above the max, this check fails and plus does
            // nothing, while minus still steps down.
            if (mValue < mMaxValue) {
                changeByUser(mValue + 1);
            }
        });
        mValueTv.setOnClickListener(v -> new EditNumDialog().showDialog(getContext(), mValue,
                new EditNumDialog.OnNumListener() {
                    @Override
                    public void onNum(String num) {
                        int n;
                        try {
                            // Text that does not parse, empty text included, is dropped and the
                            // value stays.
                            n = Integer.parseInt(num.trim());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Typed numbers are clamped into range: with max 5, typing 8 gives 5 and
                        // typing 0 gives 1; a result equal to the current value fires nothing.
                        n = Math.max(MIN_VALUE, Math.min(n, mMaxValue));
                        if (n != mValue) {
                            changeByUser(n);
                        }
                    }
                }));
        updateView();
    }

    private TextView createText(String text, int width) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(width, dp(28)));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setText(text);
        return tv;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void changeByUser(int value) {
        mValue = value;
        updateView();
        if (mListener != null) {
            mListener.onValueChange(mValue);
        }
    }

    private void updateView() {
        mValueTv.setText(String.valueOf(mValue));
        boolean enabled = isEnabled();
        // At 1 minus is disabled, at or above maxValue plus is disabled, and a disabled view
        // disables all three parts.
        mSubTv.setEnabled(enabled && mValue > MIN_VALUE);
        mAddTv.setEnabled(enabled && mValue < mMaxValue);
        mValueTv.setEnabled(enabled);
        // Colours are read back from isEnabled so the grey shade always follows the state just
        // set.
        mSubTv.setTextColor(Color.parseColor(mSubTv.isEnabled() ? "#333333" : "#CCCCCC"));
        mAddTv.setTextColor(Color.parseColor(mAddTv.isEnabled() ? "#333333" : "#CCCCCC"));
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        // Values below 1 become 1, e.g. 0 or -3 gives 1; there is no upper clamp and no listener
        // call.
        mValue = Math.max(MIN_VALUE, value);
        updateView();
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    /** Upper bound of the value; a smaller current value is kept as it is. */
    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        updateView();
    }

    public void setListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // updateView dereferences the child views, so it is skipped while mValueTv is still unset.
        if (mValueTv != null) {
            updateView();
        }
    }
}
