package com.ce.android.base.app.fragment;

import com.ce.android.base.app.R;
import com.incentivio.sdk.data.jackson.point.PointBalanceResponse;

/**
 * The loyalty tab of a points program (LOYALTY_MODE_POINT): the user's points from PointService.
 */
public class LoyaltyFragment extends LoyaltySummaryFragment {

    @Override
    protected String summary(PointBalanceResponse pointBalance) {
        return getResources().getQuantityString(R.plurals.point_count, pointBalance.getConfirmedPoints(),
                pointBalance.getConfirmedPoints());
    }
}
