/*
 * CardListService calls exactly one of these per reply broadcast, using the is_error flag.
 */
package com.ce.sdk.services.payment;

import com.incentivio.sdk.data.jackson.payment.CardListResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

public interface CardListListener {

	void onGetOCardListSuccess(CardListResponse response);

	void onGetCardListError(IncentivioException exception);
}
