package com.stripe.android.exception;

/** Stand-in (stubs/libs) of Stripe's card error (a declined card); see com.stripe.android.Stripe. */
public class CardException extends Exception {

    public CardException(String message) {
        super(message);
    }
}
