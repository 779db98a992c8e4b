/*
 * Callback pair for an order-copy request: it gets the new Order on success, or the
 * IncentivioException that describes the failure.
 */
package com.ce.sdk.services.order;

import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of CopyOrderService.
 */
public interface CopyOrderListener {

	void onCopyOrderRequestServiceSuccess(Order order);

	void onCopyOrderRequestServiceError(IncentivioException exception);
}
