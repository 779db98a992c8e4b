/*
 * Binds each OrderItem to a recycled row: title, price, quantity, nested option text, instructions
 * and, when shown, the first item discount. Each button forwards its row's OrderItem to the
 * listener set through setViewOrderItemAdapterListener, and no click does anything until one is
 * set. Minus and plus go through changeQuantity, which changes the item's quantity in place before
 * calling updateItem; the adapter does not redraw itself, so the row keeps its old quantity text
 * until getView runs again.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.incentivio.sdk.data.jackson.order.OrderDiscount;
import com.incentivio.sdk.data.jackson.order.OrderItem;
import com.incentivio.sdk.data.jackson.order.OrderSubItem;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The order lines of ViewOrderCart: the item's name, its options, instructions, quantity (with
 * minus and plus) and line price, its discount (with a remove button unless an order-level offer
 * is applied), and edit, instructions and delete buttons. Prices are thousandths; the unit price
 * holds the options' prices, so the line price is unit price x quantity / 1000.
 */
public class ViewOrderItemArrayAdapter extends ArrayAdapter<OrderItem> {

    public interface ViewOrderItemAdapterListener {
        /** The line's quantity was changed on the item itself. */
        void updateItem(OrderItem orderItem);

        void onDeleteButtonClicked(OrderItem orderItem);

        void onEditButtonClicked(OrderItem orderItem);

        void onInstructionsClicked(OrderItem orderItem);

        void onRemoveOfferButtonClicked();
    }

    private final boolean isOrderLevelOfferApplied;
    /**
     * Two fixed decimals with at least one integer digit: 1234.5 shows as "1234.50", 0.5 as
     * "0.50".
     */
    private final DecimalFormat formatter = new DecimalFormat("#0.00");
    /**
     * Null until set; every click handler checks it, so clicks before that are ignored.
     */
    private ViewOrderItemAdapterListener viewOrderItemAdapterListener;

    public ViewOrderItemArrayAdapter(Context context, List<OrderItem> orderItems, boolean isOrderLevelOfferApplied) {
        super(context, R.layout.view_order_item_row, orderItems);
        this.isOrderLevelOfferApplied = isOrderLevelOfferApplied;
    }

    public void setViewOrderItemAdapterListener(ViewOrderItemAdapterListener viewOrderItemAdapterListener) {
        this.viewOrderItemAdapterListener = viewOrderItemAdapterListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one, which is why every view below is set on each call,
        // visibility included, so nothing from the previous item carries over.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_order_item_row, parent, false);
        }
        final OrderItem orderItem = getItem(position);
        TextView title = convertView.findViewById(R.id.view_order_item_title);
        TextView price = convertView.findViewById(R.id.view_order_item_price);
        CommonUtils.setTextViewStyle(getContext(), title, TextViewUtils.TextViewTypes.GROUP_ITEM_TITLE);
        CommonUtils.setTextViewStyle(getContext(), price, TextViewUtils.TextViewTypes.PRICE);
        // Falls back to the item's flat title when it has no display info object.
        title.setText(orderItem.getDisplayInfo() != null ? orderItem.getDisplayInfo().getTitle() : orderItem.getDisplayInfoTitle());
        // Unit price is in thousandths and already includes options: 4500 x 2 / 1000.0 = 9.0,
        // shown as "$9.00"; the double divisor keeps the cents.
        price.setText("$" + formatter.format(orderItem.getUnitPrice() * orderItem.getQuantity() / 1000.0));
        ((TextView) convertView.findViewById(R.id.view_order_item_quantity)).setText(String.valueOf(orderItem.getQuantity()));

        StringBuilder options = new StringBuilder();
        // Options are flattened into one string; an empty result hides the options line through
        // setText.
        appendOptions(options, orderItem.getOptions());
        setText(convertView, R.id.view_order_item_options, options.toString());
        // Null or empty instructions hide the line.
        setText(convertView, R.id.view_order_item_instructions, orderItem.getItemInstructions());

