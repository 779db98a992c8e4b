package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ce.android.base.app.R;
import com.incentivio.sdk.data.jackson.point.PointBalanceResponse;

import kotlin.Unit;

/**
 * Base of the points and punch loyalty fragments: binds PointService and shows the user's balance
 * as the fragment words it, or that nothing could be loaded.
 */
public abstract class LoyaltySummaryFragment extends BaseFragment {

    private PointBalanceLoader pointBalanceLoader;

    /** The text of the balance. */
    protected abstract String summary(PointBalanceResponse pointBalance);

    /** The fragment's view; by default the summary layout itself. */
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_loyalty_summary, container, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container);
        TextView summaryText = view.findViewById(R.id.loyalty_summary_text);
        pointBalanceLoader = new PointBalanceLoader(this, pointBalance -> {
            summaryText.setText(pointBalance != null ? summary(pointBalance) : getString(R.string.loyalty_not_loaded_text));
            return Unit.INSTANCE;
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        pointBalanceLoader.unbind();
        super.onDestroyView();
    }
}
