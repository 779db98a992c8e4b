package com.ce.sdk.services.offers;

import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on OfferSaveStatusUpdateService; called once for each status update.
 */
public interface OfferSaveStatusUpdateListener {

	void onOfferSaveStatusUpdateSuccess(OfferStatusUpdateResponse response);

	void onOfferSaveStatusUpdateError(IncentivioException exception);
}
