/*
 * Pages a list of image references through a ViewPager, one center-cropped ImageView per position,
 * with each image fetched through Universal Image Loader from the URI CommonUtils builds for it.
 * The view created for position 0 is remembered so getBmpUri can turn it into a local Uri; the
 * pager creates pages on demand, so that field stays null until page 0 has been instantiated.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ce.android.base.app.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The pages of an item's image slider: one image a page, loaded from the backend.
 */
public class ImageSliderAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> images;
    private ImageView firstImageView;

    public ImageSliderAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    public String getCurrentImage(int position) {
        return images.get(position);
    }

    /** The first image, saved for sharing; null until it has loaded. */
    public android.net.Uri getBmpUri() {
        return firstImageView == null ? null : CommonUtils.getLocalBitmapUri(firstImageView);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its ImageView itself, so identity comparison matches a view to
        // its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(images.get(position)), imageView);
        container.addView(imageView);
        if (position == 0) {
            // destroyItem leaves this field alone; instantiating page 0 again replaces it with the
            // new view.
            firstImageView = imageView;
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem; the object is the ImageView returned there.
        container.removeView((View) object);
    }
}
