/*
 * Receives a purchase's outcome: the resulting gift card, or the failure as an exception.
 */
package com.ce.sdk.services.giftcard;

import com.incentivio.sdk.exceptions.IncentivioException;

public interface GiftCardPurchaseListener {

	void onGiftCardPurchaseSuccess(GiftCardResponse giftCardResponse);

	void onGiftCardPurchaseError(IncentivioException exception);
}
