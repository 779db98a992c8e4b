package com.ce.sdk.services.giftcard

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ce.sdk.core.services.giftcard.GiftCardLookupIntentService
import com.ce.sdk.util.LocalBinder
import com.incentivio.sdk.exceptions.IncentivioException

/**
 * This service is responsible for performing lookup on a GiftCard
 */
class GiftCardLookupService: Service() {

    private lateinit var binder: LocalBinder<GiftCardLookupService>
    /**
     * Must be set before a result arrives; otherwise onReceive throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: GiftCardLookupListener

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val extras = intent.extras
            // Intents with another action or without extras are ignored.
            if (extras != null && intent.action == "com.ce.sdk.services.giftcard.gift_card_lookup") {
                // This defaults to false when the key is absent, so success broadcasts, which
                // never set it, take the success branch.
                val isError = extras.getBoolean("is_error")
                if (isError) {
                    // The presence of this key marks a server-reported error; other failures only
                    // carry exception and exception_code.
                    if(extras.containsKey("incentivio_code")) {
                        listener.onGiftCardLookupFailed(IncentivioException(
                            1004,
                            extras.getString("incentivio_code"),
                            extras.getString("incentivio_message")))
                    } else {
                        listener.onGiftCardLookupFailed(IncentivioException(
                            1003,
                            extras.getString("exception_code"),
                            extras.getString("exception")))
                    }
                } else {
                    val response = intent.getStringExtra("gift_card_lookup_response_key")
                    listener.onGiftCardLookupSuccess(response)
                }
            }
        }
    }

    override fun onCreate() {
        binder = LocalBinder(this)
        // The receiver is registered for the whole service lifetime and removed in onDestroy.
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(broadcastReceiver, IntentFilter("com.ce.sdk.services.giftcard.gift_card_lookup"))
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    /**
     * This method responsible for performing lookup of Gift Card
     *
     * @param giftCardNo is the card number for which lookup has to be performed
     * @param giftCardPin is the pin number for the card
     * @param recaptchaToken token obtained from google recaptcha
     */
    fun giftCardLookup(giftCardNo: String, giftCardPin: String, recaptchaToken: String? = null) {

        // The lookup runs asynchronously in GiftCardLookupIntentService, and its result returns
        // through broadcastReceiver.
        val i = Intent(applicationContext, GiftCardLookupIntentService::class.java)
        i.putExtra(GiftCardLookupIntentService.GIFT_CARD_NO, giftCardNo)
        i.putExtra(GiftCardLookupIntentService.GIFT_CARD_PIN, giftCardPin)
        // A null token is still put as an extra, and the worker then skips the recaptcha header.
        i.putExtra(GiftCardLookupIntentService.RECAPTCHA_TOKEN, recaptchaToken)
        GiftCardLookupIntentService.enqueueWork(applicationContext, i)
    }

    /**
     * This function should be called after binding with GiftCardLookupService so that SDK Users can
     * get callback
     *
     * @param listener is used to register the sdk user to get callbacks
     */
    fun setGiftCardLookupListener(listener: GiftCardLookupListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops results for this instance from reaching a listener after destroy.
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(broadcastReceiver)
    }
}
