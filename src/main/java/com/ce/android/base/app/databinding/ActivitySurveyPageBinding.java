/*
 * View binding for the activity_survey_page layout, whose RelativeLayout root is also exposed as
 * the public field activitySurveyPage.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ce.android.base.app.R;

// CHECKSTYLE:OFF
public final class ActivitySurveyPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Points at the same view as rootView; bind fills both fields from the one root.
   */
  @NonNull
  public final RelativeLayout activitySurveyPage;

  private ActivitySurveyPageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activitySurveyPage) {
    this.rootView = rootView;
    this.activitySurveyPage = activitySurveyPage;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySurveyPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySurveyPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; attaching, if requested, happens through addView so that
    // bind still receives the layout root.
    View root = inflater.inflate(R.layout.activity_survey_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySurveyPageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done: the root itself is cast and reused as the activitySurveyPage view.
    RelativeLayout activitySurveyPage = (RelativeLayout) rootView;

    // A root that is not a RelativeLayout fails at the cast above with ClassCastException.
    return new ActivitySurveyPageBinding((RelativeLayout) rootView, activitySurveyPage);
  }
}
