package com.ce.sdk.services.offers;

import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Set on DistributedOfferRedeemService; called once for each redeem, by id or by code.
 */
public interface DistributedOfferRedeemListener {

	void onDistributedOfferRedeemServiceSuccess(OfferStatusUpdateResponse response);

	void onDistributedOfferRedeemServiceError(IncentivioException ex);
}
