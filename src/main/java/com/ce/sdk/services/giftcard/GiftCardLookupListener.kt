package com.ce.sdk.services.giftcard

import com.incentivio.sdk.exceptions.IncentivioException

/**
 * This interface is required to be implemented by the sdk user and register with GiftCardLookupService
 *
 * @method onGiftCardLookupSuccess will be called after successful lookup of GiftCard
 * @method onGiftCardLookupFailed will be called if lookup of GiftCard is not successful
 */
interface GiftCardLookupListener {
    /**
     * response is the raw response body and may be null.
     */
    fun onGiftCardLookupSuccess(response: String?)
    /**
     * The error code is 1004 for server-reported errors and 1003 for any other failure.
     */
    fun onGiftCardLookupFailed(error: IncentivioException)
}
