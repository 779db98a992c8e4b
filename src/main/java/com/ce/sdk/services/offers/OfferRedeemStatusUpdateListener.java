package com.ce.sdk.services.offers;

import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on OfferRedeemStatusUpdateService; called once for each status update.
 */
public interface OfferRedeemStatusUpdateListener {

	void onOfferRedeemStatusUpdateSuccess(OfferStatusUpdateResponse response);

	void onOfferRedeemStatusUpdateError(IncentivioException exception);
}
