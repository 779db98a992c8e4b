package com.ce.sdk.services.offers;

import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on OfferDeleteStatusUpdateService; called once for each status update.
 */
public interface OfferDeleteStatusUpdateListener {

	void onOfferDeleteStatusUpdateSuccess(OfferStatusUpdateResponse response);

	void onOfferDeleteStatusUpdateError(IncentivioException exception);
}
