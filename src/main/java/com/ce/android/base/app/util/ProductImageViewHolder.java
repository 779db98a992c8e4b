package com.ce.android.base.app.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.ItemDetailActivity;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A row of the product catalog grid: a header (product_grid_header, its title) or a product
 * (product_grid_item, its image and the loading overlay shown until the image is in).
 */
public class ProductImageViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleTextView;
    private final ImageView imageView;
    private final View loadingLayout;

    public ProductImageViewHolder(View itemView) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.product_category_lbl);
        imageView = itemView.findViewById(R.id.product_grid_item_image);
        loadingLayout = itemView.findViewById(R.id.product_grid_item_loading_layout);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getLoadingLayout() {
        return loadingLayout;
    }

    /**
     * Without an image path the product shows the placeholder and no loading overlay.
     */
    public void setImage(String imagePath) {
        if (imagePath == null) {
            imageView.setImageResource(R.drawable.ic_launcher);
            loadingLayout.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(imagePath, imageView);
        }
    }

    /** A tap on the product opens its detail screen. */
    public void initClickListener(final Context context, final Item item) {
        itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ItemDetailActivity.class);
            intent.putExtra("intent_extra_store_selected_group_item", item);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }
}
