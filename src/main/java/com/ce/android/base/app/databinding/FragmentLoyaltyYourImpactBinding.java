/*
 * Holds the LinearLayout root of fragment_loyalty_your_impact and nothing else; callers either
 * inflate it through the two inflate overloads or wrap an existing view with bind, and getRoot
 * returns that same instance.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ce.android.base.app.R;

public final class FragmentLoyaltyYourImpactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentLoyaltyYourImpactBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoyaltyYourImpactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoyaltyYourImpactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_loyalty_your_impact, parent, false);
    // Attaching happens after inflation rather than inside the inflater, and needs a non-null
    // parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoyaltyYourImpactBinding bind(@NonNull View rootView) {
    // Checks for a null view at runtime despite the annotation, naming the parameter in the
    // exception message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentLoyaltyYourImpactBinding((LinearLayout) rootView);
  }
}
