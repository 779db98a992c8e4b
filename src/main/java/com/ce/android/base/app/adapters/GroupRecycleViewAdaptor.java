/*
 * Drives a horizontal row of bubbles for catalogs or groups and keeps exactly one position
 * highlighted. The highlight moves through changeGroupBubbleColorByPosition, either from a tap or
 * from the menu list scrolling to a header with a matching title. Each real change rebinds all
 * bubbles and reports the new position through onPositionChanged, and a tap then also reports
 * onItemClick. getTitle is also used by the grid and item adapters, so the title rules live in one
 * place.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bubbles above the menu of GroupListingActivity: the catalogs (catalog mode) or one catalog's
 * groups (group mode), each showing its title. One bubble is highlighted: the one tapped, or the
 * group whose header the item list has scrolled to.
 */
public class GroupRecycleViewAdaptor extends RecyclerView.Adapter<GroupRecycleViewAdaptor.ViewHolder> {

    public enum MenuGridMode {
        MODE_CATALOGS, MODE_GROUPS
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        /** The highlighted bubble moved to this position. */
        void onPositionChanged(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.group_bubble_item_title);
        }
    }

    private final Context context;
    /**
     * Holds only CatalogResponse or only GroupResponse entries, per the constructor used. It is a
     * copy, so the caller's list or array is not shared.
     */
    private final List<Object> items;
    private final MenuGridMode menuGridMode;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first bubble is highlighted before any tap or scroll.
     */
    private int selectedPosition = 0;

    public GroupRecycleViewAdaptor(Context context, List<GroupResponse> groups) {
        this(context, new ArrayList<Object>(groups), MenuGridMode.MODE_GROUPS);
    }

    public GroupRecycleViewAdaptor(Context context, CatalogResponse[] catalogs) {
        this(context, new ArrayList<Object>(Arrays.asList(catalogs)), MenuGridMode.MODE_CATALOGS);
    }

    /**
     * Both public constructors funnel here, so the mode always matches the item type.
     */
    private GroupRecycleViewAdaptor(Context context, List<Object> items, MenuGridMode menuGridMode) {
        this.context = context;
        this.items = items;
        this.menuGridMode = menuGridMode;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MenuGridMode getMenuGridMode() {
        return menuGridMode;
    }

    /**
     * A GroupResponse in group mode, a CatalogResponse in catalog mode; null past the end.
     */
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Highlights the bubble of the group with this title and returns its position (-1 if none).
     */
    public int changeGroupBubbleColorOnScrollUp(String title) {
        return changeGroupBubbleColorByTitle(title);
    }

    /**
     * Same as changeGroupBubbleColorOnScrollUp, for the list scrolling the other way.
     */
    public int changeGroupBubbleColorOnScrollDown(String title) {
        return changeGroupBubbleColorByTitle(title);
    }

    public void changeGroupBubbleColorByPosition(int position) {
        // Choosing the already-highlighted position does nothing: no rebind and no
        // onPositionChanged callback.
        if (position != selectedPosition) {
            selectedPosition = position;
            // Every bubble is rebound, so the old one loses its highlight and the new one gains
            // it.
            notifyDataSetChanged();
            if (onItemClickListener != null) {
                onItemClickListener.onPositionChanged(position);
            }
        }
    }

    private int changeGroupBubbleColorByTitle(String title) {
        for (int i = 0; i < items.size(); i++) {
            // The title must be non-null. It is compared with each entry's title from getTitle,
            // and the first match is highlighted even if later entries share the title.
            if (title.equals(getTitle(items.get(i)))) {
                changeGroupBubbleColorByPosition(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * A catalog's name, or a group's first display title.
     */
    static String getTitle(Object entry) {
        if (entry instanceof CatalogResponse) {
            return ((CatalogResponse) entry).getName();
        }
        // Anything that is not a catalog is taken to be a group.
        GroupResponse group = (GroupResponse) entry;
        // A group with a first display info titled "Drinks" shows "Drinks". With no display info,
        // an empty list or a null first entry, it shows its group name instead.
        return group.getDisplayInfo() != null && !group.getDisplayInfo().isEmpty() && group.getDisplayInfo().get(0) != null
                ? group.getDisplayInfo().get(0).getTitle() : group.getGroupName();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_bubble_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        boolean selected = position == selectedPosition;
        holder.title.setText(getTitle(items.get(position)));
        // The style is applied before the colours below, so the selection colours override
        // whatever text colour the style sets.
        CommonUtils.setTextViewStyle(context, holder.title, TextViewUtils.TextViewTypes.MENU_GROUP_ITEM_TITLE);
        holder.title.setSelected(selected);
        // A colour of 0 is fully transparent, so unselected bubbles show no background of their
        // own.
        holder.title.setBackgroundColor(selected ? ContextCompat.getColor(context, R.color.colorPrimary) : 0);
        holder.title.setTextColor(ContextCompat.getColor(context, selected ? android.R.color.white : R.color.text_color));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time instead of using the bound one, so a bubble moved
            // since binding still reports where it is now.
            int clicked = holder.getAdapterPosition();
            // The highlight moves first, so onPositionChanged, when it fires, comes before
            // onItemClick.
            changeGroupBubbleColorByPosition(clicked);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
