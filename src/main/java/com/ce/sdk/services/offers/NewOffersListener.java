package com.ce.sdk.services.offers;

import com.incentivio.sdk.data.jackson.Offers.OffersResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on GetNewOffersService; called once for each request with the page of offers or the error.
 */
public interface NewOffersListener {

	void onGetNewOffersSuccess(OffersResponse response);

	void onGetNewOffersError(IncentivioException exception);
}
