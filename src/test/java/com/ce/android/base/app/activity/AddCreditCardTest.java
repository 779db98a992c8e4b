/*
 * Drives the add-card and edit-card screens under Robolectric against the test backend, then
 * checks what the backend's stored data holds afterwards. The @Before step signs a user in with
 * the SDK's current access token, points Heartland tokenising at the backend through a preference,
 * and makes AsyncTasks run on the calling thread. Helpers open the screen with its payment extras,
 * fill and submit the form, read the shown alert and fetch the last stored card. Each action is
 * followed by run() before anything is asserted, so the work it started has finished first.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.payment.CreditCard;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Add a card (AddCreditCardActivity from the card list's Intent; Heartland and Moneris
 * tokens from the gateway stand-ins, the card saved with its token and last four digits, a refusal
 * showing the gateway's message), and edit a saved card (KEY_CARD_TO_EDIT); Settings' payment cards
 * with the client's processor from the server, the default picked in the list saved there.
 */
public class AddCreditCardTest extends TabHostTest {

    @Before
    public void signInAndPointTheGatewayAtTheStandIn() {
        AuthenticationResponse session = new AuthenticationResponse();
        session.setAccessToken(SDKContext.getContextInstance().getAccessToken());
        session.setUserId("user-1");
        // Storing this session in the application is what lets the card screens act for the
        // signed-in user "user-1".
        IncentivioAplication.getIncentivioAplicationInstance().setAuthenticationSession(session);
        // The Heartland token URL is read from the app's preferences, so writing backend.baseUrl()
        // plus the token path here sends tokenising requests, and their refusals, to the backend.
        app.getSharedPreferences(IncentivioAplication.PREFERENCES, 0).edit()
                .putString("heartland_token_url", backend.baseUrl() + "/SecureSubmit.v1/api/token").commit();
        // With Runnable::run as the executor, each AsyncTask body runs inside execute(), so its
        // result is delivered before the next test step instead of waiting on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Starts the screen with the same extras the card list passes: method, processor key,
     * processor URL and location "store-1"; the Heartland tests pass a null URL.
     */
    private AddCreditCardActivity open(String method, String key, String url) throws Exception {
        AddCreditCardActivity activity = Robolectric.buildActivity(AddCreditCardActivity.class,
                new Intent(app, AddCreditCardActivity.class).putExtra("extra_payment_method", method)
                        .putExtra("extra_payment_key", key).putExtra("extra_payment_url", url)
                        .putExtra("extra_location_id", "store-1")).setup().get();
        run();
        return activity;
    }

    /**
     * Ticks "save this card" so a successful card is stored on the server, fills every field with
     * the number spaced as a user types it, and taps Done.
     */
    private void submit(AddCreditCardActivity activity, String number, String expiry) throws Exception {
        ((CheckBox) activity.findViewById(R.id.cb_save_this_card)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_add_card_nickname)).setText("Travel card");
        ((EditText) activity.findViewById(R.id.et_add_card_number)).setText(number);
        ((EditText) activity.findViewById(R.id.et_add_card_exp_date)).setText(expiry);
        ((EditText) activity.findViewById(R.id.et_add_card_cvv)).setText("123");
        activity.findViewById(R.id.btn_done).performClick();
        run();
    }

    /**
     * Finds the alert by its tag; if no alert is showing the lookup is null and getMessage()
     * throws, so a missing error fails the test instead of passing silently.
     */
    private static String dialog(AddCreditCardActivity activity) {
        return ((CustomAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG)).getMessage();
    }

    /**
     * New cards are appended, so the card just saved is the last element of the backend's "cards"
     * array.
     */
    private JsonNode lastCard() {
        JsonNode cards = backend.data().withArray("cards");
        return cards.get(cards.size() - 1);
    }

