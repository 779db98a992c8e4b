/*
 * UpdateOrderItemsService calls exactly one of these for each reply broadcast it receives, the
 * error one when is_error is true.
 */
package com.ce.sdk.services.order;

import com.incentivio.sdk.data.jackson.order.OrderUpdateItemResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of UpdateOrderItemsService.
 */
public interface UpdateOrderItemsListener {

	void onOrderItemsUpdateSuccess(OrderUpdateItemResponse orderUpdateItemResponse);

	void onOrderUpdateError(IncentivioException exception);
}
