/*
 * Callback pair for the arrival notice: it gets the returned Order on success, or the
 * IncentivioException for the failure.
 */
package com.ce.sdk.services.order;

import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of OrderImHereService.
 */
public interface OrderImHereListener {

	void onOrderImHereSuccess(Order order);

	void onOrderImHereError(IncentivioException exception);
}
