/*
 * Drives GiftCardViewActivity against the test backend. Each test opens the screen for the default
 * card, runs the backend calls it starts, then taps buttons and checks both the backend's gift
 * card JSON and the screen's text views. Reloads and the Change purchase go through the inherited
 * payAmount, which picks an amount, pays with the saved card and hands back the payment result.
 * The decline test adds the card's last four digits to the backend's declined list before paying.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.widget.TextView;

import com.ce.android.base.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's gift card (GiftCardViewActivity, as the confirmation opens it) with its number,
 * PIN and balance from the backend; a reload for one of the app config's amounts, paid with a saved
 * card on OrderPaymentActivity, raises the balance on the server and on screen; Change
 * (CreditCardPaymentActivity) buys another card, which the view shows after it.
 */
public class GiftCardViewTest extends GiftCardTest {

    /**
     * Builds the screen with is_default_gift_card set, then runs the backend requests it started
     * so the card fields are filled before any assertion.
     */
    private GiftCardViewActivity open() throws Exception {
        GiftCardViewActivity view = Robolectric.buildActivity(GiftCardViewActivity.class,
                new Intent(app, GiftCardViewActivity.class).putExtra("is_default_gift_card", true)).setup().get();
        run();
        return view;
    }

    private String text(GiftCardViewActivity view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theCardShowsWithItsBalanceAndAReloadRaisesIt() throws Exception {
        GiftCardViewActivity view = open();
        assertEquals("6006 4999 9999 9999", text(view, R.id.tv_card_no));
        assertEquals("PIN: 4321", text(view, R.id.tv_card_security_code));
        assertEquals("$10.00", text(view, R.id.tv_balance_value));

        view.findViewById(R.id.btn_add_value).performClick();
        payAmount(view, "$25");
        // The seed balance of 10 plus the 25 reload gives 35 on the server, and the screen shows
        // the same value with two decimals.
        assertEquals(35.0, giftCard("6006499999999999").path("balance").asDouble(), 0.001);
        assertEquals("$35.00", text(view, R.id.tv_balance_value));
        assertEquals("Your gift card was reloaded.", alert(view));
    }

    @Test
    public void aReloadTheCardProcessorDeclinesShowsItsMessageAndTheBalanceStays() throws Exception {
        GiftCardViewActivity view = open();
        view.findViewById(R.id.btn_add_value).performClick();
        // Added after the amount dialog opens but before payAmount pays, so the charge with this
        // card ends declined.
        backend.data().with("payments").withArray("declinedLastFour").add("4242");
        payAmount(view, "$25");
        // The balance stays at its seed value of 10.
        assertEquals(10.0, giftCard("6006499999999999").path("balance").asDouble(), 0.001);
        assertEquals("Your card ending in 4242 was declined.", alert(view));
    }

    @Test
    public void afterChangeTheViewShowsTheCardBoughtThere() throws Exception {
        GiftCardViewActivity view = open();
        view.findViewById(R.id.tv_change_text).performClick();
        Intent change = shadowOf(view).getNextStartedActivityForResult().intent;
        CreditCardPaymentActivity other = Robolectric.buildActivity(CreditCardPaymentActivity.class, change).setup().get();
        payAmount(other, "$10");
        // Hands the purchase screen's result code back to the view as an activity result; the
        // run() after it lets the view load the new card.
        shadowOf(view).receiveResult(change, shadowOf(other).getResultCode(), null);
        run();
        String number = null;
        // Takes the card the backend now marks as default; if several were marked, the last one in
        // the array wins.
        for (com.fasterxml.jackson.databind.JsonNode card : backend.data().withArray("giftcards")) {
            if (card.path("isDefault").asBoolean()) {
                number = card.path("cardNumber").asText();
            }
        }
        // The pattern adds a space after each group of four characters except at the end, so
        // 6006499999999999 becomes 6006 4999 9999 9999.
        assertEquals(number.replaceAll("(.{4})(?!$)", "$1 "), text(view, R.id.tv_card_no));
        assertEquals("$10.00", text(view, R.id.tv_balance_value));
    }

    @Test
    public void aUserWithoutACardIsSentToThePurchaseScreen() throws Exception {
        ((com.fasterxml.jackson.databind.node.ObjectNode) giftCard("6006499999999999")).remove("userId");
        // With the seed card's userId removed the user owns no card, so opening the view starts
        // GiftCardPurchaseActivity instead of showing one.
        GiftCardViewActivity view = open();
        assertEquals(GiftCardPurchaseActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }
}
