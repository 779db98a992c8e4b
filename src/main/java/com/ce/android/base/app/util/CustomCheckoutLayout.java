package com.ce.android.base.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.R;

import java.text.DecimalFormat;

/**
 * The cart bar at the foot of the menu screens (check_out_layout): a tap on it opens the cart,
 * through the click listener the screen sets; it shows the order's item count and total once the
 * order has items. updateLayout redraws it after the order changes.
 */
public class CustomCheckoutLayout extends LinearLayout {

    private final TextView checkoutTextView;

    public CustomCheckoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.custom_checkout_layout, this, true);
        checkoutTextView = findViewById(R.id.custom_checkout_layout_text);
        updateLayout();
    }

    public void updateLayout() {
        OrderManager order = OrderManager.getOrderManagerInstance();
        if (order.getTotalItemCount() > 0) {
            checkoutTextView.setText(getContext().getString(R.string.custom_checkout_layout_count_total,
                    order.getTotalItemCount(), new DecimalFormat("#0.00").format(order.getDisplayTotalAmount())));
        } else {
            checkoutTextView.setText(R.string.custom_checkout_layout_text);
        }
        CommonUtils.setTextViewStyle(getContext(), checkoutTextView, TextViewUtils.TextViewTypes.CHECKOUT_LAYOUT);
    }
}
