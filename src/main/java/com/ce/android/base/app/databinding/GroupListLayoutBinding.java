/*
 * Binds group_list_layout: a LinearLayout root and twelve required descendants, including two
 * RecyclerViews, a SwipeRefreshLayout, a FlexboxLayout, a CustomCheckoutLayout and five TextViews.
 * bind resolves them one by one by id in declaration order. It either builds a binding with all
 * twelve or throws naming the first missing id. inflate just creates the tree, attaches it if
 * asked, and defers to bind. Fields are final and public, so callers read the views directly and
 * one binding keeps the same views for its lifetime.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomCheckoutLayout;
import com.google.android.flexbox.FlexboxLayout;

public final class GroupListLayoutBinding implements ViewBinding {
  /**
   * The root is kept private and exposed only through getRoot, unlike the child views.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomCheckoutLayout checkOutLayout;

  @NonNull
  public final RecyclerView groupItemsListRecycleView;

  @NonNull
  public final RecyclerView groupListRecycleView;

  @NonNull
  public final SwipeRefreshLayout groupListSwipeToRefresh;

  @NonNull
  public final LinearLayout linearLayoutDots;

  @NonNull
  public final ImageView llPickupDetailsContainerEditIcon;

  @NonNull
  public final FlexboxLayout orderDetailsContainerLayout;

  @NonNull
  public final TextView tvAtText;

  @NonNull
  public final TextView tvHyphenText;

  @NonNull
  public final TextView tvPickUp;

  @NonNull
  public final TextView tvPickUpTime;

  @NonNull
  public final TextView tvStoreText;

  /**
   * Private, so every instance comes from bind after all twelve lookups returned non-null views;
   * arguments follow the same order as the lookups.
   */
  private GroupListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomCheckoutLayout checkOutLayout, @NonNull RecyclerView groupItemsListRecycleView,
      @NonNull RecyclerView groupListRecycleView,
      @NonNull SwipeRefreshLayout groupListSwipeToRefresh, @NonNull LinearLayout linearLayoutDots,
      @NonNull ImageView llPickupDetailsContainerEditIcon,
      @NonNull FlexboxLayout orderDetailsContainerLayout, @NonNull TextView tvAtText,
      @NonNull TextView tvHyphenText, @NonNull TextView tvPickUp, @NonNull TextView tvPickUpTime,
      @NonNull TextView tvStoreText) {
    this.rootView = rootView;
    this.checkOutLayout = checkOutLayout;
    this.groupItemsListRecycleView = groupItemsListRecycleView;
    this.groupListRecycleView = groupListRecycleView;
    this.groupListSwipeToRefresh = groupListSwipeToRefresh;
    this.linearLayoutDots = linearLayoutDots;
    this.llPickupDetailsContainerEditIcon = llPickupDetailsContainerEditIcon;
    this.orderDetailsContainerLayout = orderDetailsContainerLayout;
    this.tvAtText = tvAtText;
    this.tvHyphenText = tvHyphenText;
    this.tvPickUp = tvPickUp;
    this.tvPickUpTime = tvPickUpTime;
    this.tvStoreText = tvStoreText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout parameters to the inflated root but is not attached by the inflater;
    // addView below does that, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.group_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupListLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // Setting id before each lookup is what lets the failure path name the right view; moving a
      // lookup without its id assignment would misreport it.
      id = R.id.check_out_layout;
      // Every lookup starts from rootView, so each view is found wherever it is nested beneath it;
      // a view of the wrong class under an id fails with ClassCastException.
      CustomCheckoutLayout checkOutLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkOutLayout == null) {
        break missingId;
      }

      id = R.id.group_items_list_recycle_view;
      RecyclerView groupItemsListRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (groupItemsListRecycleView == null) {
        break missingId;
      }

      id = R.id.group_list_recycle_view;
      RecyclerView groupListRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (groupListRecycleView == null) {
        break missingId;
      }

      id = R.id.group_list_swipe_to_refresh;
      SwipeRefreshLayout groupListSwipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (groupListSwipeToRefresh == null) {
        break missingId;
      }

      id = R.id.linear_layout_dots;
      // Typed as LinearLayout like the root, but this is a separate descendant found by id, not
      // the root itself.
      LinearLayout linearLayoutDots = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDots == null) {
        break missingId;
      }

      id = R.id.ll_pickup_details_container_edit_icon;
      ImageView llPickupDetailsContainerEditIcon = ViewBindings.findChildViewById(rootView, id);
      if (llPickupDetailsContainerEditIcon == null) {
        break missingId;
      }

      id = R.id.order_details_container_layout;
      FlexboxLayout orderDetailsContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderDetailsContainerLayout == null) {
        break missingId;
      }

      id = R.id.tv_at_text;
      TextView tvAtText = ViewBindings.findChildViewById(rootView, id);
      if (tvAtText == null) {
        break missingId;
      }

      id = R.id.tv_hyphen_text;
      TextView tvHyphenText = ViewBindings.findChildViewById(rootView, id);
      if (tvHyphenText == null) {
        break missingId;
      }

      id = R.id.tv_pick_up;
      TextView tvPickUp = ViewBindings.findChildViewById(rootView, id);
      if (tvPickUp == null) {
        break missingId;
      }

      id = R.id.tv_pick_up_time;
      TextView tvPickUpTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPickUpTime == null) {
        break missingId;
      }

      id = R.id.tv_store_text;
      TextView tvStoreText = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreText == null) {
        break missingId;
      }

      // Only reached after all twelve checks pass; the root cast throws ClassCastException if the
      // top view is not a LinearLayout.
      return new GroupListLayoutBinding((LinearLayout) rootView, checkOutLayout,
          groupItemsListRecycleView, groupListRecycleView, groupListSwipeToRefresh,
          linearLayoutDots, llPickupDetailsContainerEditIcon, orderDetailsContainerLayout,
          tvAtText, tvHyphenText, tvPickUp, tvPickUpTime, tvStoreText);
    }
    // Only the first gap is reported: if tv_pick_up and tv_store_text were both absent, the block
    // exits at tv_pick_up, id holds R.id.tv_pick_up, and the message carries only that resource's
    // full name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
