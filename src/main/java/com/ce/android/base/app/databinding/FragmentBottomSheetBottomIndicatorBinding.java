/*
 * View binding for the fragment_bottom_sheet_bottom_indicator layout, wrapping just its
 * LinearLayout root.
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
public final class FragmentBottomSheetBottomIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentBottomSheetBottomIndicatorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetBottomIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the returned root must be placed in a hierarchy by
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomSheetBottomIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_bottom_indicator, parent, false);
    if (attachToParent) {
      // Runs only for attachToParent true; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetBottomIndicatorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than LinearLayout makes this cast throw ClassCastException.
    return new FragmentBottomSheetBottomIndicatorBinding((LinearLayout) rootView);
  }
}
