/*
 * Lays out a menu as one RecyclerView list of three row kinds: group headers, items and sub
 * groups. The caller prepares the flat GroupItem list. Each row's ItemType ordinal is its view
 * type, which picks the layout in onCreateViewHolder and the binding in onBindViewHolder. Items
 * and sub groups share one row layout and holder fields. The position helpers let a caller find
 * headers by title and tell row kinds apart while scrolling.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.incentivio.sdk.data.jackson.mobilelist.DisplayInfo;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.mobilelist.OrderingChannel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The menu list of GroupListingActivity and GroupItemsActivity: group headers, item rows (image,
 * name, description, price, an out-of-stock mark and, where the store takes orders and the item is
 * sold in the app (its ordering channels hold MOBILE), a quick add button) and sub group rows (image
 * and name). A tap on an item or sub group goes to the listener.
 */
public class GroupItemRecyclerViewAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The ordinal is the view type, so a header is type 1.
     */
    public enum ItemType {
        /**
         * The declaration order sets the view types: TYPE_ITEM is 0, TYPE_HEADER 1, TYPE_SUB_GROUP
         * 2. Reordering changes every row's view type.
         */
        TYPE_ITEM, TYPE_HEADER, TYPE_SUB_GROUP
    }

    /**
     * One row: a header with its title, an item of a group, or a sub group of a group.
     */
    public static class GroupItem {
        public final ItemType itemType;
        /**
         * Read only for TYPE_ITEM rows; item binding dereferences it without a null check.
         */
        public Item item;
        public GroupResponse group;
        /**
         * Read only for TYPE_SUB_GROUP rows; the group field is not read anywhere in this adapter.
         */
        public GroupResponse subGroup;
        public String headerTitle;

        public GroupItem(ItemType itemType) {
            this.itemType = itemType;
        }
    }

    public interface GroupItemAdaptorListener {
        void onGroupItemClicked(GroupItem groupItem);
    }

    public interface DirectAddItemAdaptorListener {
        void onDirectAddItemClicked(GroupItem groupItem);
    }

    /**
     * Holds the shared row layout's views for both items and sub groups.
     */
    static class RowViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView description;
        final TextView price;
        final TextView outOfStock;
        final View addButton;

        RowViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.group_item_row_image);
            title = view.findViewById(R.id.group_item_row_title);
            description = view.findViewById(R.id.group_item_row_description);
            price = view.findViewById(R.id.group_item_row_price);
            outOfStock = view.findViewById(R.id.group_item_row_out_of_stock);
            addButton = view.findViewById(R.id.group_item_row_add);
        }
    }

    /**
     * Same views as RowViewHolder. The separate class only marks a holder as a sub group row.
     */
    public static class SubGroupViewHolder extends RowViewHolder {
        SubGroupViewHolder(View view) {
            super(view);
        }
    }

    private final Context context;
    private final boolean isStoreHasOrderCapability;
    /**
     * Used as given, not copied, so changes to it by the caller show up once the adapter is
     * notified.
     */
    private final List<GroupItem> groupItems;
    private final GroupItemAdaptorListener groupItemAdaptorListener;
    /**
     * May be null, as the brand menu subclass passes; the add button then never shows.
     */
    private final DirectAddItemAdaptorListener directAddItemAdaptorListener;

    /**
     * @param isStoreHasOrderCapability the quick add button shows only for a store that takes orders
     */
    public GroupItemRecyclerViewAdaptor(Context context, boolean isStoreHasOrderCapability, List<GroupItem> groupItems,
                                        GroupItemAdaptorListener groupItemAdaptorListener,
                                        DirectAddItemAdaptorListener directAddItemAdaptorListener) {
        this.context = context;
        this.isStoreHasOrderCapability = isStoreHasOrderCapability;
        this.groupItems = groupItems;
        this.groupItemAdaptorListener = groupItemAdaptorListener;
        this.directAddItemAdaptorListener = directAddItemAdaptorListener;
    }

    public boolean isSubGroup(int position) {
        return groupItems.get(position).itemType == ItemType.TYPE_SUB_GROUP;
    }

    public boolean isHeader(int position) {
        return groupItems.get(position).itemType == ItemType.TYPE_HEADER;
    }

    /**
     * The header's title at this position; null for other rows.
     */
    public String getGroupHeaderTitle(int position) {
        // Non-header rows give null, so callers can treat a non-null result as "this row is a
        // header".
        return isHeader(position) ? groupItems.get(position).headerTitle : null;
    }

    /**
     * The position of the header with this title, or -1.
     */
    public int getGroupPositionOnList(String title) {
        for (int i = 0; i < groupItems.size(); i++) {
            // A null title matches nothing and gives -1; the first header with an equal title
            // wins.
            if (isHeader(i) && title != null && title.equals(groupItems.get(i).headerTitle)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts by walking the whole list each call, so the cost grows with the list.
     */
    public int getSubGroupCount() {
        int count = 0;
        for (int i = 0; i < groupItems.size(); i++) {
            if (isSubGroup(i)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return groupItems.get(position).itemType.ordinal();
    }

    @Override
    public int getItemCount() {
        return groupItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ItemType.TYPE_HEADER.ordinal()) {
            View view = inflater.inflate(R.layout.product_grid_header, parent, false);
            CommonUtils.setTextViewStyle(context, (TextView) view.findViewById(R.id.product_category_lbl), TextViewUtils.TextViewTypes.TITLE);
            // RecyclerView.ViewHolder is abstract, so the header gets an empty anonymous subclass;
            // it needs no fields because binding looks up the label view directly.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        View view = inflater.inflate(R.layout.group_item_row, parent, false);
        // Both kinds inflate the same layout; only the holder class differs.
        RowViewHolder holder = viewType == ItemType.TYPE_SUB_GROUP.ordinal() ? new SubGroupViewHolder(view) : new RowViewHolder(view);
        CommonUtils.setTextViewStyle(context, holder.title, TextViewUtils.TextViewTypes.GROUP_ITEM_TITLE);
        CommonUtils.setTextViewStyle(context, holder.description, TextViewUtils.TextViewTypes.GROUP_ITEM_SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(context, holder.price, TextViewUtils.TextViewTypes.PRICE);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final GroupItem groupItem = groupItems.get(position);
        if (groupItem.itemType == ItemType.TYPE_HEADER) {
            ((TextView) viewHolder.itemView.findViewById(R.id.product_category_lbl)).setText(groupItem.headerTitle);
            return;
        }
        RowViewHolder holder = (RowViewHolder) viewHolder;
        boolean isItem = groupItem.itemType == ItemType.TYPE_ITEM;
        // Items take their own display info; sub groups take the sub group's. In both cases only
        // the first entry is used.
        List<DisplayInfo> displayInfo = isItem ? groupItem.item.getDisplayInfo() : groupItem.subGroup.getDisplayInfo();
        DisplayInfo info = displayInfo != null && !displayInfo.isEmpty() ? displayInfo.get(0) : null;
        // An item's title comes from its display info alone. A sub group falls back to its group
        // name when it has no display title.
        holder.title.setText(isItem ? (info != null ? info.getTitle() : null) : GroupRecycleViewAdaptor.getTitle(groupItem.subGroup));
        setText(holder.description, info != null ? info.getShortDescription() : null);
        showImage(holder.image, info);
        // Out-of-stock applies only to items; sub group rows never show the mark.
        boolean outOfStock = isItem && groupItem.item.isOutOfStock();
        // Prices are divided by 1000 and shown with two decimals: 12500 becomes "$12.50" and 1999
        // becomes "$2.00". A price of 0 or less hides the price view.
        setText(holder.price, isItem && groupItem.item.getPrice() > 0
                ? "$" + new DecimalFormat("#0.00").format(groupItem.item.getPrice() / 1000.0) : null);
        holder.outOfStock.setVisibility(outOfStock ? View.VISIBLE : View.GONE);
        // All conditions must hold: an item, in stock, sold on the MOBILE channel, in a store that
        // takes orders, and a quick-add listener present.
        boolean canAdd = isItem && !outOfStock && groupItem.item.getOrderingChannels().contains(OrderingChannel.MOBILE)
                && isStoreHasOrderCapability && directAddItemAdaptorListener != null;
        holder.addButton.setVisibility(canAdd ? View.VISIBLE : View.GONE);
        // The click listener is cleared when adding is not allowed, so a recycled holder cannot
        // keep one from an earlier item.
        holder.addButton.setOnClickListener(canAdd ? v -> directAddItemAdaptorListener.onDirectAddItemClicked(groupItem) : null);
        holder.itemView.setOnClickListener(v -> {
            if (groupItemAdaptorListener != null) {
                groupItemAdaptorListener.onGroupItemClicked(groupItem);
            }
        });
    }

    private static void setText(TextView textView, String text) {
        textView.setText(text);
        // Null or empty text also hides the view. The visibility is set on every bind because
        // holders are recycled.
        textView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The first small image (else medium) of the display info; without one, the image is hidden.
     */
    static void showImage(ImageView imageView, DisplayInfo info) {
        // The small image list is preferred; the medium list is used only when the small one is
        // null or empty. Only each list's first path counts.
        String path = null;
        if (info != null && info.getSmallImage() != null && !info.getSmallImage().isEmpty()) {
            path = info.getSmallImage().get(0);
        } else if (info != null && info.getMediumImage() != null && !info.getMediumImage().isEmpty()) {
            path = info.getMediumImage().get(0);
        }
        imageView.setVisibility(path == null ? View.GONE : View.VISIBLE);
        if (path != null) {
            // The stored path is turned into a loadable URI by CommonUtils before the image loader
            // fetches it.
            ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(path), imageView);
        }
    }
}
