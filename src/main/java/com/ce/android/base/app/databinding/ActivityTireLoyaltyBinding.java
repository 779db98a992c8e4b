/*
 * Turns an inflated activity_tire_loyalty view tree into typed references. inflate builds the
 * layout and passes its root to bind. bind looks up each required child by id in a fixed order. It
 * either returns a binding holding all of them or throws, naming the first id it could not find.
 * The header child is handed on to LayoutTireLoyaltyActionBarBinding.bind, so the header's own
 * views are checked in the same step.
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
 * Binding for activity_tire_loyalty: the background gradient, the header with the tier progress and
 * the placeholder of the tier fragment.
 */
public final class ActivityTireLoyaltyBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; bind casts the view it is given to FrameLayout, so the
   * root must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout FragmentPlaceholder;

  /**
   * Built from the action_bar_layout child by the header binding's own bind, not kept as a plain
   * view.
   */
  @NonNull
  public final LayoutTireLoyaltyActionBarBinding actionBarLayout;

  @NonNull
  public final ImageView backgroundGradientImageView;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityTireLoyaltyBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout FragmentPlaceholder,
      @NonNull LayoutTireLoyaltyActionBarBinding actionBarLayout,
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
  public static ActivityTireLoyaltyBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from one and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTireLoyaltyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attachToParent is true, so the returned view is the layout's
    // own root rather than parent; a true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_tire_loyalty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTireLoyaltyBinding bind(@NonNull View rootView) {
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
      // Throws here with the header's own missing id if one of its views is absent.
      LayoutTireLoyaltyActionBarBinding binding_actionBarLayout = LayoutTireLoyaltyActionBarBinding.bind(actionBarLayout);

      id = R.id.background_gradient_image_view;
      ImageView backgroundGradientImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundGradientImageView == null) {
        break missingId;
      }

      return new ActivityTireLoyaltyBinding((FrameLayout) rootView, FragmentPlaceholder, binding_actionBarLayout, backgroundGradientImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
