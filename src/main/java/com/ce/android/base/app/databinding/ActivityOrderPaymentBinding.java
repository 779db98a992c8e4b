/*
 * View binding for the activity_order_payment layout; only its LinearLayout root is held, with no
 * named child views.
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

// CHECKSTYLE:OFF
public final class ActivityOrderPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityOrderPaymentBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view as the layout root rather than parent, which is
    // what bind expects.
    View root = inflater.inflate(R.layout.activity_order_payment, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent at that point throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderPaymentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // bind accepts any view, but the cast requires a LinearLayout.
    return new ActivityOrderPaymentBinding((LinearLayout) rootView);
  }
}
