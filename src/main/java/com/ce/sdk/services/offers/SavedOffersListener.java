package com.ce.sdk.services.offers;

import com.incentivio.sdk.data.jackson.Offers.OffersResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on GetSavedOffersService; called once for each request with the page of offers or the error.
 */
public interface SavedOffersListener {

	void onGetSavedOffersSuccess(OffersResponse response);

	void onGetSavedOffersError(IncentivioException exception);
}
