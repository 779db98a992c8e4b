/*
 * Shows "your impact" by nesting the shared summary layout inside the impact binding's root, which
 * is where the base class finds the summary text. summary fills loyalty_your_impact_text with the
 * confirmed points and the number of point history entries.
 */
package com.ce.android.base.app.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ce.android.base.app.R;
import com.ce.android.base.app.databinding.FragmentLoyaltyYourImpactBinding;
import com.incentivio.sdk.data.jackson.point.PointBalanceResponse;

/**
 * "Your impact": what the user's visits added up to, from their point balance and its history.
 */
public class LoyaltyYourImpactFragment extends LoyaltySummaryFragment {

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        FragmentLoyaltyYourImpactBinding binding = FragmentLoyaltyYourImpactBinding.inflate(inflater, container, false);
        inflater.inflate(R.layout.fragment_loyalty_summary, binding.getRoot(), true);
        return binding.getRoot();
    }

    @Override
    protected String summary(PointBalanceResponse pointBalance) {
        // A null history counts as zero entries. For example, 120 confirmed points with three
        // history entries gives the arguments 120 and 3.
        return getString(R.string.loyalty_your_impact_text, pointBalance.getConfirmedPoints(),
                pointBalance.getPointHistory() == null ? 0 : pointBalance.getPointHistory().size());
    }
}
