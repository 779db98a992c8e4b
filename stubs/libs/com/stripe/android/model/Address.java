package com.stripe.android.model;

/** Stand-in (stubs/libs) of Stripe's billing address (its postal code); see com.stripe.android.Stripe. */
public class Address {

    private final String postalCode;

    public Address(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
