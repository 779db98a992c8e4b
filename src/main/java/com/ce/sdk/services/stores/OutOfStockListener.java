/*
 * Callback pair for one out-of-stock query: the parsed OutOfStockResponse or the exception
 * explaining the failure.
 */
package com.ce.sdk.services.stores;

import com.incentivio.sdk.data.jackson.stores.OutOfStockResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of OutOfStockService.
 */
public interface OutOfStockListener {

	void onOutOfStockSuccess(OutOfStockResponse outOfStockResponse);

	void onOutOfStockError(IncentivioException exception);
}
