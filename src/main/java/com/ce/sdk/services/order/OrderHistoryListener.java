/*
 * Callback pair for the order-history read: it gets the OrderHistoryResponse on success, or the
 * IncentivioException describing the failure.
 */
package com.ce.sdk.services.order;

import com.incentivio.sdk.data.jackson.order.OrderHistoryResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of OrderHistoryService.
 */
public interface OrderHistoryListener {

	void onOrderHistorySuccess(OrderHistoryResponse orderHistoryResponse);

	void onOrderHistoryError(IncentivioException exception);
}
