package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.stripe.android.exception.CardException;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;

/**
 * Stand-in (stubs/libs) for Stripe's client, which is billing and needs Stripe's servers: it
 * answers unpaid, confirming a SetupIntent or creating a payment method ends in a declined card.
 * Only a test may set {@link #paid} so that they succeed. As Stripe does, confirmSetupIntent starts
 * its confirmation for a result, and the screen hands that result to onSetupResult.
 */
public class Stripe {

    /** Set by tests only: the SetupIntent succeeds. */
    public static boolean paid = false;

    public static final String ACTION_CONFIRM_SETUP_INTENT = "com.stripe.android.CONFIRM_SETUP_INTENT";
    private static final int REQUEST_CODE_SETUP = 50001;

    private ConfirmSetupIntentParams pending;

    public Stripe(Context context, String publishableKey) {
    }

    public void confirmSetupIntent(Activity activity, ConfirmSetupIntentParams params) {
        pending = params;
        activity.startActivityForResult(new Intent(ACTION_CONFIRM_SETUP_INTENT)
                .putExtra("client_secret", params.getClientSecret()), REQUEST_CODE_SETUP);
    }

    /** The card's payment method, as Stripe's createPaymentMethod (its callback is called at once). */
    public void createPaymentMethod(PaymentMethodCreateParams params, ApiResultCallback<PaymentMethod> callback) {
        if (!paid) {
            callback.onError(new CardException("Your card was declined."));
        } else {
            callback.onSuccess(new PaymentMethod("pm_" + Integer.toHexString(params.getCard().hashCode())));
        }
    }

    /**
     * False when the result is not a SetupIntent confirmation's; otherwise the callback gets it.
     */
    public boolean onSetupResult(int requestCode, Intent data, ApiResultCallback<SetupIntentResult> callback) {
        if (requestCode != REQUEST_CODE_SETUP || pending == null) {
            return false;
        }
        ConfirmSetupIntentParams params = pending;
        pending = null;
        if (!paid) {
            callback.onError(new CardException("Your card was declined."));
        } else {
            callback.onSuccess(new SetupIntentResult(new SetupIntent(StripeIntent.Status.Succeeded,
                    "pm_" + Integer.toHexString(params.getPaymentMethodCreateParams().getCard().hashCode()))));
        }
        return true;
    }
}
