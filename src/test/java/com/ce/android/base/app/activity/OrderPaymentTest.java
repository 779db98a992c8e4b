/*
 * Covers the payment screen's paths against an order the test first creates on the backend. Before
 * each test it sets a user-1 session and the backend's app config, adds a one-burger order so
 * OrderManager holds its id and total, and builds the payment screen. Outcomes are read from the
 * backend's data: the order status (OPEN, PAYMENT_PENDING, PLACED), its checks and payments, saved
 * cards and gift card balances. Charges fail unless payments.paid is set in that data. The Stripe
 * and PaymentsClient classes are steered by static fields that finally blocks reset.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.GuestGiftCardBottomSheet;
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.BackendTest;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.services.order.AddOrderItemListener;
import com.ce.sdk.services.order.AddOrderItemService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.wallet.PaymentsClient;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.incentivio.sdk.data.jackson.order.AddOrderItemRequest;
import com.incentivio.sdk.data.jackson.order.AddOrderItemResponse;
import com.incentivio.sdk.data.jackson.order.Customer;
import com.incentivio.sdk.data.jackson.payment.CreditCard;
import com.incentivio.sdk.data.jackson.payment.MakePaymentResponse;
import com.incentivio.sdk.exceptions.IncentivioException;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.stripe.android.Stripe;
import com.stripe.android.view.CardMultilineWidget;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import host.ServiceHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Payment (OrderPaymentActivity from the cart's Intent, on an order made on the server):
 * the stand-in's charge unpaid refuses a saved card; set paid (here only), a saved card pays, the
 * server's pending payment polled by PaymentProcessingActivity until it settles and RESULT_OK back
 * to the cart; paid with a new card from AddCreditCardActivity, from the hosted page (saved there,
 * or by Vantiv's page and then listed again once,
 * or once) and from Stripe's screen unsaved (the Stripe stand-in unpaid, then set paid); a declined
 * card shows the server's message; Google Pay answers unpaid, and set paid its token (no last four digits) pays; pay in
 * store places the order unpaid; the user's gift card pays (a balance too small refused, a user
 * without one told and nothing paid); another
 * gift card, bought in its screen, pays; a guest pays with a gift card found in the guest sheet (an
 * empty PIN and an unknown card refused), the guest's details on the server's order.
 */
public class OrderPaymentTest extends BackendTest {

    /**
     * Set by anOrder()'s success callback; order() uses it to find this test's order in the
     * backend's data.
     */
    private String orderId;
    /**
     * The payment screen under test. Some tests rebuild it after changing the payment settings,
     * the store or the order.
     */
    private OrderPaymentActivity screen;

    @Before
    public void anOrderOnTheServerAndThePaymentScreen() throws Exception {
        // OrderManager is a singleton, so it is cleared before this test's order replaces any
        // earlier state.
        OrderManager.getOrderManagerInstance().clearInstance();
        AuthenticationResponse session = new AuthenticationResponse();
        session.setAccessToken(SDKContext.getContextInstance().getAccessToken());
        session.setUserId("user-1");
        IncentivioAplication.getIncentivioAplicationInstance().setAuthenticationSession(session);
        IncentivioAplication.getIncentivioAplicationInstance().setAppConfigs(
                new ObjectMapper().treeToValue(backend.data().get("appconfig"), AppConfigResponse.class));
        // The order is created before the screen is built, so OrderManager already holds its id
        // and total when the screen starts.
        anOrder();
        // An empty Store is passed as location.store here. The pay-in-store test builds its own
        // screen with a real store record.
        screen = Robolectric.buildActivity(OrderPaymentActivity.class, new Intent(app, OrderPaymentActivity.class)
                .putExtra("extra_order_authentication_status", true).putExtra("is_from_gift_card_success", false)
                .putExtra("location.store", new Store())).setup().get();
        run();
    }

