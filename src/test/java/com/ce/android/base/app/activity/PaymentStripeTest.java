/*
 * Drives the Stripe card screen under Robolectric against the test backend, as a signed-in user
 * whose session carries the SDK context's access token. Each test gets that session from signIn,
 * and unpaid afterwards resets the static Stripe.paid switch and the OrderManager's selected
 * store, both process-wide state that would otherwise carry into the next test. Both tests hand
 * their Intent to submitCard, which fills and submits the card widget, answers the follow-up
 * screen and returns the activity so its result code can be checked. The checkout test first
 * reaches that Intent through OrderPaymentActivity's payment sheet.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.BackendTest;
import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.stripe.android.Stripe;
import com.stripe.android.view.CardMultilineWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A store whose processor is Stripe: checkout's new card opens PaymentStripeActivity with the
 * SetupIntent's secret from the server; the Stripe stand-in answers unpaid and checkout shows the
 * decline. Stripe card entry from the settings (extra_from_settings): set paid here only, the card
 * is saved through AddCardService.
 */
public class PaymentStripeTest extends BackendTest {

    /**
     * Runs before each test so that every screen opened finds a session for user-1 whose token is
     * the one the SDK context already holds.
     */
    @Before
    public void signIn() {
        AuthenticationResponse session = new AuthenticationResponse();
        session.setAccessToken(SDKContext.getContextInstance().getAccessToken());
        session.setUserId("user-1");
        IncentivioAplication.getIncentivioAplicationInstance().setAuthenticationSession(session);
    }

    /**
     * Undoes the shared state the tests change; without it a true Stripe.paid or a selected
     * store-2 would still be in place when the next test starts.
     */
    @After
    public void unpaid() {
        Stripe.paid = false;
        OrderManager.getOrderManagerInstance().setSelectedStore(null);
    }

    /** Fills the card in the Stripe screen the intent opens, submits it (saving it, at checkout) and confirms. */
    private PaymentStripeActivity submitCard(Intent intent) throws Exception {
        // setup() takes the screen through create, start and resume; run() then lets the work it
        // started finish before the widget is read.
        PaymentStripeActivity activity = Robolectric.buildActivity(PaymentStripeActivity.class, intent).setup().get();
        run();
        CardMultilineWidget widget = activity.findViewById(R.id.card_input_widget);
        widget.setCardNumber("4242424242424242");
        widget.setExpiryDate(9, 2031);
        widget.setCvcCode("123");
        activity.findViewById(R.id.submit_payment_button).performClick();
        // Only the checkout path, where EXTRA_FROM_SETTINGS is absent and so defaults to false,
        // raises an alert after submit. Its positive button is pressed, and the main looper is
        // idled so the work posted by the click runs.
        if (!intent.getBooleanExtra(PaymentStripeActivity.EXTRA_FROM_SETTINGS, false)) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On either path the screen then starts an activity for result; RESULT_OK is fed back as
        // if that step succeeded, and run() lets the screen settle its own result.
        Intent confirmation = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(confirmation, Activity.RESULT_OK, new Intent());
        run();
        return activity;
    }

    @Test
    public void aStoreTakingCardsThroughStripeOpensItsScreenFromCheckoutWhichShowsTheUnpaidAnswer() throws Exception {
        // The store-2 store and a displayed total of 12.5 go into the OrderManager singleton,
        // where the checkout screen reads them; unpaid clears the store again.
        Store store = new Store();
        store.setStoreId("store-2");
        OrderManager.getOrderManagerInstance().setSelectedStore(store);
        OrderTotal total = new OrderTotal();
        total.setDisplayTotal(12.5);
        OrderManager.getOrderManagerInstance().setOrderTotal(total);
        // The app configs are parsed from the backend's appconfig node, so checkout sees the same
        // configuration the server serves.
        IncentivioAplication.getIncentivioAplicationInstance().setAppConfigs(
                new ObjectMapper().treeToValue(backend.data().get("appconfig"), AppConfigResponse.class));
        OrderPaymentActivity checkout = Robolectric.buildActivity(OrderPaymentActivity.class, new Intent(app, OrderPaymentActivity.class)).setup().get();
        run();
        java.util.ArrayList<View> views = new java.util.ArrayList<>();
        // Finds the link by its visible text and clicks the first match, which opens the payment
        // selection sheet.
        checkout.getWindow().getDecorView().findViewsWithText(views, "Other ways to pay", View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        run();
        ((PaymentSelectionBottomSheetFragment) checkout.getSupportFragmentManager().findFragmentByTag(PaymentSelectionBottomSheetFragment.TAG))
                .requireView().findViewById(R.id.btn_credit_or_debit_card).performClick();
        Intent stripe = shadowOf(checkout).getNextStartedActivityForResult().intent;
        assertEquals(PaymentStripeActivity.class.getName(), stripe.getComponent().getClassName());
        // The client secret must come from the server's SetupIntent, so it starts with seti_.
        assertTrue(stripe.getStringExtra("strip_add_card_client_secret").startsWith("seti_"));
        PaymentStripeActivity activity = submitCard(stripe);
        // Stripe.paid is false in this test, so the card screen ends with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The cancel and the screen's result Intent are handed back to checkout, which shows the
        // decline text in CustomAlertDialog.
        shadowOf(checkout).receiveResult(stripe, Activity.RESULT_CANCELED, shadowOf(activity).getResultIntent());
        run();
        assertEquals("Your card was declined.", ((CustomAlertDialog) checkout.getSupportFragmentManager()
                .findFragmentByTag(CustomAlertDialog.TAG)).getMessage());
        // The backend's card list still holds 2 entries, so the declined attempt stored no card.
        assertEquals(2, backend.data().withArray("cards").size());
    }

    @Test
    public void aSucceededSetupIntentSavesTheCardWithItsPaymentMethod() throws Exception {
        // Makes the SetupIntent succeed for this test only; unpaid sets it back to false.
        Stripe.paid = true;
        PaymentStripeActivity activity = submitCard(new Intent(app, PaymentStripeActivity.class).putExtra(PaymentStripeActivity.EXTRA_FROM_SETTINGS, true)
                .putExtra("strip_add_card_client_secret", "seti_secret_1").putExtra("extra_location_id", "store-1"));
        // The settings path skips the checkout alert, and a paid setup ends with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonNode cards = backend.data().withArray("cards");
        // The newest card is the last entry. Its token comes from the payment method (pm_ prefix),
        // and its locationId is the store-1 passed as extra_location_id.
        JsonNode saved = cards.get(cards.size() - 1);
        assertTrue(saved.path("paymentToken").asText().startsWith("pm_"));
        assertEquals("store-1", saved.path("locationId").asText());
    }
}
