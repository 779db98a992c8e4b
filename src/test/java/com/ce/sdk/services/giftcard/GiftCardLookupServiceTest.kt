/*
 * Calls GiftCardLookupService against the backend and records whichever listener callback fires.
 * The service is bound and its listener set in @Before. Each test then looks up a card, lets run
 * deliver the reply, and checks the raw response text or the error's code, message and
 * description.
 */
package com.ce.sdk.services.giftcard

import com.ce.sdk.BackendTest
import com.incentivio.sdk.exceptions.IncentivioException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * Gift card lookup (GiftCardLookupService through GiftCardLookupIntentService).
 */
class GiftCardLookupServiceTest : BackendTest() {

    private lateinit var service: GiftCardLookupService
    /**
     * Only one of these is set per lookup, so the other staying null shows which path ran.
     */
    private var response: String? = null
    private var error: IncentivioException? = null

    @Before
    fun bindService() {
        service = bind(GiftCardLookupService::class.java)
        service.setGiftCardLookupListener(object : GiftCardLookupListener {
            override fun onGiftCardLookupSuccess(response: String?) {
                // The qualified this is needed because the callback's parameters shadow the test's
                // fields of the same name.
                this@GiftCardLookupServiceTest.response = response
            }

            override fun onGiftCardLookupFailed(error: IncentivioException) {
                this@GiftCardLookupServiceTest.error = error
            }
        })
    }

    @Test
    fun aKnownNumberAndPinGiveTheCard() {
        service.giftCardLookup("6006491234567890", "1234")
        run()
        assertNull(error)
        // The success reply is the server's JSON as text, so the balance is matched as a
        // substring.
        assertTrue(response!!.contains("\"balance\":25.5"))
    }

    @Test
    fun aWrongPinGivesTheServersCodeAndMessage() {
        service.giftCardLookup("6006491234567890", "0000")
        run()
        assertNull(response)
        // A refusal carries the server's code 1004 with its message and description.
        assertEquals(1004, error!!.errorCode)
        assertEquals("INVALID_SECURITY_CODE", error!!.errorMessage)
        assertEquals("The PIN does not match the card", error!!.errorDescription)
    }

    @Test
    fun aCardThatBelongsToAnAccountIsRefused() {
        service.giftCardLookup("6006499999999999", "4321")
        run()
        assertEquals("GIFT_CARD_ASSIGNED", error!!.errorMessage)
    }
}