        List<OrderDiscount> discounts = orderItem.getItemDiscounts();
        // Hidden whenever an order-level offer is applied, whatever the item carries; otherwise
        // only discounts.get(0) is shown.
        boolean hasDiscount = !isOrderLevelOfferApplied && discounts != null && !discounts.isEmpty() && discounts.get(0) != null;
        convertView.findViewById(R.id.view_order_item_discount_layout).setVisibility(hasDiscount ? View.VISIBLE : View.GONE);
        if (hasDiscount) {
            ((TextView) convertView.findViewById(R.id.view_order_item_discount)).setText(discounts.get(0).getDescription()
                    + "  -$" + formatter.format(discounts.get(0).getAppliedDiscount() / 1000.0));
        }

        View minus = convertView.findViewById(R.id.view_order_item_minus);
        // Disabled at quantity 1, matching the floor changeQuantity enforces on its own as well.
        minus.setEnabled(orderItem.getQuantity() > 1);
        // Listeners are reassigned on every bind so a recycled row acts on its current item, not
        // the one it showed before.
        minus.setOnClickListener(v -> changeQuantity(orderItem, -1));
        convertView.findViewById(R.id.view_order_item_plus).setOnClickListener(v -> changeQuantity(orderItem, 1));
        convertView.findViewById(R.id.view_order_item_remove_offer).setOnClickListener(v -> {
            if (viewOrderItemAdapterListener != null) {
                viewOrderItemAdapterListener.onRemoveOfferButtonClicked();
            }
        });
        convertView.findViewById(R.id.view_order_item_edit).setOnClickListener(v -> {
            if (viewOrderItemAdapterListener != null) {
                viewOrderItemAdapterListener.onEditButtonClicked(orderItem);
            }
        });
        convertView.findViewById(R.id.view_order_item_add_instructions).setOnClickListener(v -> {
            if (viewOrderItemAdapterListener != null) {
                viewOrderItemAdapterListener.onInstructionsClicked(orderItem);
            }
        });
        convertView.findViewById(R.id.view_order_item_delete).setOnClickListener(v -> {
            if (viewOrderItemAdapterListener != null) {
                viewOrderItemAdapterListener.onDeleteButtonClicked(orderItem);
            }
        });
        return convertView;
    }

    /**
     * The quantity never goes below 1; the line is removed with delete.
     */
    private void changeQuantity(OrderItem orderItem, int change) {
        // Example: quantity 1 with change -1 gives 0, below the floor, so nothing happens; with no
        // listener set the quantity is also left unchanged.
        if (orderItem.getQuantity() + change >= 1 && viewOrderItemAdapterListener != null) {
            // Mutates the item in place before notifying, so the listener sees the new quantity on
            // the same object.
            orderItem.setQuantity(orderItem.getQuantity() + change);
            viewOrderItemAdapterListener.updateItem(orderItem);
        }
    }

    /**
     * Option titles, nested options in brackets after their option: "Bun (Sesame), 2 x Cheese".
     */
    private static void appendOptions(StringBuilder sb, List<OrderSubItem> options) {
        // Only a top-level item can pass null here; nested calls are made just for non-empty
        // lists.
        if (options == null) {
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            OrderSubItem option = options.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            // Quantity 1 prints the title alone; quantity 2 prints "2 x Cheese".
            if (option.getQuantity() > 1) {
                sb.append(option.getQuantity()).append(" x ");
            }
            sb.append(option.getDisplayInfoTitle());
            if (option.getOptions() != null && !option.getOptions().isEmpty()) {
                sb.append(" (");
                // Recursion follows the nesting to any depth, each level in its own brackets, e.g.
                // "Meal (Drink (Large))".
                appendOptions(sb, option.getOptions());
                sb.append(")");
            }
        }
    }

    private static void setText(View row, int id, String text) {
        TextView textView = row.findViewById(id);
        textView.setText(text);
        // Visibility follows the text, so a recycled row hides lines the new item lacks.
        textView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
