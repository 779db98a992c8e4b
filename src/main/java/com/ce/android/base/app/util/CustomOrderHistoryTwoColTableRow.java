package com.ce.android.base.app.util;

import android.content.Context;

/**
 * One line of a past order's summary or payment: a caption and its value, which shows the price
 * mark unless it is hidden (card type and number).
 */
public class CustomOrderHistoryTwoColTableRow extends CustomTwoColTableRow {

    public CustomOrderHistoryTwoColTableRow(Context context) {
        super(context);
    }

    /**
     * Called before addRow.
     */
    public void hidePriceMark() {
        priceMark = "";
    }

    @Override
    protected TextViewUtils.TextViewTypes getTextViewType() {
        return TextViewUtils.TextViewTypes.LABELS;
    }
}
