/*
 * Binds layout_milestone_loyalty_action_bar to typed fields under a LinearLayout root. inflate
 * builds the layout, attaches it to the given parent only on request, and passes the root to bind.
 * bind looks up the four children in a fixed order and returns a binding only if all are found.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Binding for layout_milestone_loyalty_action_bar: the loyalty screen's header with its back button, title,
 * the user's points and the link to the point history.
 */
public final class LayoutMilestoneLoyaltyActionBarBinding implements ViewBinding {
  /**
   * Cast from the view given to bind, so the bound view must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton actionBarBackImageButton;

  @NonNull
  public final TextView actionBarTitle;

  @NonNull
  public final TextView loyaltyHistoryTextView;

  @NonNull
  public final TextView loyaltyPoints;

  /**
   * Private: bind creates each instance after all four lookups succeed.
   */
  private LayoutMilestoneLoyaltyActionBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton actionBarBackImageButton,
      @NonNull TextView actionBarTitle,
      @NonNull TextView loyaltyHistoryTextView,
      @NonNull TextView loyaltyPoints) {
    this.rootView = rootView;
    this.actionBarBackImageButton = actionBarBackImageButton;
    this.actionBarTitle = actionBarTitle;
    this.loyaltyHistoryTextView = loyaltyHistoryTextView;
    this.loyaltyPoints = loyaltyPoints;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMilestoneLoyaltyActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMilestoneLoyaltyActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_milestone_loyalty_action_bar, parent, false);
    // Added after inflating rather than by the inflater, so the binding's root is the layout's own
    // view; attachToParent true therefore requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMilestoneLoyaltyActionBarBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.action_bar_back_image_button;
      ImageButton actionBarBackImageButton = ViewBindings.findChildViewById(rootView, id);
      if (actionBarBackImageButton == null) {
        break missingId;
      }

      id = R.id.action_bar_title;
      TextView actionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionBarTitle == null) {
        break missingId;
      }

      // The two loyalty views follow the back button and title. The lookups stop at the first
      // absent view, so the error names only that id.
      id = R.id.loyalty_history_text_view;
      TextView loyaltyHistoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyHistoryTextView == null) {
        break missingId;
      }

      id = R.id.loyalty_points;
      TextView loyaltyPoints = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyPoints == null) {
        break missingId;
      }

      return new LayoutMilestoneLoyaltyActionBarBinding((LinearLayout) rootView, actionBarBackImageButton, actionBarTitle, loyaltyHistoryTextView, loyaltyPoints);
    }
    // Turns the id kept at the break into its resource name for the message, e.g. a missing points
    // view gives a name ending in id/loyalty_points.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
