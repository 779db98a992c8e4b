package com.ce.android.base.app.fragment;

import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.incentivio.sdk.data.jackson.point.PointBalanceResponse;

/**
 * The loyalty tab of a punch card program (LOYALTY_MODE_PUNCH): the punches on the user's card.
 */
public class LoyaltyPunchFragment extends LoyaltySummaryFragment {

    @Override
    protected String summary(PointBalanceResponse pointBalance) {
        return getString(R.string.loyalty_punches_text, pointBalance.getPunches(), pointBalance.getPunchesForReward());
    }

    /** Tells how the punch card works, in a popup over the host. */
    public void showLoyaltyInfoPopup(FragmentManager fragmentManager) {
        CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                IncentivioAplication.getContext().getString(R.string.loyalty_punch_info_text));
    }
}
