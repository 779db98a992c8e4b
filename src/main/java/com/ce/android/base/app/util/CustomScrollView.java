package com.ce.android.base.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener on every scroll whether its content's bottom is in view.
 */
public class CustomScrollView extends ScrollView {

    private OnBottomReachedListener onBottomReachedListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onBottomReachedListener != null && getChildCount() > 0) {
            // The content's bottom is reached when no part of it lies below the visible area.
            onBottomReachedListener.onBottomReached(getChildAt(0).getBottom() - (getHeight() + t) <= 0);
        }
    }

    public interface OnBottomReachedListener {
        void onBottomReached(boolean isBottomReached);
    }
}
