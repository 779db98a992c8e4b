package com.stripe.android.model;

/** Stand-in (stubs/libs) of Stripe's intent statuses; see com.stripe.android.Stripe. */
public interface StripeIntent {

    enum Status {
        RequiresPaymentMethod, RequiresConfirmation, RequiresAction, Processing, Canceled, Succeeded
    }
}
