/*
 * Keeps only a status and a payment method id.
 */
package com.stripe.android.model;

/** Stand-in (stubs/libs) of Stripe's SetupIntent; see com.stripe.android.Stripe. */
public class SetupIntent implements StripeIntent {

    private final Status status;
    private final String paymentMethodId;

    public SetupIntent(Status status, String paymentMethodId) {
        this.status = status;
        this.paymentMethodId = paymentMethodId;
    }

    public Status getStatus() {
        return status;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }
}
