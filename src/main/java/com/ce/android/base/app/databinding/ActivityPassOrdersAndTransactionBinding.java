/*
 * Inflates activity_pass_orders_and_transaction and binds the included action bar through
 * LayoutActionBarBinding, a TabLayout and a ViewPager2. bind looks them up in that order and stops
 * at the first absent one with a NullPointerException naming its resource id. A successful bind
 * casts the root to LinearLayout and returns a binding whose fields are all non-null.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ce.android.base.app.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for activity_pass_orders_and_transaction: the action bar, the tabs and their pager.
 */
public final class ActivityPassOrdersAndTransactionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutActionBarBinding actionBarLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityPassOrdersAndTransactionBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutActionBarBinding actionBarLayout, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.actionBarLayout = actionBarLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPassOrdersAndTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPassOrdersAndTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached during inflation so the returned view is the layout's root; attaching to the
    // parent is a separate step.
    View root = inflater.inflate(R.layout.activity_pass_orders_and_transaction, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPassOrdersAndTransactionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // Each lookup sets id first, so a break leaves it holding the id of the view that was not
      // found.
      id = R.id.action_bar_layout;
      View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayout == null) {
        break missingId;
      }
      // Wraps the included layout's root; the field exposes that binding, not the raw view.
      LayoutActionBarBinding binding_actionBarLayout = LayoutActionBarBinding.bind(actionBarLayout);

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Root cast to LinearLayout; a layout whose root changes type would fail here with
      // ClassCastException.
      return new ActivityPassOrdersAndTransactionBinding((LinearLayout) rootView, binding_actionBarLayout, tabLayout, viewPager);
    }
    // Reached only through a break; getResourceName gives a name such as package:id/tab_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
