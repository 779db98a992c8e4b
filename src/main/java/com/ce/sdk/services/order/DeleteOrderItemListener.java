/*
 * Callback pair for deleting an order line: it gets the DeleteOrderItemResponse on success, or the
 * IncentivioException for the failure.
 */
package com.ce.sdk.services.order;

import com.incentivio.sdk.data.jackson.order.DeleteOrderItemResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of DeleteOrderItemService.
 */
public interface DeleteOrderItemListener {

	void onOrderItemDeletionSuccess(DeleteOrderItemResponse deleteOrderItemResponse);

	void onOrderIntemDelettionError(IncentivioException exception);
}
