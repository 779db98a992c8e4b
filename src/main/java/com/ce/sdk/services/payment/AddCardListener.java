/*
 * AddCardService calls onAddCardSuccess with true, or onAddCardError with the failure.
 */
package com.ce.sdk.services.payment;

import com.incentivio.sdk.exceptions.IncentivioException;

public interface AddCardListener {

	void onAddCardSuccess(Boolean cardAdded);

	void onAddCardError(IncentivioException exception);
}
