/*
 * Runs a gift card lookup on a background worker and reports the outcome through a local
 * broadcast. onHandleWork reads card number, PIN and optional reCAPTCHA token from the enqueued
 * intent, builds JSON headers from the shared SDK context and posts to the lookup endpoint. Either
 * the raw response string or error extras go on a result intent, which is broadcast whether the
 * call succeeds or fails.
 */
package com.ce.sdk.core.services.giftcard

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ce.sdk.domain.giftcard.GiftCardLookupRequest
import com.ce.sdk.services.giftcard.GiftCardLookupService
import com.ce.sdk.util.IncentivioRestClientException
import com.ce.sdk.util.RestTemplateFactory
import com.incentivio.sdk.configs.SDKContext

import java.util.HashMap

import org.springframework.http.HttpEntity
import org.springframework.http.HttpHeaders
import org.springframework.http.HttpMethod
import org.springframework.http.MediaType

class GiftCardLookupIntentService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        // The action must match the IntentFilter registered by GiftCardLookupService, or no
        // receiver gets the result.
        val i = Intent().setAction("com.ce.sdk.services.giftcard.gift_card_lookup")
        val giftCardNo = intent.getStringExtra(GIFT_CARD_NO)
        val giftCardPin = intent.getStringExtra(GIFT_CARD_PIN)

        try {
            val headersMap = HttpHeaders()
            headersMap.add("CLIENTID", SDKContext.getContextInstance().clientId)
            headersMap.set("inc-device", "Android")
            headersMap.accept = listOf(MediaType.APPLICATION_JSON)
            headersMap.contentType =  MediaType.APPLICATION_JSON
            // A missing or empty token leaves the header out entirely rather than sending a blank
            // value.
            val recaptchaToken = intent.getStringExtra(RECAPTCHA_TOKEN)
            if (!recaptchaToken.isNullOrEmpty())
                headersMap.set("g-recaptcha-token", recaptchaToken)

            val body = GiftCardLookupRequest(giftCardNo, giftCardPin)
            val restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
            val url = "${SDKContext.getContextInstance().baseUrl}${SDKContext.getContextInstance().baseApiName}/giftcard/lookup"
            val entity = HttpEntity(body, headersMap)
            // The body is requested as a plain String, so the listener gets the JSON unparsed; the
            // empty map supplies no URI variables.
            val responseEntity = restTemplate.exchange(url, HttpMethod.POST, entity, String::class.java, HashMap<String, Any>())

            val response = responseEntity.body

            i.putExtra("gift_card_lookup_response_key", response)
        } catch (restClientException: IncentivioRestClientException) {
            // Caught before the generic Exception so the SDK's own code and message reach the
            // receiver, which checks for incentivio_code to choose this error branch.
            Log.d(GiftCardLookupService::class.simpleName,
                "GiftCardLookupService failed: ${restClientException.incentivioMessage}")

            i.putExtra("is_error", true)
            i.putExtra("incentivio_code", restClientException.incentivioCode)
            i.putExtra("incentivio_message", restClientException.incentivioMessage)

        } catch (exception: Exception) {
            Log.d(GiftCardLookupService::class.simpleName,
                "GiftCardLookupService failed:  ${exception.localizedMessage}")

            // Without incentivio_code, the receiver reports a generic failure built from these two
            // strings.
            i.putExtra("is_error", true)
            i.putExtra("exception", exception.message)
            i.putExtra("exception_code", exception.localizedMessage)
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(i)
    }

    companion object {
        const val GIFT_CARD_NO = "gift_card_no"
        const val GIFT_CARD_PIN = "gift_card_pin"
        const val RECAPTCHA_TOKEN = "recaptcha_token"

        fun enqueueWork(context: Context, intent: Intent) {
            // JobIntentService requires every enqueue for this service class to use the same job
            // ID.
            JobIntentService.enqueueWork(context, GiftCardLookupIntentService::class.java, 6, intent)
        }
    }
}
