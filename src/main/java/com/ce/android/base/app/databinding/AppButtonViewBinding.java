/*
 * View binding for the app_button_view layout, whose whole content is a single Button that is both
 * the root and the btn field.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ce.android.base.app.R;

// CHECKSTYLE:OFF
public final class AppButtonViewBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  /**
   * Same object as rootView, since bind passes the one root for both arguments.
   */
  @NonNull
  public final Button btn;

  private AppButtonViewBinding(@NonNull Button rootView, @NonNull Button btn) {
    this.rootView = rootView;
    this.btn = btn;
  }

  @NonNull
  @Override
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static AppButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added by hand only when attachToParent is true, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.app_button_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppButtonViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast to Button; a layout whose root is some other view type fails here with
    // ClassCastException.
    Button btn = (Button) rootView;

    return new AppButtonViewBinding((Button) rootView, btn);
  }
}
