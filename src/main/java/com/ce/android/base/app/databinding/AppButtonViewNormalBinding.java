/*
 * View binding for the app_button_view_normal layout; the layout is one Button, held as the root
 * and also exposed as btn.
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
public final class AppButtonViewNormalBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  /**
   * Refers to exactly the view returned by getRoot, so changes through either reference affect the
   * same Button.
   */
  @NonNull
  public final Button btn;

  private AppButtonViewNormalBinding(@NonNull Button rootView, @NonNull Button btn) {
    this.rootView = rootView;
    this.btn = btn;
  }

  @NonNull
  @Override
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static AppButtonViewNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppButtonViewNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached with parent used only for layout parameters; bind then gets the Button
    // root itself.
    View root = inflater.inflate(R.layout.app_button_view_normal, parent, false);
    // Attaching is manual; attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppButtonViewNormalBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup takes place, since the Button is the root; a non-Button root throws
    // ClassCastException.
    Button btn = (Button) rootView;

    return new AppButtonViewNormalBinding((Button) rootView, btn);
  }
}
