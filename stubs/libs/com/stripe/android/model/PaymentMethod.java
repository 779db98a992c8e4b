/*
 * Keeps only an id, where Stripe's payment method also carries type, card and billing details.
 */
package com.stripe.android.model;

/** Stand-in (stubs/libs) of Stripe's payment method (its id) and billing details; see com.stripe.android.Stripe. */
public class PaymentMethod {

    public final String id;

    public PaymentMethod(String id) {
        this.id = id;
    }

    public static class BillingDetails {

        public final Address address;
        public final String email;
        public final String name;
        public final String phone;

        public BillingDetails() {
            this(null, null, null, null);
        }

        public BillingDetails(Address address, String email, String name, String phone) {
            this.address = address;
            this.email = email;
            this.name = name;
            this.phone = phone;
        }
    }
}
