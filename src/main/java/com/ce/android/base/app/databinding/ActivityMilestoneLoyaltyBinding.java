/*
 * Inflates activity_milestone_loyalty and binds its three named children: a FrameLayout
 * placeholder, the included milestone action bar wrapped in its own binding, and a background
 * ImageView. bind checks them in that order and throws a NullPointerException naming the first id
 * it cannot find; on success the root is cast to FrameLayout. Both inflate methods route through
 * bind, so every instance holds non-null views.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Binding for activity_milestone_loyalty: the background gradient, the header and the placeholder of
 * the milestone fragment.
 */
public final class ActivityMilestoneLoyaltyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout FragmentPlaceholder;

  @NonNull
  public final LayoutMilestoneLoyaltyActionBarBinding actionBarLayout;

  @NonNull
  public final ImageView backgroundGradientImageView;

  private ActivityMilestoneLoyaltyBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout FragmentPlaceholder,
      @NonNull LayoutMilestoneLoyaltyActionBarBinding actionBarLayout,
      @NonNull ImageView backgroundGradientImageView) {
    this.rootView = rootView;
    this.FragmentPlaceholder = FragmentPlaceholder;
    this.actionBarLayout = actionBarLayout;
    this.backgroundGradientImageView = backgroundGradientImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMilestoneLoyaltyBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMilestoneLoyaltyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false even when a parent is given: the parent only supplies layout
    // params, and the root itself, not the parent, goes to bind.
    View root = inflater.inflate(R.layout.activity_milestone_loyalty, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMilestoneLoyaltyBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.FragmentPlaceholder;
      FrameLayout FragmentPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (FragmentPlaceholder == null) {
        break missingId;
      }

      id = R.id.action_bar_layout;
      View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayout == null) {
        break missingId;
      }
      // The included layout gets its own binding, held in place of the raw view.
      LayoutMilestoneLoyaltyActionBarBinding binding_actionBarLayout = LayoutMilestoneLoyaltyActionBarBinding.bind(actionBarLayout);

      id = R.id.background_gradient_image_view;
      ImageView backgroundGradientImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundGradientImageView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException.
      return new ActivityMilestoneLoyaltyBinding((FrameLayout) rootView, FragmentPlaceholder, binding_actionBarLayout, backgroundGradientImageView);
    }
    // Example: without background_gradient_image_view, id still holds that id here and the message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
