package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.sdk.BackendTest;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.fasterxml.jackson.databind.JsonNode;
import com.stripe.android.Stripe;
import com.stripe.android.view.CardMultilineWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: Stripe card entry from the settings (PaymentStripeActivity with extra_from_settings). The
 * Stripe stand-in answers unpaid and the screen gives back the failure; set paid here only, the
 * card is saved through AddCardService.
 */
public class PaymentStripeTest extends BackendTest {

    @Before
    public void signIn() {
        AuthenticationResponse session = new AuthenticationResponse();
        session.setAccessToken(SDKContext.getContextInstance().getAccessToken());
        session.setUserId("user-1");
        IncentivioAplication.getIncentivioAplicationInstance().setAuthenticationSession(session);
    }

    @After
    public void unpaid() {
        Stripe.paid = false;
    }

    private PaymentStripeActivity submitCard() throws Exception {
        PaymentStripeActivity activity = Robolectric.buildActivity(PaymentStripeActivity.class,
                new Intent(app, PaymentStripeActivity.class).putExtra(PaymentStripeActivity.EXTRA_FROM_SETTINGS, true)
                        .putExtra("strip_add_card_client_secret", "seti_secret_1").putExtra("extra_location_id", "store-1"))
                .setup().get();
        run();
        CardMultilineWidget widget = activity.findViewById(R.id.card_input_widget);
        widget.setCardNumber("4242424242424242");
        widget.setExpiryDate(9, 2031);
        widget.setCvcCode("123");
        activity.findViewById(R.id.submit_payment_button).performClick();
        Intent confirmation = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(confirmation, Activity.RESULT_OK, new Intent());
        run();
        return activity;
    }

    @Test
    public void theUnpaidStandInEndsTheScreenWithTheDeclineMessage() throws Exception {
        PaymentStripeActivity activity = submitCard();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Your card was declined.", result.getStringExtra(PaymentStripeActivity.STRIPE_ERROR_MESSAGE_EXTRA));
        assertFalse(result.getBooleanExtra(PaymentStripeActivity.CANCEL_BY_BACK_PRESS, true));
        assertEquals(2, backend.data().withArray("cards").size());
    }

    @Test
    public void aSucceededSetupIntentSavesTheCardWithItsPaymentMethod() throws Exception {
        Stripe.paid = true;
        PaymentStripeActivity activity = submitCard();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonNode cards = backend.data().withArray("cards");
        JsonNode saved = cards.get(cards.size() - 1);
        assertTrue(saved.path("paymentToken").asText().startsWith("pm_"));
        assertEquals("store-1", saved.path("locationId").asText());
    }
}
