/*
 * View binding for the activity_gift_card_view layout, wrapping only its ConstraintLayout root.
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
public final class ActivityGiftCardViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityGiftCardViewBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGiftCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller gets a detached root and must add
    // it to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGiftCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still passed so the root's XML layout_ attributes are resolved against it, while
    // attaching is deferred to the addView below.
    View root = inflater.inflate(R.layout.activity_gift_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGiftCardViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any view that is not a ConstraintLayout makes this cast throw ClassCastException.
    return new ActivityGiftCardViewBinding((ConstraintLayout) rootView);
  }
}
