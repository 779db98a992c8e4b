/*
 * Callback pair for creating or updating an order: it gets the CreateOrderResponse on success, or
 * the IncentivioException for the failure.
 */
package com.ce.sdk.services.order;

import com.incentivio.sdk.data.jackson.order.CreateOrderResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of CreateOrderService.
 */
public interface OrderCreationListener {

	void onOrderCreationSuccess(CreateOrderResponse createOrderResponse);

	void onOrderCreationError(IncentivioException exception);
}
