/*
 * Wraps the ConstraintLayout root of fragment_scan_to_pay_add_card with no child references; the
 * one-argument inflate passes a null parent and no attachment, the three-argument one inflates and
 * may attach, and both return via bind.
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

public final class FragmentScanToPayAddCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentScanToPayAddCardBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanToPayAddCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanToPayAddCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is handed to the inflater only for layout parameters; attachment is done separately
    // below and throws if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.fragment_scan_to_pay_add_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanToPayAddCardBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentScanToPayAddCardBinding((ConstraintLayout) rootView);
  }
}
