/*
 * Carries only the card; the Stripe client derives a payment method id from its hashCode.
 */
package com.stripe.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in (stubs/libs) of Stripe's payment method parameters; see com.stripe.android.Stripe. */
public class PaymentMethodCreateParams implements Parcelable {

    private final Card card;

    private PaymentMethodCreateParams(Card card) {
        this.card = card;
    }

    /**
     * The billing details are dropped here, whereas Stripe's params keep them.
     */
    public static PaymentMethodCreateParams create(Card card, PaymentMethod.BillingDetails billingDetails) {
        return new PaymentMethodCreateParams(card);
    }

    public Card getCard() {
        return card;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(card.number);
        dest.writeInt(card.expiryMonth);
        dest.writeInt(card.expiryYear);
        dest.writeString(card.cvc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentMethodCreateParams> CREATOR = new Creator<PaymentMethodCreateParams>() {
        @Override
        public PaymentMethodCreateParams createFromParcel(Parcel in) {
            return new PaymentMethodCreateParams(new Card(in.readString(), in.readInt(), in.readInt(), in.readString()));
        }

        @Override
        public PaymentMethodCreateParams[] newArray(int size) {
            return new PaymentMethodCreateParams[size];
        }
    };

    public static class Card {

        final String number;
        final int expiryMonth;
        final int expiryYear;
        final String cvc;

        public Card(String number, int expiryMonth, int expiryYear, String cvc) {
            this.number = number;
            this.expiryMonth = expiryMonth;
            this.expiryYear = expiryYear;
            this.cvc = cvc;
        }

        @Override
        public int hashCode() {
            return (number + expiryMonth + "/" + expiryYear).hashCode();
        }
    }
}
