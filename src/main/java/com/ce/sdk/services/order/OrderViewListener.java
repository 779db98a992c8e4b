/*
 * ViewOrderService calls one of these for each reply broadcast, choosing by its is_error flag.
 */
package com.ce.sdk.services.order;

import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of ViewOrderService.
 */
public interface OrderViewListener {

	void onOrderViewSuccess(Order order);

	void onOrderViewError(IncentivioException exception);
}
