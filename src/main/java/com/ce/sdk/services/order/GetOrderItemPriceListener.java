/*
 * Callback pair for a request answered with an OrderTotal: one method gets the totals, the other
 * gets the failure.
 */
package com.ce.sdk.services.order;

import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of AddOrderItemService.
 */
public interface GetOrderItemPriceListener {

	void onGetOrderItemPriceSuccess(OrderTotal orderTotal);

	void onGetOrderItemPriceError(IncentivioException exception);
}
