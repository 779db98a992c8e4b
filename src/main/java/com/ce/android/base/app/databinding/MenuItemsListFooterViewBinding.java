/*
 * Holds the LinearLayout root of menu_items_list_footer_view and exposes no children; the inflate
 * overloads create the view, and the static bind wraps any existing view of that type.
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

public final class MenuItemsListFooterViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private MenuItemsListFooterViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemsListFooterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemsListFooterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater and then calling addView means the flag is honoured here, and
    // parent must be non-null when the flag is true.
    View root = inflater.inflate(R.layout.menu_items_list_footer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemsListFooterViewBinding bind(@NonNull View rootView) {
    // Explicit null check, so a null view fails with a named NullPointerException before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MenuItemsListFooterViewBinding((LinearLayout) rootView);
  }
}
