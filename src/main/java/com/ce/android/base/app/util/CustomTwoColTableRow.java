/*
 * Builds one horizontal row with two text columns. The caption takes the width that is left over,
 * and the amount, prefixed by priceMark, sits at the right edge. Both columns get the style named
 * by getTextViewType, so a subclass changes the look by overriding that method.
 */
package com.ce.android.base.app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One line of the cart's order summary: a caption on the left and its amount, after the price
 * mark ("$"), on the right.
 */
public class CustomTwoColTableRow extends LinearLayout {

    protected String priceMark = "$";

    public CustomTwoColTableRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // 4dp of padding above and below, turned into pixels by the screen density; on a 2x screen
        // this gives 8px.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }

    /**
     * Each call appends two more views, so calling it twice on one row gives four columns.
     * priceMark is read at call time, so any change to it has to come before this call.
     */
    public void addRow(String caption, String amount) {
        // A width of 0 with weight 1 gives the caption all the space the amount column does not
        // take.
        addView(column(caption, Gravity.START), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(column(priceMark + amount, Gravity.END), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView column(String text, int gravity) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(gravity);
        CommonUtils.setTextViewStyle(getContext(), textView, getTextViewType());
        return textView;
    }

    protected TextViewUtils.TextViewTypes getTextViewType() {
        return TextViewUtils.TextViewTypes.ORDER_CART_ORDER_SUMMARY;
    }
}
