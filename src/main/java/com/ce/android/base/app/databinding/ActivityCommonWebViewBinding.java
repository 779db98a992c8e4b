/*
 * View binding for activity_common_web_view: inflates the layout, then bind looks up the action
 * bar include, the web view and the progress bar by id and keeps them as fields. If any of the
 * three is absent, bind throws a NullPointerException naming that resource id, so a layout edit
 * that drops or renames one fails at inflation rather than later. The root is cast to
 * LinearLayout, so the layout's root must stay one.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

// CHECKSTYLE:OFF
public final class ActivityCommonWebViewBinding implements ViewBinding {
  /**
   * The inflated layout's root, handed out by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The included layout_action_bar, bound by its own binding class.
   */
  @NonNull
  public final LayoutActionBarBinding actionBarLayout;

  @NonNull
  public final WebView htmlWebView;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityCommonWebViewBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutActionBarBinding actionBarLayout, @NonNull WebView htmlWebView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.actionBarLayout = actionBarLayout;
    this.htmlWebView = htmlWebView;
    this.progressBar = progressBar;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached and added by hand when asked, so bind receives the layout's own
    // root rather than the parent.
    View root = inflater.inflate(R.layout.activity_common_web_view, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here; the one-argument inflate passes false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonWebViewBinding bind(@NonNull View rootView) {
    // The first missing child leaves the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.action_bar_layout;
      View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayout == null) {
        break missingId;
      }
      // The include's root is wrapped in its own binding before the next lookup.
      LayoutActionBarBinding binding_actionBarLayout = LayoutActionBarBinding.bind(actionBarLayout);

      id = R.id.html_web_view;
      WebView htmlWebView = ViewBindings.findChildViewById(rootView, id);
      if (htmlWebView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ActivityCommonWebViewBinding((LinearLayout) rootView, binding_actionBarLayout,
          htmlWebView, progressBar);
    }
    // Reached only through a break; turns the kept id into its resource name, such as
    // package:id/progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
