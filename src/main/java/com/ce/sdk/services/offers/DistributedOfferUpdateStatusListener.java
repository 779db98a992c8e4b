package com.ce.sdk.services.offers;

import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on DistributedOfferService; called once for each status change.
 */
public interface DistributedOfferUpdateStatusListener {

	void onDistributedOfferUpdateStatusSuccess(OfferStatusUpdateResponse offerStatusUpdateResponse);

	void onDistributedOfferUpdateStatusError(IncentivioException exception);
}
