package com.stripe.android.model;

/** Stand-in (stubs/libs) of Stripe's card parameters; see com.stripe.android.Stripe. */
public class CardParams {

    private final Address address;

    public CardParams(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}