    /** A burger ordered on the server, the order OrderManager's. */
    private void anOrder() throws Exception {
        // Adds one burger to a new server order and copies the returned id and total into
        // OrderManager, as the cart does before payment. Calling it again, as one test does, makes
        // a second order and moves orderId to it.
        AddOrderItemService service = bind(AddOrderItemService.class);
        service.setAddOrderItemListener(new AddOrderItemListener() {
            public void onOrderItemAddSuccess(AddOrderItemResponse r) {
                orderId = r.getOrderId();
                OrderManager.getOrderManagerInstance().setOrderID(r.getOrderId());
                OrderManager.getOrderManagerInstance().setOrderTotal(r.getOrderTotal());
            }
            public void onOrderItemAddError(IncentivioException e) { }
        });
        AddOrderItemRequest burger = new AddOrderItemRequest();
        burger.setCatalogId("lunch");
        burger.setGroupId("burgers");
        burger.setItemId("burger");
        burger.setQuantity(1);
        service.addOrderItem(null, burger);
        run();
    }

    /**
     * Finds the order by orderId in the backend's data, so status and checks read after a payment
     * reflect the server's latest state.
     */
    private JsonNode order() {
        for (JsonNode order : backend.data().path("ordering").path("orders")) {
            if (order.path("orderId").asText().equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /**
     * Reads the message of the alert the screen is expected to be showing at this point in the
     * test.
     */
    private String dialog() {
        return ((CustomAlertDialog) screen.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG)).getMessage();
    }

    /**
     * Walks the new-card path: the sheet's card button starts AddCreditCardActivity for a result.
     * Instead of running that screen, the test answers with a CreditCard and token built from
     * lastFour. The backend declines a card ending in 0002, as aDeclinedCardShowsTheServersMessage
     * relies on.
     */
    private void payWithANewCard(String lastFour) throws Exception {
        clickText(screen, "Other ways to pay");
        sheet().getView().findViewById(R.id.btn_credit_or_debit_card).performClick();
        run();
        // The started Intent must name AddCreditCardActivity, and it is answered through
        // receiveResult, which calls onActivityResult on the payment screen.
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddCreditCardActivity.class.getName(), add.getComponent().getClassName());
        CreditCard card = new CreditCard();
        card.setLastFour(lastFour);
        card.setPaymentToken("supt_new_" + lastFour);
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, new Intent()
                .putExtra("get_add_card_default_object", card).putExtra("extra_order_card_token", "supt_new_" + lastFour));
        run();
    }

