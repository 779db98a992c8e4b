package com.ce.android.base.app.util.swipe;

import android.content.Context;

import com.ce.android.base.app.util.CustomOrderHistoryTwoColTableRow;

/**
 * A past order's savings line: the amount is taken off, so it shows as "-$2.50".
 */
public class CustomOrderHistoryTwoColTableRowOffer extends CustomOrderHistoryTwoColTableRow {

    public CustomOrderHistoryTwoColTableRowOffer(Context context) {
        super(context);
        priceMark = "-$";
    }
}
