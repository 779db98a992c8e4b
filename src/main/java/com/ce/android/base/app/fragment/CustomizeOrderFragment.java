/*
 * Builds an AndroidTreeView from the option groups. Each CustomizeOrderItem becomes a node with
 * its own holder, and the nodes nest recursively as group, option, and then the option's own
 * groups. Every holder shares one selection listener. That listener notifies the set listener, or
 * without one the OrderItemDetailActivity host. The setters must run before onCreateView, which
 * reads them once. The static methods work without a view. They walk the same data to build the
 * request options and to check the minimum and maximum selections, and they leave the first
 * failure in static fields.
 */
package com.ce.android.base.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.treeview.model.TreeNode;
import com.android.treeview.view.AndroidTreeView;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.OrderItemDetailActivity;
import com.ce.android.base.app.holders.CustomizeOrderItemHolder;
import com.ce.android.base.app.holders.CustomizeOrderItemHolder.CustomizeOrderItem;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.incentivio.sdk.data.jackson.order.AddOrderItem;
import com.incentivio.sdk.data.jackson.order.UpdateOrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The option groups of an item as a tree (the groups, their options, an option's own groups),
 * shown in a container of the item screens or as a dialog. Each change is reported to the
 * listener, or without one to the order item screen (optionItemSelected, which reprices); the
 * selections are read back as the options of an add or update request.
 */
public class CustomizeOrderFragment extends DialogFragment {

    /**
     * Called after every selection change in the tree, with the edit mode flag that was set on
     * this fragment.
     */
    public interface CustomizeOrderFragmentListener {
        void onCustomizeOrderChanged(boolean isEditOrderItem);
    }

    /**
     * These are static, so every instance and caller shares them. isValidSelections clears them at
     * its start, and they then hold that call's failure until the next call.
     */
    private static String errorMessage;
    private static CustomizeOrderItem invalidSelectionItem;

    private CustomizeOrderFragmentListener customizeOrderFragmentListener;
    /**
     * Never null, because the setter turns null into an empty list.
     */
    private List<CustomizeOrderItem> customizeOrderGroups = new ArrayList<>();
    private boolean isEditMode;
    private boolean dialogMode;
    private boolean tileViewEnabled;
    private boolean autoExpandDisabled;
    private AndroidTreeView treeView;
    private final List<TreeNode> groupNodes = new ArrayList<>();

    public void setCustomizeOrderFragmentListener(CustomizeOrderFragmentListener listener) {
        customizeOrderFragmentListener = listener;
    }

    public void setIsEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public void setDialogMode(boolean dialogMode) {
        this.dialogMode = dialogMode;
    }

    /** Kept for the tile layout of the groups; the groups are drawn as the tree either way. */
    public void setTileViewEnabled(boolean tileViewEnabled) {
        this.tileViewEnabled = tileViewEnabled;
    }

    /** Leaves the groups collapsed until the user opens them. */
    public void setAutoExpandDisabled(boolean autoExpandDisabled) {
        this.autoExpandDisabled = autoExpandDisabled;
    }

    public void setCustomizeOrderGroups(List<CustomizeOrderItem> customizeOrderGroups) {
        this.customizeOrderGroups = customizeOrderGroups != null ? customizeOrderGroups : new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TreeNode root = new TreeNode(null);
        // The list is cleared so that a rebuilt view holds only the new tree's group nodes.
        // expandInvalidNode's indices must match them.
        groupNodes.clear();
        // The group argument is not used. Without a listener, the host activity gets the option
        // with SELECTION_TYPE_MULTI and true, whatever the option's own selection type is.
        CustomizeOrderItemHolder.SelectionListener selectionListener = (group, option) -> {
            if (customizeOrderFragmentListener != null) {
                customizeOrderFragmentListener.onCustomizeOrderChanged(isEditMode);
            } else if (getActivity() instanceof OrderItemDetailActivity) {
                ((OrderItemDetailActivity) getActivity()).optionItemSelected(option, CustomizeOrderItem.SELECTION_TYPE_MULTI, true);
            }
        };
        for (CustomizeOrderItem group : customizeOrderGroups) {
            TreeNode groupNode = addNodes(group, selectionListener);
            // Groups are expanded unless auto-expand was disabled. Only the top-level groups get
            // this flag.
            groupNode.setExpanded(!autoExpandDisabled);
            root.addChild(groupNode);
            groupNodes.add(groupNode);
        }
        treeView = new AndroidTreeView(getActivity(), root);
        return treeView.getView();
    }

    /**
     * Builds the subtree recursively to whatever depth the data has. An item whose
     * customizeOrderSubItems is null becomes a leaf.
     */
    private TreeNode addNodes(CustomizeOrderItem value, CustomizeOrderItemHolder.SelectionListener listener) {
        TreeNode node = new TreeNode(value).setViewHolder(new CustomizeOrderItemHolder(getActivity(), listener));
        if (value.customizeOrderSubItems != null) {
            for (CustomizeOrderItem child : value.customizeOrderSubItems) {
                node.addChild(addNodes(child, listener));
            }
        }
        return node;
    }

    /**
     * Opens the group at groupIndex (closing the others when collapseOthers) and, with a child
     * index, the group's chosen options, whose nested groups hold that child.
     */
    public void expandInvalidNode(int groupIndex, boolean collapseOthers, int childIndex) {
        // Does nothing before the view exists or for an index outside the groups. For example,
        // with 3 groups, index 3 or -1 returns at once.
        if (treeView == null || groupIndex < 0 || groupIndex >= groupNodes.size()) {
            return;
        }
        // When collapseOthers is false, the condition fails on the first check and the loop never
        // runs.
        for (int i = 0; collapseOthers && i < groupNodes.size(); i++) {
            if (i != groupIndex) {
                treeView.collapseNode(groupNodes.get(i));
            }
        }
        TreeNode groupNode = groupNodes.get(groupIndex);
        treeView.expandNode(groupNode);
        // Only the sign of childIndex is used. Any value of 0 or more expands every selected
        // option of the group that has nested groups.
        for (TreeNode option : groupNode.getChildren()) {
            if (childIndex >= 0 && !option.isLeaf() && ((CustomizeOrderItem) option.getValue()).itemSelected) {
                treeView.expandNode(option);
            }
        }
    }

    /** The chosen options of the groups, each with its own chosen options. */
    public List<AddOrderItem> getAddOrderSubItems(List<CustomizeOrderItem> groups) {
        // Recursion mirrors the data. Each chosen option carries the chosen options of its own
        // groups. The quantity is at least 1, so a selectedItemCount of 0 is sent as 1 and 3 as 3.
        List<AddOrderItem> options = new ArrayList<>();
        for (CustomizeOrderItem option : selectedOptions(groups)) {
            AddOrderItem addOrderItem = new AddOrderItem();
            addOrderItem.setItemId(option.itemId);
            addOrderItem.setGroupId(option.groupId);
            addOrderItem.setQuantity(Math.max(option.selectedItemCount, 1));
            addOrderItem.setPrice(option.price);
            addOrderItem.setOptions(getAddOrderSubItems(subGroups(option)));
            options.add(addOrderItem);
        }
        return options;
    }

    /**
     * Builds the same structure as getAddOrderSubItems, but as update items.
     */
    public List<UpdateOrderItem> getUpdateOrderSubItems(List<CustomizeOrderItem> groups) {
        List<UpdateOrderItem> options = new ArrayList<>();
        for (CustomizeOrderItem option : selectedOptions(groups)) {
            UpdateOrderItem updateOrderItem = new UpdateOrderItem();
            updateOrderItem.setItemId(option.itemId);
            updateOrderItem.setGroupId(option.groupId);
            updateOrderItem.setQuantity(Math.max(option.selectedItemCount, 1));
            updateOrderItem.setPrice(option.price);
            updateOrderItem.setOptions(getUpdateOrderSubItems(subGroups(option)));
            options.add(updateOrderItem);
        }
        return options;
    }

    /**
     * Goes one level only: the selected options directly under the given groups. Deeper levels
     * come from the callers' recursion through subGroups. A null list or null sub-items give an
     * empty result.
     */
    private static List<CustomizeOrderItem> selectedOptions(List<CustomizeOrderItem> groups) {
        List<CustomizeOrderItem> selected = new ArrayList<>();
        if (groups != null) {
            for (CustomizeOrderItem group : groups) {
                if (group.customizeOrderSubItems != null) {
                    for (CustomizeOrderItem option : group.customizeOrderSubItems) {
                        if (option.itemSelected) {
                            selected.add(option);
                        }
                    }
                }
            }
        }
        return selected;
    }

    /** An option's groups: those in the tree, or those a tile keeps aside (filtered). */
    private static List<CustomizeOrderItem> subGroups(CustomizeOrderItem option) {
        // Both lists are joined, so an option's filtered groups are sent and validated too. An
        // option with neither list gets an empty list, which ends the recursion.
        List<CustomizeOrderItem> groups = new ArrayList<>();
        if (option.customizeOrderSubItems != null) {
            groups.addAll(option.customizeOrderSubItems);
        }
        if (option.customizeOrderSubItemsFiltered != null) {
            groups.addAll(option.customizeOrderSubItemsFiltered);
        }
        return groups;
    }

    /**
     * Checks every group's minimum and maximum, and the groups of each chosen option. The first
     * group that fails is kept (getInvalidSelectionItem) with its message (getErrorMessage); with
     * showErrorDialog the message is shown as an alert.
     */
    public static boolean isValidSelections(Context context, List<CustomizeOrderItem> groups, boolean showErrorDialog) {
        // Cleared at the start, so a valid result leaves both fields null.
        errorMessage = null;
        invalidSelectionItem = null;
        boolean valid = isValid(context, groups);
        // The alert needs a FragmentActivity's fragment manager. With any other context, the
        // message is only available through getErrorMessage.
        if (!valid && showErrorDialog && context instanceof FragmentActivity) {
            CommonUtils.displayAlertDialog(((FragmentActivity) context).getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, errorMessage);
        }
        return valid;
    }

    /**
     * Returns on the first failure and skips the remaining groups. A selected option's nested
     * groups are checked while its parent is still being counted, so a nested failure is reported
     * before the parent's own count.
     */
    private static boolean isValid(Context context, List<CustomizeOrderItem> groups) {
        if (groups == null) {
            return true;
        }
        for (CustomizeOrderItem group : groups) {
            int count = 0;
            if (group.customizeOrderSubItems != null) {
                for (CustomizeOrderItem option : group.customizeOrderSubItems) {
                    if (option.itemSelected) {
                        // Quantities are added, not options. Two selected options with counts 2
                        // and 0 give 2 + 1 = 3.
                        count += Math.max(option.selectedItemCount, 1);
                        if (!isValid(context, subGroups(option))) {
                            return false;
                        }
                    }
                }
            }
            // Uses the first display info's title, or an empty string when there is none.
            String title = group.displayInfo != null && !group.displayInfo.isEmpty() ? group.displayInfo.get(0).getTitle() : "";
            // A mandatory group needs at least one selection. A maximum of 0 or less means no
            // upper limit. For example, with min 0, mandatory and max 2, a count of 0 fails the
            // minimum and 3 fails the maximum.
            int min = Math.max(group.minItemSelections, group.selectionMandatory ? 1 : 0);
            if (count < min || (group.maxItemSelections > 0 && count > group.maxItemSelections)) {
                invalidSelectionItem = group;
                // The minimum is checked first, so a count that fails both limits gets the minimum
                // message.
                errorMessage = count < min
                        ? context.getString(R.string.customize_order_select_min, min, title)
                        : context.getString(R.string.customize_order_select_max, group.maxItemSelections, title);
                return false;
            }
        }
        return true;
    }

    public static String getErrorMessage() {
        return errorMessage;
    }

    public static CustomizeOrderItem getInvalidSelectionItem() {
        return invalidSelectionItem;
    }
}
