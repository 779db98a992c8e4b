/*
 * Binds layout_tire_loyalty_action_bar under a LinearLayout root. It carries the same four header
 * views as the milestone header plus the tier views. inflate builds the layout and passes its root
 * to bind, which looks up all eight children in a fixed order. bind builds the binding only when
 * each child is found; the first missing one stops the lookups and is named in a
 * NullPointerException. ActivityTireLoyaltyBinding obtains its header through this bind, so a
 * failure here surfaces while binding that activity.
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
import com.ce.android.base.app.model.TireProgressBar;

/**
 * Binding for layout_tire_loyalty_action_bar: the milestone header's views and the progress to the next
 * tier, with the text that names it.
 */
public final class LayoutTireLoyaltyActionBarBinding implements ViewBinding {
  /**
   * Taken from the view passed to bind by a cast, so only a LinearLayout root can be bound.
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

  @NonNull
  public final TextView nextStatusTextView;

  @NonNull
  public final LinearLayout tireDetailTextLayout;

  /**
   * The view with this id must be a TireProgressBar, or the assignment in bind throws a
   * ClassCastException.
   */
  @NonNull
  public final TireProgressBar tireProgressBar;

  @NonNull
  public final TextView tireTextView;

  /**
   * Only bind calls this, after all eight views are found.
   */
  private LayoutTireLoyaltyActionBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton actionBarBackImageButton,
      @NonNull TextView actionBarTitle,
      @NonNull TextView loyaltyHistoryTextView,
      @NonNull TextView loyaltyPoints,
      @NonNull TextView nextStatusTextView,
      @NonNull LinearLayout tireDetailTextLayout,
      @NonNull TireProgressBar tireProgressBar,
      @NonNull TextView tireTextView) {
    this.rootView = rootView;
    this.actionBarBackImageButton = actionBarBackImageButton;
    this.actionBarTitle = actionBarTitle;
    this.loyaltyHistoryTextView = loyaltyHistoryTextView;
    this.loyaltyPoints = loyaltyPoints;
    this.nextStatusTextView = nextStatusTextView;
    this.tireDetailTextLayout = tireDetailTextLayout;
    this.tireProgressBar = tireProgressBar;
    this.tireTextView = tireTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTireLoyaltyActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTireLoyaltyActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from it without
    // adding the view. The addView below adds it when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_tire_loyalty_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTireLoyaltyActionBarBinding bind(@NonNull View rootView) {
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

      // From here on the lookups are for the tier views; the header views above share their ids
      // with the milestone header.
      id = R.id.next_status_text_view;
      TextView nextStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (nextStatusTextView == null) {
        break missingId;
      }

      id = R.id.tire_detail_text_layout;
      LinearLayout tireDetailTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (tireDetailTextLayout == null) {
        break missingId;
      }

      id = R.id.tire_progress_bar;
      TireProgressBar tireProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (tireProgressBar == null) {
        break missingId;
      }

      id = R.id.tire_text_view;
      TextView tireTextView = ViewBindings.findChildViewById(rootView, id);
      if (tireTextView == null) {
        break missingId;
      }

      return new LayoutTireLoyaltyActionBarBinding((LinearLayout) rootView, actionBarBackImageButton, actionBarTitle, loyaltyHistoryTextView, loyaltyPoints, nextStatusTextView, tireDetailTextLayout, tireProgressBar, tireTextView);
    }
    // Reached only through a break, with id left at the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
