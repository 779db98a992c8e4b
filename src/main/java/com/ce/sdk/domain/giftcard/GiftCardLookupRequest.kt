/*
 * Request body for a gift card lookup; errorOnAssigned defaults to true.
 */
package com.ce.sdk.domain.giftcard

data class GiftCardLookupRequest(
    val cardNumber: String?,
    val securityCode: String?,
    val errorOnAssigned: Boolean = true
)