    /** The payment screen again, its new cards taken by the client's processor, now paymentMethod. */
    private Intent newCardScreenOf(String paymentMethod) throws Exception {
        ((ObjectNode) backend.data().get("paymentsettings").get("client")).put("paymentMethod", paymentMethod).put("paymentUrl", "/cardpage");
        // The client payment settings are switched to the given processor with a hosted page path
        // first; this fresh screen then reads those settings, and its card button's started Intent
        // is returned.
        screen = Robolectric.buildActivity(OrderPaymentActivity.class, new Intent(app, OrderPaymentActivity.class)).setup().get();
        run();
        choose(R.id.btn_credit_or_debit_card);
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /**
     * run() goes first so the sheet shown by the previous click is attached before it is looked up
     * by tag.
     */
    private PaymentSelectionBottomSheetFragment sheet() throws Exception {
        run();
        return (PaymentSelectionBottomSheetFragment) screen.getSupportFragmentManager().findFragmentByTag(PaymentSelectionBottomSheetFragment.TAG);
    }

    /** The payment sheet's button, from "Other ways to pay". */
    private void choose(int button) throws Exception {
        clickText(screen, "Other ways to pay");
        sheet().getView().findViewById(button).performClick();
        run();
    }

    /**
     * Types the number and PIN into the guest gift card sheet and submits; run() lets the lookup
     * and any payment that follows finish.
     */
    private void lookUp(GuestGiftCardBottomSheet sheet, String number, String pin) throws Exception {
        ((EditText) sheet.requireView().findViewById(R.id.edit_text_bottom_sheet_guest_gift_card_number)).setText(number);
        ((EditText) sheet.requireView().findViewById(R.id.edit_text_bottom_sheet_guest_gift_card_pin)).setText(pin);
        sheet.requireView().findViewById(R.id.button_layout_checkout).performClick();
        run();
    }

    /**
     * Clicks the first view that findViewsWithText matches. That matching is a case-insensitive
     * substring test, so a shorter text such as "ending in 7745" is enough to find a view.
     */
    static void clickText(Activity screen, String text) {
        views(screen, text).get(0).performClick();
    }

    /**
     * Collects every view whose text contains the string, for counting as well as clicking.
     */
    private static java.util.ArrayList<android.view.View> views(Activity screen, String text) {
        java.util.ArrayList<android.view.View> views = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    /**
     * PaymentProcessingActivity, as the payment screen started it, polls the payment until it
     * settles; its result goes back to the payment screen.
     */
    static void settle(OrderPaymentActivity screen) throws Exception {
        // The payment screen starts the processing activity for a result; the test builds it from
        // that exact Intent.
        Intent processing = shadowOf(screen).getNextStartedActivityForResult().intent;
        PaymentProcessingActivity poller = Robolectric.buildActivity(PaymentProcessingActivity.class, processing).setup().get();
        // Runs at most four rounds, each advancing the main looper's clock by 1600 ms and running
        // pending service work, and stops early once the poller finishes.
        for (int i = 0; i < 4 && !poller.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            ServiceHost.runPending(screen.getApplication());
        }
        // The poller's result code and Intent are delivered back to the payment screen, as
        // onActivityResult would be.
        ShadowActivity polled = shadowOf(poller);
        shadowOf(screen).receiveResult(processing, polled.getResultCode(), polled.getResultIntent());
    }

    @Test
    public void unpaidTheChargeRefusesASavedCardAndTheOrderStaysOpen() throws Exception {
        // Without payments.paid, the charge fails, the dialog shows the server's refusal and the
        // order stays OPEN.
        clickText(screen, "Pay with Work Visa ending in 4242");
        run();
        assertEquals("The payment was not taken: no card was charged.", dialog());
        assertEquals("OPEN", order().path("status").asText());
    }

    @Test
    public void aSavedCardPaysTheOrderThePendingPaymentSettlesAndTheCartGetsOk() throws Exception {
        // Setting payments.paid makes the backend accept the charge.
        backend.data().with("payments").put("paid", true);
        clickText(screen, "Pay with Work Visa ending in 4242");
        run();
        // A taken payment leaves the order PAYMENT_PENDING until the poll in settle() sees it
        // become PLACED.
        assertEquals("PAYMENT_PENDING", order().path("status").asText());
        settle(screen);
        assertEquals("PLACED", order().path("status").asText());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The response handed back to the cart carries the order number the server assigned.
        MakePaymentResponse paid = shadowOf(screen).getResultIntent().getParcelableExtra("extra_payment_response");
        assertEquals(order().path("orderNumber").asText(), paid.getOrderNumber());
    }

    @Test
    public void aNewCardPaysTheOrder() throws Exception {
        backend.data().with("payments").put("paid", true);
        payWithANewCard("1111");
        assertEquals("1111", order().path("checks").path(0).path("payments").path(0).path("lastFour").asText());
        // The processing screen must be started for this order's id; its polling is not run in
        // this test.
        assertEquals(orderId, shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra(PaymentProcessingActivity.ORDER_ID_EXTRA));
    }

    @Test
    public void aCardFromTheHostedPagePaysTheOrderOnceOrSaved() throws Exception {
        Intent hosted = newCardScreenOf("CLOVER");
        // A processor that uses the hosted page makes the card button start
        // PaymentWebViewActivity.
        assertEquals(PaymentWebViewActivity.class.getName(), hosted.getComponent().getClassName());
        // The page's one-time answer (Vantiv's when the card is not saved): its token is charged, unpaid here, and no card is saved.
        shadowOf(screen).receiveResult(hosted, Activity.RESULT_OK, new Intent().putExtra("extra_order_card_token", "txn-1")
                .putExtra("extra_is_onetime_payment", true).putExtra("postal_code", "02110"));
        run();
        assertEquals("The payment was not taken: no card was charged.", dialog());
        // The backend started with two saved cards, and still having two shows the one-time token
        // was not stored.
        assertEquals(2, backend.data().withArray("cards").size());

        backend.data().with("payments").put("paid", true);
        // In the second round the charge is allowed, the real page is built, and a card message is
        // posted into the JavaScript interface the page registers as appInterface.
        PaymentWebViewActivity page = Robolectric.buildActivity(PaymentWebViewActivity.class, hosted).setup().get();
        ((PaymentWebViewActivity.JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.payment_web_view))
                .getJavascriptInterface("appInterface")).postMessage("{\"token\":\"clv_4444\",\"month\":\"10\",\"year\":\"2030\",\"lastFour\":\"4444\"}");
        // The page's confirmation dialog is answered with its positive button; the third card
        // record checked below shows the card was saved.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page's own result code and Intent are handed back to the payment screen.
        shadowOf(screen).receiveResult(hosted, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        run();
        assertEquals("PAYMENT_PENDING", order().path("status").asText());
        assertEquals("4444", order().path("checks").path(0).path("payments").path(0).path("lastFour").asText());
        // Index 2 is the newly appended card, carrying the page's token and the session's user id.
        JsonNode saved = backend.data().withArray("cards").get(2);
        assertEquals("clv_4444", saved.path("paymentToken").asText());
        assertEquals("user-1", saved.path("userId").asText());

        // A new order at a Vantiv store (store-3, not vantiv-omni): the card type, then the page, which saves the card itself
        // and answers without data; the cards are listed again, each once, and the new one pays.
        anOrder();
        Store vantiv = new Store();
        vantiv.setStoreId("store-3");
        OrderManager.getOrderManagerInstance().setSelectedStore(vantiv);
        screen = Robolectric.buildActivity(OrderPaymentActivity.class, new Intent(app, OrderPaymentActivity.class)).setup().get();
        run();
        choose(R.id.btn_credit_or_debit_card);
        // Helpers shared with PaymentWebViewTest take the screen through to the page's Intent and
        // submit the card number through the page.
        hosted = PaymentWebViewTest.hostedPage(screen);
        page = Robolectric.buildActivity(PaymentWebViewActivity.class, hosted).setup().get();
        PaymentWebViewTest.submit(page.findViewById(R.id.payment_web_view), backend.baseUrl(), "378282246317745");
        run();
        shadowOf(screen).receiveResult(hosted, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        run();
        // Exactly one view for each card shows the list was rebuilt rather than extended with
        // duplicates.
        assertEquals(1, views(screen, "Pay with Work Visa ending in 4242").size());
        assertEquals(1, views(screen, "ending in 7745").size());
        clickText(screen, "ending in 7745");
        run();
        assertEquals("PAYMENT_PENDING", order().path("status").asText());
        assertEquals("7745", order().path("checks").path(0).path("payments").path(0).path("lastFour").asText());
    }

    @Test
    public void stripesUnsavedCardIsDeclinedUnpaidAndSetPaidPaysTheOrder() throws Exception {
        Intent entry = newCardScreenOf("STRIPE");
        // The Stripe card screen is built from the Intent the payment screen started and is filled
        // through its card widget.
        PaymentStripeActivity stripe = Robolectric.buildActivity(PaymentStripeActivity.class, entry).setup().get();
        CardMultilineWidget widget = stripe.findViewById(R.id.card_input_widget);
        widget.setCardNumber("4242424242424242");
        widget.setExpiryDate(9, 2031);
        widget.setCvcCode("123");
        stripe.findViewById(R.id.submit_payment_button).performClick();
        // The negative answer in the dialog that follows submit leaves the card unsaved, which the
        // card count of 2 at the end depends on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = shadowOf(stripe).getResultIntent();
        // The same answer is delivered twice. The first time the Stripe class's paid field is off,
        // so the card is declined and the order stays OPEN.
        shadowOf(screen).receiveResult(entry, Activity.RESULT_OK, answer);
        run();
        assertEquals("Your card was declined.", dialog());
        assertEquals("OPEN", order().path("status").asText());

        // Stripe.paid is static, so the finally block resets it even if delivery throws, and later
        // tests start declined again.
        Stripe.paid = true;
        backend.data().with("payments").put("paid", true);
        try {
            shadowOf(screen).receiveResult(entry, Activity.RESULT_OK, answer);
        } finally {
            Stripe.paid = false;
        }
        run();
        assertEquals("PAYMENT_PENDING", order().path("status").asText());
        assertEquals(2, backend.data().withArray("cards").size());
    }

    @Test
    public void aDeclinedCardShowsTheServersMessage() throws Exception {
        backend.data().with("payments").put("paid", true);
        payWithANewCard("0002");
        assertEquals("Your card ending in 0002 was declined.", dialog());
        assertEquals("OPEN", order().path("status").asText());
    }

    @Test
    public void googlePayAnswersUnpaidAndSetPaidItsTokenPaysTheOrder() throws Exception {
        // With PaymentsClient.paidToken unset, Google Pay yields no token and the screen shows its
        // unpaid message.
        choose(R.id.google_pay_button);
        assertEquals(screen.getString(R.string.order_payment_google_pay_unpaid), dialog());
        assertEquals("OPEN", order().path("status").asText());

        // Setting paidToken makes Google Pay return that token. It is static, so it is reset in
        // finally.
        PaymentsClient.paidToken = "tok_google_pay";
        backend.data().with("payments").put("paid", true);
        try {
            choose(R.id.google_pay_button);
        } finally {
            PaymentsClient.paidToken = null;
        }
        settle(screen);
        assertEquals("PLACED", order().path("status").asText());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void payInStorePlacesTheOrderUnpaidForAStoreWhosePaymentIsOptional() throws Exception {
        // The first store in the backend's ordering data makes payment optional, which is the case
        // the pay-later path is tested against.
        screen = Robolectric.buildActivity(OrderPaymentActivity.class, new Intent(app, OrderPaymentActivity.class)
                .putExtra("extra_order_authentication_status", true).putExtra("location.store",
                        new ObjectMapper().treeToValue(backend.data().path("ordering").path("stores").get(0), Store.class))).setup().get();
        run();
        choose(R.id.btn_pay_later);
        settle(screen);
        assertEquals("PLACED", order().path("status").asText());
        // payAtStore marks the order as placed without a payment.
        assertTrue(order().path("payAtStore").asBoolean());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void myGiftCardPaysTheOrderABalanceTooSmallIsRefusedAndAUserWithoutOneIsTold() throws Exception {
        // Gift card 1 is the user's card. Removing its userId leaves the user with no card for the
        // first attempt, and it is put back afterwards.
        ObjectNode annsCard = (ObjectNode) backend.data().withArray("giftcards").get(1);
        annsCard.remove("userId");
        choose(R.id.btn_my_card);
        assertEquals(screen.getString(R.string.order_payment_no_gift_card), dialog());
        assertEquals("OPEN", order().path("status").asText());
        annsCard.put("userId", "user-1");
        // The burger (8.50 and tax, 9.18) with a 15% tip is more than ann's card holds (10.00).
        OrderManager.getOrderManagerInstance().setTipAmount(1275);
        // Tip amounts use thousandths of a dollar like the subtotal, so 1275 is 1.275. That makes
        // 9.18 + 1.275 = 10.455, above the card's 10.00.
        choose(R.id.btn_my_card);
        assertEquals("The gift card's balance is less than the amount", dialog());
        OrderManager.getOrderManagerInstance().setTipAmount(0);
        choose(R.id.btn_my_card);
        assertEquals("PAYMENT_PENDING", order().path("status").asText());
        // With no tip the card pays 9.18 and keeps 10.00 - 9.18 = 0.82.
        assertEquals(0.82, backend.data().path("giftcards").get(1).path("balance").asDouble(), 0.001);
    }

    @Test
    public void anotherGiftCardBoughtInItsScreenPaysTheOrder() throws Exception {
        choose(R.id.btn_other_card);
        // The other-card button starts CreditCardPaymentActivity with extra_other_gift_card set,
        // and the test answers for that screen.
        Intent other = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CreditCardPaymentActivity.class.getName(), other.getComponent().getClassName());
        assertTrue(other.getBooleanExtra("extra_other_gift_card", false));
        // The screen bought the card (GiftCardViewTest) and answers it; its total replaced the order's.
        GiftCardResponse bought = new GiftCardResponse();
        // Only the payment instrument id is set on the bought card's response.
        bought.setPaymentInstrumentId("gc-6006499999999999");
        OrderManager.getOrderManagerInstance().setOrderTotal(null);
        shadowOf(screen).receiveResult(other, Activity.RESULT_OK, new Intent().putExtra("purchase_card_req_obj", bought));
        run();
        assertEquals("PAYMENT_PENDING", order().path("status").asText());
        // The drop of gift card 1's balance to 0.82 shows the bought card's id resolves to that
        // card, charged 9.18.
        assertEquals(0.82, backend.data().path("giftcards").get(1).path("balance").asDouble(), 0.001);
    }

    @Test
    public void aGuestPaysWithAGiftCardFoundInTheGuestSheetAndTheOrderHoldsTheGuestAnEmptyPinOrUnknownCardRefused() throws Exception {
        // A guest: no session (the stand-in still takes the token for the order's calls).
        String token = SDKContext.getContextInstance().getAccessToken();
        // Clearing the session makes the screen act for a guest. The token is set again right
        // after so the order's calls stay authorized.
        IncentivioAplication.getIncentivioAplicationInstance().setAuthenticationSession(null);
        SDKContext.getContextInstance().setAccessToken(token);
        Customer guest = new Customer();
        guest.setFirstName("Bob");
        guest.setEmail("bob@example.com");
        guest.setPhoneNumber("5550100");
        // The guest's details held in OrderManager are what the server order must end up holding.
        OrderManager.getOrderManagerInstance().setCustomer(guest);
        choose(R.id.btn_guest_gift_card);
        GuestGiftCardBottomSheet found = (GuestGiftCardBottomSheet) screen.getSupportFragmentManager()
                .findFragmentByTag(GuestGiftCardBottomSheet.Companion.getTAG());
        EditText pin = found.requireView().findViewById(R.id.edit_text_bottom_sheet_guest_gift_card_pin);
        lookUp(found, "6006491234567890", "");
        // An empty PIN is flagged on the field itself, before any lookup reaches the server.
        assertEquals("Enter the card's PIN.", pin.getError().toString());
        lookUp(found, "6006490000000000", "1234");
        assertEquals("No gift card with that number", dialog());
        // An unknown number shows the server's message and leaves the sheet open for another try.
        assertTrue(found.isAdded());
        lookUp(found, "6006491234567890", "1234");
        assertEquals("PAYMENT_PENDING", order().path("status").asText());
        // Gift card 0 starts at 25.50 and is charged the order's 9.18.
        assertEquals(25.50 - 9.18, backend.data().path("giftcards").get(0).path("balance").asDouble(), 0.001);
        assertEquals("bob@example.com", order().path("customer").path("email").asText());
        assertEquals("Bob", order().path("customer").path("firstName").asText());
    }
}
