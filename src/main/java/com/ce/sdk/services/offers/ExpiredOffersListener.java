package com.ce.sdk.services.offers;

import com.incentivio.sdk.data.jackson.Offers.OffersResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on GetExpiredOffersService; called once for each request with the page of offers or the error.
 */
public interface ExpiredOffersListener {

	void onGetExpiredOffersSuccess(OffersResponse response);

	void onGetExpiredOffersError(IncentivioException exception);
}
