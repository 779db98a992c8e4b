/*
 * Builds Google Pay API version 2.0 request JSON; the payment data request reuses the card methods
 * block and adds the transaction info.
 */
package com.ce.android.base.app.util.payment.googlepay

import android.app.Activity
import com.google.android.gms.wallet.PaymentsClient
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Google Pay's requests: the card networks and methods the app takes, and a payment request for
 * a total.
 */
object PaymentsUtil {

    fun getAllowedPaymentMethods(): JSONArray = JSONArray().put(JSONObject().put("type", "CARD")
        .put("parameters", JSONObject()
            .put("allowedAuthMethods", JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
            .put("allowedCardNetworks", JSONArray().put("AMEX").put("DISCOVER").put("MASTERCARD").put("VISA"))))

    /**
     * Locale.US keeps a dot as the decimal separator on any device, so 12.5 becomes "12.50"; the
     * currency and the price status are fixed.
     */
    fun getPaymentDataRequest(total: Double): JSONObject = JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)
        .put("allowedPaymentMethods", getAllowedPaymentMethods())
        .put("transactionInfo", JSONObject().put("totalPrice", String.format(Locale.US, "%.2f", total))
            .put("totalPriceStatus", "FINAL").put("currencyCode", "USD"))

    fun createPaymentsClient(activity: Activity): PaymentsClient = PaymentsClient(activity)
}