    @Test
    public void heartlandRefusesABadNumberAndAPastExpiryWithItsMessage() throws Exception {
        AddCreditCardActivity activity = open("HEARTLAND", "pkapi_cert_demo", null);
        // This number differs from the accepted one only in its last digit; the message asserted
        // next is the gateway's own text.
        submit(activity, "4111 1111 1111 1112", "08/2031");
        assertEquals("Card number is invalid.", dialog(activity));
        submit(activity, "4111 1111 1111 1111", "01/2020");
        assertEquals("Card expiration date is invalid.", dialog(activity));
        // The store keeps its two starting cards: neither refused attempt saved anything.
        assertEquals(2, backend.data().withArray("cards").size());
        // After a refusal the screen stays open so the user can correct the input.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void monerisTokenisesTheCardAndTheServerChecksTheRecaptchaToken() throws Exception {
        // The same recaptcha config, active for payment, goes into both the app and the backend's
        // appconfig, so the app sends a token and the server side expects one.
        String recaptcha = "{\"recaptcha\": {\"isActive\": true, \"keyId\": \"site-key-1\", \"enableFor\": {\"payment\": true}}}";
        IncentivioAplication.getIncentivioAplicationInstance().setAppConfigs(new ObjectMapper().readValue(recaptcha, AppConfigResponse.class));
        backend.data().set("appconfig", new ObjectMapper().readTree(recaptcha));
        String moneris = backend.baseUrl() + "/moneris/HPPtoken";
        AddCreditCardActivity refused = open("MONERIS", "hpt-demo", moneris);
        submit(refused, "5454 5454 5454 5455", "11/2030");
        assertEquals("Card number is invalid.", dialog(refused));

        // A fresh screen is opened for the accepted number so nothing from the refused attempt
        // carries over.
        AddCreditCardActivity activity = open("MONERIS", "hpt-demo", moneris);
        submit(activity, "5454 5454 5454 5454", "11/2030");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stored token is the one returned by the Moneris endpoint ("ot-" prefix), and the
        // last four digits come from the typed number 5454 5454 5454 5454.
        assertTrue(lastCard().path("paymentToken").asText().startsWith("ot-"));
        assertEquals("5454", lastCard().path("lastFour").asText());
    }

    @Test
    public void settingsAddsACardThroughTheClientsProcessorAndSavesTheDefaultPickedInTheList() throws Exception {
        FragmentHostActivity host = openTab(R.id.main_tab_settings);
        host.findViewById(R.id.settings_cards).performClick();
        run();
        // Settings starts the card list for a result; the test builds the list from that exact
        // Intent.
        Intent cards = shadowOf(host).getNextStartedActivityForResult().intent;
        CreditCardListActivity list = Robolectric.buildActivity(CreditCardListActivity.class, cards).setup().get();
        run();
        list.findViewById(R.id.btn_add_new).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        // The add screen is built from the list's own Intent, so the processor extras come from
        // the client's config on the server and not from the test.
        submit(Robolectric.buildActivity(AddCreditCardActivity.class, add).setup().get(), "4111 1111 1111 1111", "08/2031");
        assertTrue(lastCard().path("paymentToken").asText().startsWith("supt_"));
        assertEquals("1111", lastCard().path("lastFour").asText());
        // The full number with its spaces removed must appear nowhere in the stored data; only the
        // token and last four are kept.
        assertFalse(backend.data().toString().contains("4111111111111111"));
        // Handing the add screen's OK result back to the list makes it reload its cards.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        run();
        ListView rows = list.findViewById(R.id.lv_cards_list);
        // Measuring and laying out the ListView creates its child rows; without this, getChildAt
        // returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Three rows: the two starting cards plus the one just added.
        assertEquals(3, rows.getAdapter().getCount());
        rows.getChildAt(1).performClick();
        list.findViewById(R.id.btn_done).performClick();
        // Settings receives the list's result Intent carrying the picked card and saves it as the
        // default on the server.
        shadowOf(host).receiveResult(cards, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        run();
        assertTrue(backend.data().withArray("cards").get(1).path("isDefault").asBoolean());
        // Only the picked card is the default; the new card is not.
        assertFalse(lastCard().path("isDefault").asBoolean());
    }

    @Test
    public void editingACardChangesItsNicknameAndMakesItTheDefaultOnTheServer() throws Exception {
        // The card to edit is read from the second stored card, the same object the list would
        // pass.
        CreditCard card = new ObjectMapper().treeToValue(backend.data().withArray("cards").get(1), CreditCard.class);
        AddCreditCardActivity activity = Robolectric.buildActivity(AddCreditCardActivity.class,
                new Intent(app, AddCreditCardActivity.class).putExtra(AddCreditCardActivity.KEY_CARD_TO_EDIT, card)
                        .putExtra("extra_payment_method", "HEARTLAND")).setup().get();
        run();
        // An existing card shows masked, with only its last four digits visible.
        assertEquals("xxxx xxxx xxxx 4444", ((EditText) activity.findViewById(R.id.et_edit_card_number)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_add_card_nickname)).setText("Groceries");
        activity.findViewById(R.id.cb_make_default_card).performClick();
        activity.findViewById(R.id.btn_done).performClick();
        run();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonNode cards = backend.data().withArray("cards");
        assertEquals("Groceries", cards.get(1).path("nickname").asText());
        assertTrue(cards.get(1).path("isDefault").asBoolean());
        // Making card 1 the default clears the flag on card 0, so at most one card is the default.
        assertFalse(cards.get(0).path("isDefault").asBoolean());
    }
}
