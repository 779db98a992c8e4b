/*
 * Callback pair for applying an offer: it gets the OrderOfferApplyResponse on success, or the
 * IncentivioException for the failure.
 */
package com.ce.sdk.services.order;

import com.incentivio.sdk.data.jackson.order.OrderOfferApplyResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of OrderOfferApplyService.
 */
public interface OrderOfferApplyListener {

	void onGetOrderOfferApplySuccess(OrderOfferApplyResponse orderOfferApplyResponse);

	void onGetOrderOfferApplyError(IncentivioException exception);
}
