/*
 * View binding for the bt_drop_in_ui layout, holding only its LinearLayout root with no bound
 * children.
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
public final class BtDropInUiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BtDropInUiBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtDropInUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtDropInUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate call always passes false; the attachToParent flag is honoured by the addView
    // below, so bind always sees the layout root.
    View root = inflater.inflate(R.layout.bt_drop_in_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtDropInUiBinding bind(@NonNull View rootView) {
    // Checked explicitly because the annotation does not stop a null from being passed at run
    // time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Requires the root to be a LinearLayout; any other root type throws ClassCastException.
    return new BtDropInUiBinding((LinearLayout) rootView);
  }
}
