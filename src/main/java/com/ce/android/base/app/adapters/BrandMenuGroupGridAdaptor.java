/*
 * Feeds a grid with either a brand's catalogs or a list of groups. The mode is fixed by the
 * constructor used. Both kinds are kept in one list of Object, and
 * GroupRecycleViewAdaptor.getTitle decides per entry how to read its title. Image lookup is shared
 * with GroupItemRecyclerViewAdaptor.showImage, and catalogs never have one.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The grid of BrandMenuGroupActivity: the brand's catalogs (their names) or one catalog's groups
 * (their image and title).
 */
public class BrandMenuGroupGridAdaptor extends BaseAdapter {

    private final Context context;
    /**
     * Holds GroupResponse or CatalogResponse entries, never both. It is a new list, so later
     * changes to the caller's list or array do not reach the grid.
     */
    private final List<Object> items;
    /**
     * Chosen by the constructor and never changed; callers read it to know how to cast getItem's
     * result.
     */
    private final GroupRecycleViewAdaptor.MenuGridMode menuGridMode;

    public BrandMenuGroupGridAdaptor(Context context, List<GroupResponse> groups) {
        this.context = context;
        this.items = new ArrayList<Object>(groups);
        this.menuGridMode = GroupRecycleViewAdaptor.MenuGridMode.MODE_GROUPS;
    }

    public BrandMenuGroupGridAdaptor(Context context, CatalogResponse[] catalogs) {
        this.context = context;
        this.items = new ArrayList<Object>(Arrays.asList(catalogs));
        this.menuGridMode = GroupRecycleViewAdaptor.MenuGridMode.MODE_CATALOGS;
    }

    public GroupRecycleViewAdaptor.MenuGridMode getMenuGridMode() {
        return menuGridMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * A GroupResponse in group mode, a CatalogResponse in catalog mode; null past the end.
     */
    @Override
    public Object getItem(int position) {
        // Out-of-range positions, negative ones included, give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_grid_item, parent, false);
            // The title style is set only when a view is inflated; a recycled view already carries
            // it.
            CommonUtils.setTextViewStyle(context, (TextView) convertView.findViewById(R.id.group_grid_item_title),
                    TextViewUtils.TextViewTypes.MENU_GROUP_ITEM_TITLE);
        }
        Object entry = items.get(position);
        ((TextView) convertView.findViewById(R.id.group_grid_item_title)).setText(GroupRecycleViewAdaptor.getTitle(entry));
        ImageView imageView = convertView.findViewById(R.id.group_grid_item_image);
        // Catalogs are not GroupResponse, so for them the image info is null and showImage hides
        // the image.
        GroupResponse group = entry instanceof GroupResponse ? (GroupResponse) entry : null;
        // Only a group's first display info is used for its image; a missing or empty list also
        // hides the image.
        GroupItemRecyclerViewAdaptor.showImage(imageView, group != null && group.getDisplayInfo() != null
                && !group.getDisplayInfo().isEmpty() ? group.getDisplayInfo().get(0) : null);
        return convertView;
    }
}
