/*
 * Callback pair for the as-soon-as-possible availability check: it gets the
 * OrderAvailabilityAsapResponse on success, or the IncentivioException describing the failure.
 */
package com.ce.sdk.services.order;

import com.incentivio.sdk.data.jackson.order.OrderAvailabilityAsapResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of OrderAvailabilityAsapService.
 */
public interface OrderAvailabilityAsapListener {

	void orderAvailabilityAsapSuccess(OrderAvailabilityAsapResponse orderAvailabilityAsapResponse);

	void orderAvailabilityAsapError(IncentivioException exception);
}
