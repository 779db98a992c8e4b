/*
 * Binds the fragment_loyalty_points layout to an object that holds only its ConstraintLayout root;
 * inflate creates the view tree and may attach it, then goes through bind like any view passed in
 * directly.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ce.android.base.app.R;

public final class FragmentLoyaltyPointsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentLoyaltyPointsBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoyaltyPointsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoyaltyPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_loyalty_points, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoyaltyPointsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast is the only type check: a root that is not a ConstraintLayout raises
    // ClassCastException rather than the missing-view error some other bindings here throw.
    return new FragmentLoyaltyPointsBinding((ConstraintLayout) rootView);
  }
}
