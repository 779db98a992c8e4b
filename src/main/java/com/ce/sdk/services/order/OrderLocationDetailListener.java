/*
 * Callback pair for the store lookup: it gets the Store on success, or the IncentivioException
 * describing the failure.
 */
package com.ce.sdk.services.order;

import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Told the answer of OrderLocationService.
 */
public interface OrderLocationDetailListener {

	void onOrderLocationDetailSuccess(Store store);

	void onOrderLocationDetailError(IncentivioException exception);
}
