/*
 * Shows the points card by nesting the shared loyalty summary layout inside the points layout. The
 * base class then finds loyalty_summary_text inside it. summary puts the confirmed points into
 * loyalty_card_points_text.
 */
package com.ce.android.base.app.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ce.android.base.app.R;
import com.ce.android.base.app.databinding.FragmentLoyaltyPointsBinding;
import com.incentivio.sdk.data.jackson.point.PointBalanceResponse;

/**
 * The member card tab with points (LOYALTY_MODE_CARD_ID_POINTS): the user's points on the card.
 */
public class LoyaltyCardPointsFragment extends LoyaltySummaryFragment {

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        FragmentLoyaltyPointsBinding binding = FragmentLoyaltyPointsBinding.inflate(inflater, container, false);
        // With attachToRoot true, the summary layout becomes a child of the binding root.
        // Returning that root lets the base class's findViewById reach the summary text.
        inflater.inflate(R.layout.fragment_loyalty_summary, binding.getRoot(), true);
        return binding.getRoot();
    }

    @Override
    protected String summary(PointBalanceResponse pointBalance) {
        return getString(R.string.loyalty_card_points_text, pointBalance.getConfirmedPoints());
    }
}
