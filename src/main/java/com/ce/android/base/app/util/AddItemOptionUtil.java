package com.ce.android.base.app.util;

import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.mobilelist.SubGroup;
import com.incentivio.sdk.data.jackson.order.AddOrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The options an item is added with when the user adds it without choosing (a quick add): the
 * preselected ones, default or locked modifiers, each with its own preselected options.
 */
public class AddItemOptionUtil {

    /**
     * With selectAll every option of the groups is sent, else only the default and locked
     * modifiers; one of each, at its price.
     */
    public static List<AddOrderItem> addOrderItemsOptions(List<SubGroup> optionGroups, boolean selectAll) {
        List<AddOrderItem> options = new ArrayList<>();
        if (optionGroups == null) {
            return options;
        }
        for (SubGroup group : optionGroups) {
            if (group.getItems() == null) {
                continue;
            }
            for (Item item : group.getItems()) {
                if (selectAll || item.isDefaultModifier() || item.isLockedModifier()) {
                    AddOrderItem option = new AddOrderItem();
                    option.setItemId(item.getItemId());
                    option.setGroupId(group.getGroupId());
                    option.setQuantity(1);
                    option.setPrice(item.getPrice());
                    option.setOptions(addOrderItemsOptions(item.getOptionGroups(), selectAll));
                    options.add(option);
                }
            }
        }
        return options;
    }
}
