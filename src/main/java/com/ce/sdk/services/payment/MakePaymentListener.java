/*
 * MakePaymentService calls one of these per reply broadcast, the error method when is_error is
 * true.
 */
package com.ce.sdk.services.payment;

import com.incentivio.sdk.data.jackson.payment.MakePaymentResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

public interface MakePaymentListener {

	void onMakePaymentSuccess(MakePaymentResponse response);

	void onMakePaymentError(IncentivioException exception);
}
