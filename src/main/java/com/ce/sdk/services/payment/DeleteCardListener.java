/*
 * DeleteCardService passes true on success and the failure otherwise.
 */
package com.ce.sdk.services.payment;

import com.incentivio.sdk.exceptions.IncentivioException;

public interface DeleteCardListener {

	void onCardDeleteSuccess(Boolean cardDeleted);

	void onCardDeleteError(IncentivioException exception);
}
