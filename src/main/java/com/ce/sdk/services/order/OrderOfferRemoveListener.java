/*
 * Callback pair for removing an offer: it gets the OrderOfferRemoveResponse on success, or the
 * IncentivioException for the failure.
 */
package com.ce.sdk.services.order;

import com.incentivio.sdk.data.jackson.order.OrderOfferRemoveResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of OrderOfferRemoveService.
 */
public interface OrderOfferRemoveListener {

	void onOrderOfferRemoveSuccess(OrderOfferRemoveResponse orderOfferRemoveResponse);

	void onOrderOfferRemoveError(IncentivioException exception);
}
