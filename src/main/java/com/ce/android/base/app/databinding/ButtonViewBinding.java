/*
 * View binding for the button_view layout, whose root is a single ImageButton exposed both through
 * getRoot and the ImageButton1 field.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ce.android.base.app.R;

// CHECKSTYLE:OFF
public final class ButtonViewBinding implements ViewBinding {
  @NonNull
  private final ImageButton rootView;

  /**
   * Holds the same ImageButton as rootView; it is filled from the constructor's button argument.
   */
  @NonNull
  public final ImageButton ImageButton1;

  /**
   * bind passes the root for both arguments, so the two fields always refer to one view.
   */
  private ButtonViewBinding(@NonNull ImageButton rootView, @NonNull ImageButton button) {
    this.rootView = rootView;
    this.ImageButton1 = button;
  }

  @NonNull
  @Override
  public ImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.button_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the ImageButton itself, so no child lookup is done; a different root type throws
    // ClassCastException.
    ImageButton button = (ImageButton) rootView;

    return new ButtonViewBinding((ImageButton) rootView, button);
  }
}
