/*
 * View binding for the activity_gift_card_confirmation layout; it only holds the ConstraintLayout
 * root and binds no children.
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

// CHECKSTYLE:OFF
public final class ActivityGiftCardConfirmationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityGiftCardConfirmationBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGiftCardConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are not turned into layout
    // parameters, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGiftCardConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_gift_card_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGiftCardConfirmationBinding bind(@NonNull View rootView) {
    // The explicit check keeps the non-null contract even for callers, such as Java code, that
    // pass null anyway, and the exception names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast assumes the inflated or supplied root is a ConstraintLayout and fails with
    // ClassCastException otherwise.
    return new ActivityGiftCardConfirmationBinding((ConstraintLayout) rootView);
  }
}
