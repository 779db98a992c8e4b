/*
 * Flattens a catalog's filtered groups into one list of header and product rows for a RecyclerView
 * laid out with SuperSLim's grid section manager. The constructor builds every LineItem up front
 * and gives each row the adapter position of its section's first row. onBindViewHolder then loads
 * images and sets GridSLM layout parameters from that position and the brand's column count. The
 * brand settings, read during construction, decide whether headers appear and whether products
 * count toward section positions.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.ProductImageViewHolder;
import com.ce.android.base.app.util.TextViewUtils;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tonicartos.superslim.GridSLM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductCatalogAdaptor extends RecyclerView.Adapter<ProductImageViewHolder> {

    private static final int VIEW_TYPE_CONTENT = 0;

    private static final int VIEW_TYPE_HEADER = 1;

    private final Context mContext;

    /**
     * Rows in display order; their indices are the adapter positions.
     */
    private final ArrayList<LineItem> mItems;

    private boolean mMarginsFixed;

    private CatalogResponse catalog;

    private Map<String, GroupResponse> groups;

    public ProductCatalogAdaptor(Context context, CatalogResponse catalog, Map<String, GroupResponse> groups) {

        mContext = context;
        this.catalog = catalog;
        this.groups = groups;

        mItems = new ArrayList<>();
        // Alternates 0, 1, 0, ... per group and is stored in each row as sectionManager.
        int section = -1;
        int itemCount = 0;
        int headerCount = 0;
        List<GroupResponse> listGroup = CommonUtils.getFilteredGroupList(catalog);

        for (GroupResponse group : listGroup) {
            section = (section + 1) % 2;
            // Adapter position of the group's first row. With headers shown and groups counted, a
            // first group of 3 products starts at 0 and the next group at 3 + 1 = 4.
            int sectionFirstPosition = itemCount + headerCount;

            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand()
                    .isProductCatalogTitleVisible()) {
                mItems.add(
                        new LineItem(
                                group.getDisplayInfo().get(0).getTitle(),
                                true,
                                section,
                                sectionFirstPosition));
                // Header takes a position in the list
                headerCount++;
            }
            // Each filtered group needs an entry in the groups map under its id; that entry's
            // items become the content rows.
            for (Item item : groups.get(group.getGroupId()).getItems()) {
                String cover;
                // Only the first small image of the first display info is used; a product without
                // one gets a null cover.
                if (item.getDisplayInfo().get(0).getSmallImage().size() > 0) {
                    cover = item.getDisplayInfo().get(0).getSmallImage().get(0);
                } else {
                    cover = null;
                }
                mItems.add(new LineItem(cover, item, section, sectionFirstPosition));
                // Items count towards section positions only when the catalog has groups
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().productHasCatalogGroups()) {
                    // When the flag is off, itemCount stays 0 and sectionFirstPosition is just the
                    // number of headers before the group, so with headers also off every row
                    // shares first position 0.
                    itemCount++;
                }
            }
        }

    }

    @Override
    public ProductImageViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view;
        // Headers get their own layout and have the title style applied once, at creation; all
        // other rows use the product grid layout.
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_header, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.product_category_lbl);
            CommonUtils.setTextViewStyle(mContext, textView, TextViewUtils.TextViewTypes.TITLE);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_item, parent, false);
        }
        return new ProductImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductImageViewHolder holder, int position) {

        final LineItem item = mItems.get(position);
        final View itemView = holder.itemView;

        // Headers show the group title. Products with a cover load it, hide the loading layout
        // when loading completes and become clickable; products without a cover get setImage(null)
        // and no click listener.
        if (item.isHeader) {
            holder.setTitle(item.title);
        } else if (item.imagePath != null) {

            ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(item.imagePath), holder.getImageView(),
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.getLoadingLayout().setVisibility(View.GONE);
                        }

                    });

            holder.initClickListener(mContext, item.item);
        } else {
            holder.setImage(item.imagePath);
        }

        // Every row, header or product, gets grid layout parameters with the brand's column count
        // and its section's first position, which SuperSLim uses to group rows into sections.
        final GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
        lp.setSlm(GridSLM.ID);
        lp.setNumColumns(IncentivioAplication.getIncentivioAplicationInstance().getBrand().getNumberOfColumns());
        lp.setFirstPosition(item.sectionFirstPosition);

        itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemViewType(int position) {

        return mItems.get(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {

        return mItems.size();
    }

    /**
     * Stores the flag and rebinds only the header rows, through notifyHeaderChanges.
     */
    public void setMarginsFixed(boolean marginsFixed) {

        mMarginsFixed = marginsFixed;
        notifyHeaderChanges();
    }

    private void notifyHeaderChanges() {

        for (int i = 0; i < mItems.size(); i++) {
            LineItem item = mItems.get(i);
            if (item.isHeader) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * One list row: either a header with a title, or a product with its Item and cover path, plus
     * the section values set by the constructor.
     */
    private static class LineItem {

        public boolean isHeader;

        public String title;

        public String imagePath;

        public Item item;

        public int sectionManager;

        public int sectionFirstPosition;

        public LineItem(String imagePath, Item item, int sectionManager, int sectionFirstPosition) {
            isHeader = false;
            this.imagePath = imagePath;
            this.item = item;
            this.sectionManager = sectionManager;
            this.sectionFirstPosition = sectionFirstPosition;
        }

        /**
         * Header rows leave imagePath and item null.
         */
        public LineItem(String title, boolean isHeader, int sectionManager, int sectionFirstPosition) {
            this.isHeader = isHeader;
            this.title = title;
            this.sectionManager = sectionManager;
            this.sectionFirstPosition = sectionFirstPosition;
        }

    }
}
