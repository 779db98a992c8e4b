/*
 * Builds on LoyaltySummaryFragment's view. It makes the card image visible and clickable, adds the
 * offer list when one was set, and replaces the summary text with the punch count.
 */
package com.ce.android.base.app.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.CustomLoyaltyImageViewActivity;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.incentivio.sdk.data.jackson.point.PointBalanceResponse;

import java.util.List;

/**
 * The loyalty tab of the brand's own punch card (CUSTOM_LOYALTY_PUNCH): the user's punches, the card's
 * image (a tap shows it full screen), and the loyalty offers the host was handed (none when it was
 * handed none).
 */
public class CustomLoyaltyPunchFragment extends LoyaltySummaryFragment {

    /**
     * Read only in createView, so the list must be set before the view is created. A list set
     * later shows only when the view is created again.
     */
    private List<HomeOffersAdapter.HomeOffersItem> loyaltyOfferList;

    public void setLoyaltyOfferList(List<HomeOffersAdapter.HomeOffersItem> loyaltyOfferList) {
        this.loyaltyOfferList = loyaltyOfferList;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = super.createView(inflater, container);
        View card = view.findViewById(R.id.loyalty_summary_card_image);
        card.setVisibility(View.VISIBLE);
        card.setOnClickListener(v -> startActivity(new Intent(v.getContext(), CustomLoyaltyImageViewActivity.class)));
        if (loyaltyOfferList != null) {
            RecyclerView offers = view.findViewById(R.id.loyalty_summary_offers);
            offers.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            // The adapter gets the list as it was set, without a copy.
            offers.setAdapter(new HomeOffersAdapter(loyaltyOfferList, null));
        }
        return view;
    }

    @Override
    protected String summary(PointBalanceResponse pointBalance) {
        // The punches and the punches needed for a reward fill the string's two arguments in that
        // order, for example 3 and 10.
        return getString(R.string.loyalty_punches_text, pointBalance.getPunches(), pointBalance.getPunchesForReward());
    }
}
