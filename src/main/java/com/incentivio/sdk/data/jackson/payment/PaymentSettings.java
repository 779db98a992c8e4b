package com.incentivio.sdk.data.jackson.payment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.incentivio.sdk.data.jackson.JsonParcelable;

/**
 * A store's (or the client's) payment settings: the processor that takes new cards
 * (IBrandProperties.PaymentMethod's name), its key and URL, the location, the hosted page's
 * connector type, and for Stripe the client secret of a new SetupIntent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentSettings extends JsonParcelable {

    private String paymentMethod;
    private String paymentKey;
    private String paymentUrl;
    private String locationId;
    private String vantivType;
    private String stripeClientSecret;

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentKey() {
        return paymentKey;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getVantivType() {
        return vantivType;
    }

    public String getStripeClientSecret() {
        return stripeClientSecret;
    }

    public static final Creator<PaymentSettings> CREATOR = creator(PaymentSettings.class);
}
