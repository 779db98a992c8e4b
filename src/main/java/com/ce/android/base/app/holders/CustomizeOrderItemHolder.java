/*
 * Builds the view for each node of a TreeNode tree of CustomizeOrderItem values: a padded label
 * for a group and a check box for an option. Clicking an option writes the box's state into its
 * item, then counts the checked options in the parent group's customizeOrderSubItems. Going over a
 * positive maxItemSelections undoes the click. Otherwise the group's itemSelected flag is
 * refreshed and the SelectionListener is told. The items are shared, mutable state that the holder
 * changes in place.
 */
package com.ce.android.base.app.holders;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.treeview.model.TreeNode;
import com.incentivio.sdk.data.jackson.mobilelist.DisplayInfo;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * One row of the option tree that CustomizeOrderFragment draws: an option group (its title, the
 * number of choices it takes) or an option (a check box with its title and price). Checking an
 * option past its group's maximum unchecks it again.
 */
public class CustomizeOrderItemHolder extends TreeNode.BaseNodeViewHolder<CustomizeOrderItemHolder.CustomizeOrderItem> {

    public enum CustomizeOrderItemType {
        ORDER_ITEM_TYPE_GROUP, ORDER_ITEM_TYPE_ITEM
    }

    public enum CustomizeTreeViewType {
        VIEW_TYPE_ROOT, VIEW_TYPE_CHILD
    }

    /** Told when the user changes an option. */
    public interface SelectionListener {
        void onSelectionChanged(CustomizeOrderItem group, CustomizeOrderItem option);
    }

    /**
     * May be null; clicks then only update the items.
     */
    private final SelectionListener selectionListener;

    public CustomizeOrderItemHolder(Context context, SelectionListener selectionListener) {
        super(context);
        this.selectionListener = selectionListener;
    }

    @Override
    public View createNodeView(TreeNode node, CustomizeOrderItem value) {
        String title = value.displayInfo != null && !value.displayInfo.isEmpty() ? value.displayInfo.get(0).getTitle() : "";
        if (value.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
            TextView textView = new TextView(context);
            // The indent grows with depth: a node at level 2 gets 16 * 2 + 8 = 40 px on the left.
            textView.setPadding(16 * node.getLevel() + 8, 16, 8, 16);
            textView.setText(title);
            return textView;
        }
        CheckBox checkBox = new CheckBox(context);
        // The price is kept in thousandths, so 1500 shows as "+$1.50"; a zero or negative price
        // shows the title alone.
        checkBox.setText(value.price > 0 ? title + "  +$" + new DecimalFormat("#0.00").format(value.price / 1000.0) : title);
        checkBox.setChecked(value.itemSelected);
        // Out-of-stock and mandatory options can't be toggled, so they keep the state they were
        // given.
        checkBox.setEnabled(!value.isOutOfStock && !value.isMandatory);
        checkBox.setOnClickListener(v -> {
            // Without a parent node there is no group to check the limit against or to update.
            CustomizeOrderItem group = node.getParent() != null ? (CustomizeOrderItem) node.getParent().getValue() : null;
            value.itemSelected = checkBox.isChecked();
            // The count already includes this option, so with a maximum of 2 and two others
            // checked it is 3 and the click is undone; a maximum of 0 sets no limit.
            if (group != null && value.itemSelected && group.maxItemSelections > 0
                    && CustomizeOrderItem.countSelected(group.customizeOrderSubItems) > group.maxItemSelections) {
                value.itemSelected = false;
                checkBox.setChecked(false);
                // The listener is not told, since nothing changed.
                return;
            }
            if (group != null) {
                // The group counts as selected while at least one of its options is.
                group.itemSelected = CustomizeOrderItem.countSelected(group.customizeOrderSubItems) > 0;
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(group, value);
            }
        });
        return checkBox;
    }

    /** An option group or an option, with the options (or nested groups) under it. */
    public static class CustomizeOrderItem {

        /** The option position that stands for a change of several options at once. */
        public static final int SELECTION_TYPE_MULTI = -1;

        public CustomizeOrderItemType itemType;
        public CustomizeTreeViewType treeViewType;
        public List<DisplayInfo> displayInfo;
        public String groupId;
        public String itemId;
        public int price;
        public int maxItemSelections;
        public int minItemSelections;
        public int maxQuantity;
        public int minQuantity;
        public boolean selectionMandatory;
        public Map<String, String> extendedAttributes;
        public boolean isOutOfStock;
        public boolean isDefault;
        public boolean isMandatory;
        public boolean itemSelected;
        public int selectedItemCount;
        public List<CustomizeOrderItem> customizeOrderSubItems;
        public List<CustomizeOrderItem> customizeOrderSubItemsFiltered;

        /**
         * Counts the items marked selected; a null list gives 0.
         */
        static int countSelected(List<CustomizeOrderItem> items) {
            int count = 0;
            if (items != null) {
                for (CustomizeOrderItem item : items) {
                    if (item.itemSelected) {
                        count++;
                    }
                }
            }
            return count;
        }
    }
}
