package com.ce.sdk.services.giftcard;

import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Implemented by a screen that reads the user's gift card through GiftCardService.
 */
public interface GiftCardListener {

    /**
     * The user's card with its number, balance and security code; null when the user has none.
     */
    void onGiftCardSuccess(GiftCardResponse giftCardResponse);

    /**
     * 1004 with the server's code and message, 1003 for any other failure.
     */
    void onGiftCardError(IncentivioException exception);
}
