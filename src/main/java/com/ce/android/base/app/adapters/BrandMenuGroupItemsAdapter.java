package com.ce.android.base.app.adapters;

import android.content.Context;

import java.util.List;

/**
 * The rows of BrandMenuGroupItemsActivity: the brand menu's headers, sub groups and items, shown
 * as in the ordering menu but without the quick add, since the brand menu only browses. Its
 * GroupItem, ItemType, GroupItemAdaptorListener and SubGroupViewHolder are those of
 * GroupItemRecyclerViewAdaptor.
 */
public class BrandMenuGroupItemsAdapter extends GroupItemRecyclerViewAdaptor {

    public BrandMenuGroupItemsAdapter(Context context, List<GroupItem> groupItems, GroupItemAdaptorListener groupItemAdaptorListener) {
        super(context, false, groupItems, groupItemAdaptorListener, null);
    }
}
