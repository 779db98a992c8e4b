package com.google.android.gms.wallet;

import android.app.Activity;

/**
 * Stand-in for Google Pay's payments client (play-services-wallet, not served), which is billing
 * and needs Google's servers: it answers unpaid, loadPaymentData gives no payment data. Only a
 * test may set {@link #paidToken}, the card token that a paid answer carries.
 */
public class PaymentsClient {

    /** Set by tests only: the payment is made with this token. */
    public static String paidToken = null;

    public PaymentsClient(Activity activity) {
    }

    /** The payment data of the request (JSON): the card's token, or null, unpaid. */
    public String loadPaymentData(String paymentDataRequest) {
        return paidToken;
    }
}
