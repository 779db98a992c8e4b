package com.stripe.android;

/** Stand-in (stubs/libs) of Stripe's result callback; see Stripe. */
public interface ApiResultCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
