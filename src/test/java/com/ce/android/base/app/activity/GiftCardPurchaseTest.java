/*
 * Tests GiftCardPurchaseActivity, built before each test for a user whose card is not the default.
 * The first test pays $25 for a new card and reads its number from the confirmation intent. It
 * checks the backend holds the card for user-1 with that balance and follows the done button to
 * the card view. It then enables scan to pay in the backend config, reloads it and follows the
 * same confirmation to ScanToPayActivity. addCard() fills the add-card sheet; the last two tests
 * link a card with the right PIN and leave it unlinked with a wrong one.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a new gift card (GiftCardPurchaseActivity, as the card view opens it for a user
 * without one) for an amount paid with a saved card, on to its confirmation showing its number,
 * then the card view showing it (the server's default now) or scan to pay with its number; adding an existing card by its number and PIN, a wrong PIN showing the server's
 * message.
 */
public class GiftCardPurchaseTest extends GiftCardTest {

    private GiftCardPurchaseActivity purchase;

    @Before
    public void openPurchase() {
        purchase = Robolectric.buildActivity(GiftCardPurchaseActivity.class,
                new Intent(app, GiftCardPurchaseActivity.class).putExtra("is_default_gift_card", false)).setup().get();
    }

    @Test
    public void aNewCardOpensItsConfirmationAndScanToPayShowsItsNumber() throws Exception {
        purchase.findViewById(R.id.btn_purchase).performClick();
        payAmount(purchase, "$25");
        Intent confirmation = shadowOf(purchase).getNextStartedActivity();
        String number = confirmation.getStringExtra("gift_card_number");
        assertEquals(25.0, giftCard(number).path("balance").asDouble(), 0.001);
        assertEquals("user-1", giftCard(number).path("userId").asText());

        // Numbers are shown in groups of four: the regex adds a space after each four characters
        // not at the end, so 6006491234567890 becomes "6006 4912 3456 7890".
        String shown = number.replaceAll("(.{4})(?!$)", "$1 ");
        GiftCardConfirmationActivity confirm = Robolectric.buildActivity(GiftCardConfirmationActivity.class, confirmation).setup().get();
        assertEquals(shown, ((TextView) confirm.findViewById(R.id.tv_gift_card_number)).getText().toString());
        confirm.findViewById(R.id.confirmation_done_button).performClick();
        GiftCardViewActivity view = Robolectric.buildActivity(GiftCardViewActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
        run();
        assertEquals(shown, ((TextView) view.findViewById(R.id.tv_card_no)).getText().toString());
        assertEquals("$25.00", ((TextView) view.findViewById(R.id.tv_balance_value)).getText().toString());

        ((ObjectNode) backend.data().get("appconfig").get("clientConfig").get("scanToPay")).put("enabled", true);
        // After the config edit and loadConfig(), a fresh confirmation built from the same intent
        // sends the done button to ScanToPayActivity instead of the card view.
        loadConfig();
        confirm = Robolectric.buildActivity(GiftCardConfirmationActivity.class, confirmation).setup().get();
        confirm.findViewById(R.id.confirmation_done_button).performClick();
        ScanToPayActivity scan = Robolectric.buildActivity(ScanToPayActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
        assertEquals(shown, ((TextView) scan.findViewById(R.id.tv_scan_to_pay_card_no)).getText().toString());
    }

    private void addCard(String number, String pin) throws Exception {
        purchase.findViewById(R.id.btn_add_card).performClick();
        // Fragment transactions commit on the main looper, so it is idled before the sheet is
        // looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) purchase.getSupportFragmentManager().findFragmentByTag(GiftCardPurchaseFragment.TAG);
        ((EditText) sheet.requireView().findViewById(R.id.et_add_gift_card_number)).setText(number);
        ((EditText) sheet.requireView().findViewById(R.id.et_add_gift_card_pin)).setText(pin);
        sheet.requireView().findViewById(R.id.btn_add_gift_card).performClick();
        run();
    }

    @Test
    public void anExistingCardIsAddedByItsNumberAndPin() throws Exception {
        // A right PIN links the card to user-1 and opens the confirmation with the number typed.
        addCard("6006491234567890", "1234");
        assertEquals("user-1", giftCard("6006491234567890").path("userId").asText());
        Intent confirmation = shadowOf(purchase).getNextStartedActivity();
        assertEquals("6006491234567890", confirmation.getStringExtra("gift_card_number"));
    }

    @Test
    public void aWrongPinShowsTheServersMessage() throws Exception {
        addCard("6006491234567890", "9999");
        assertEquals("The gift card's PIN is wrong", alert(purchase));
        // The card's userId reads as empty text, which path() also yields when the field is
        // absent, so the wrong PIN left the card unlinked.
        assertEquals("", giftCard("6006491234567890").path("userId").asText());
    }
}
