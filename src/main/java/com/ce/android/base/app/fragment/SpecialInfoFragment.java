/*
 * A dialog whose only view is an image view built in code. The URL set beforehand is turned into
 * an image URI and loaded asynchronously by the image loader, and a tap on the image dismisses the
 * dialog.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The item's special info (its image, from the item's special info attribute) as a dialog; a tap
 * closes it.
 */
public class SpecialInfoFragment extends DialogFragment {

    /**
     * Read only when the view is created, so it has to be set before the dialog is shown.
     */
    private String selectedInfoImageUrl;

    public void setSelectedInfoImageUrl(String selectedInfoImageUrl) {
        this.selectedInfoImageUrl = selectedInfoImageUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(v -> dismiss());
        ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(selectedInfoImageUrl), imageView);
        return imageView;
    }
}
