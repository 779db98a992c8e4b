/*
 * Exactly one of these is called for each reply broadcast OrderOffersService receives, picked by
 * the reply's is_error flag.
 */
package com.ce.sdk.services.order;

import com.incentivio.sdk.data.jackson.order.OrderOffersResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of OrderOffersService.
 */
public interface OrderOffersListener {

	void onGetOrderOffersSuccess(OrderOffersResponse orderOffersResponse);

	void onGetOrderOffersError(IncentivioException exception);
}
