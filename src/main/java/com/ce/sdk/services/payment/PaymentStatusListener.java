package com.ce.sdk.services.payment;

import com.incentivio.sdk.exceptions.IncentivioException;

public interface PaymentStatusListener {

	/** The settled payment: a MakePaymentResponse for an order, a GiftCardResponse for a gift card. */
	void onPaymentStatusServiceSuccess(Object response);

	void onPaymentStatusServiceError(IncentivioException exception);
}
