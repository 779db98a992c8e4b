/*
 * Receives the result of one AddOrderItemService add: the add response on success, or the error.
 */
package com.ce.sdk.services.order;

import com.incentivio.sdk.data.jackson.order.AddOrderItemResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of AddOrderItemService.
 */
public interface AddOrderItemListener {

	void onOrderItemAddSuccess(AddOrderItemResponse addOrderItemResponse);

	void onOrderItemAddError(IncentivioException exception);
}
