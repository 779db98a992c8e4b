/*
 * PaymentSettingsService calls one of these for each reply, the error method when is_error is
 * true.
 */
package com.ce.sdk.services.payment;

import com.incentivio.sdk.data.jackson.payment.PaymentSettings;
import com.incentivio.sdk.exceptions.IncentivioException;

public interface PaymentSettingsListener {

	void onPaymentSettingsSuccess(PaymentSettings settings);

	void onPaymentSettingsError(IncentivioException exception);
}
