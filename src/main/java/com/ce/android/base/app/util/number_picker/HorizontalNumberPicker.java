/*
 * Builds a three-child horizontal row and routes every value change through setValue, which
 * clamps, redraws and notifies, whether the change comes from a button, a setter or a new limit.
 * showValue keeps the label and both buttons' enabled state in step with the value and the limits,
 * so it runs after each change and once at construction.
 */
package com.ce.android.base.app.util.number_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.R;

/**
 * A quantity picker: a minus button, the value and a plus button. The value stays between the
 * minimum and the maximum; each change of it, by a button or a setter, goes to the listener.
 */
public class HorizontalNumberPicker extends LinearLayout {

    private final Button minusButton;
    private final Button plusButton;
    private final TextView valueTextView;
    private int minValue = 0;
    private int maxValue = Integer.MAX_VALUE;
    /**
     * Starts at 0, which is also the default minValue, so the first draw shows 0 with the minus
     * button disabled.
     */
    private int value;
    private OnValueChangeListener listener;

    public HorizontalNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusButton = new Button(context);
        minusButton.setText(R.string.number_picker_minus);
        minusButton.setContentDescription(context.getString(R.string.number_picker_minus_description));
        // Clicks go through setValue instead of changing the value directly, so they are clamped
        // and reported like any other change.
        minusButton.setOnClickListener(v -> setValue(value - 1));
        valueTextView = new TextView(context);
        valueTextView.setGravity(Gravity.CENTER);
        valueTextView.setMinEms(2);
        plusButton = new Button(context);
        plusButton.setText(R.string.number_picker_plus);
        plusButton.setContentDescription(context.getString(R.string.number_picker_plus_description));
        plusButton.setOnClickListener(v -> setValue(value + 1));
        addView(minusButton);
        addView(valueTextView);
        addView(plusButton);
        showValue();
    }

    public void setListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reapplies the current value under the new limit: with a value of 2, setMinValue(5) moves it
     * to 5 and tells the listener.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public int getValue() {
        return value;
    }

    /**
     * Takes the nearest value within the limits.
     */
    public void setValue(int value) {
        // With limits 1 to 10, 12 gives min(10, 12) = 10 and then max(1, 10) = 10; if minValue
        // exceeds maxValue, minValue wins.
        int newValue = Math.max(minValue, Math.min(maxValue, value));
        // Compared before the assignment, so a clamped or repeated value is redrawn but not
        // reported.
        boolean changed = newValue != this.value;
        this.value = newValue;
        showValue();
        if (changed && listener != null) {
            listener.onValueChange(this, newValue);
        }
    }

    private void showValue() {
        valueTextView.setText(String.valueOf(value));
        minusButton.setEnabled(value > minValue);
        plusButton.setEnabled(value < maxValue);
    }

    public interface OnValueChangeListener {
        void onValueChange(HorizontalNumberPicker view, int value);
    }
}
