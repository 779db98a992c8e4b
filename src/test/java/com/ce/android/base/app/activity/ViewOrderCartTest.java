/*
 * Robolectric tests of the cart on a real order. add builds an order through AddOrderItemService
 * and copies each response into the OrderManager singleton, as the menu does. cart then opens
 * ViewOrderCart with the extras the cart bar sends. orderId is shared by add, cart and order: add
 * passes it on and stores the id each response returns, so a cart's adds land in one order, and a
 * test resets it to null before building a second cart. order() finds that order in the backend
 * data, so each test checks both the screen and what the cart's actions sent to the server. settle
 * runs backend work and idles the main looper in turn, so chained calls and the UI updates they
 * post finish before the next assertion.
 */
package com.ce.android.base.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrderTimesTest;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.SpecialInstructionsFragment;
import com.ce.android.base.app.fragment.TimePickerFragment;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.BackendTest;
import com.ce.sdk.services.order.AddOrderItemListener;
import com.ce.sdk.services.order.AddOrderItemService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.incentivio.sdk.data.jackson.order.AddOrderItem;
import com.incentivio.sdk.data.jackson.order.AddOrderItemRequest;
import com.incentivio.sdk.data.jackson.order.AddOrderItemResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart (ViewOrderCart), started as the menu's cart bar starts it, on an order made on the
 * server (two burgers with cheese and bacon, a cola): lines, options, tax and total; quantity and
 * instructions; delete; the pickup time changed in the orders tab; an order offer; the validation
 * dialog's delete; checkout.
 */
public class ViewOrderCartTest extends BackendTest {

    /**
     * Set by each add success and read by add, cart and order(); it holds the order of the last
     * add until a test clears it.
     */
    private String orderId;
    /**
     * Kept as a controller so tests can recreate the activity and then read the new instance
     * through screen.get().
     */
    private ActivityController<ViewOrderCart> screen;

    /**
     * Each topping becomes one option in the "toppings" group with quantity 1; with no toppings an
     * empty options list is sent.
     */
    private void add(String catalogId, String groupId, String itemId, int quantity, String... toppings) throws Exception {
        AddOrderItemRequest request = new AddOrderItemRequest();
        request.setCatalogId(catalogId);
        request.setGroupId(groupId);
        request.setItemId(itemId);
        request.setQuantity(quantity);
        List<AddOrderItem> options = new ArrayList<>();
        for (String topping : toppings) {
            AddOrderItem option = new AddOrderItem();
            option.setGroupId("toppings");
            option.setItemId(topping);
            option.setQuantity(1);
            options.add(option);
        }
        request.setOptions(options);
        AddOrderItemService service = bind(AddOrderItemService.class);
        service.setAddOrderItemListener(new AddOrderItemListener() {
            public void onOrderItemAddSuccess(AddOrderItemResponse r) {
                // What the menu's add success puts in OrderManager.
                orderId = r.getOrderId();
                OrderManager.getOrderManagerInstance().setOrderItems(r.getOrderItems());
                OrderManager.getOrderManagerInstance().setOrderTotal(r.getOrderTotal());
                OrderManager.getOrderManagerInstance().setItemsCountDetails(r.getItemsCountDetails());
            }

            public void onOrderItemAddError(IncentivioException e) {
                // An add error fails the test at once with the server's description, so a broken
                // order never reaches the cart.
                throw new AssertionError(e.getErrorDescription());
            }
        });
        // On the first add orderId is still null; each later add passes the id stored by the
        // previous success.
        service.addOrderItem(orderId, request);
        // run() lets the listener fire before the next add, which needs the orderId this one
        // stores.
        run();
    }

    /** The order on the server and the cart the menu's cart bar opens on it. */
    private ViewOrderCart cart(boolean signedIn) throws Exception {
        // Clearing the singleton drops OrderManager state from an earlier test or cart; the adds
        // that follow fill it again from their responses.
        OrderManager.getOrderManagerInstance().clearInstance();
        // A guest cart skips the session, so only the access token remains for the order calls.
        if (signedIn) {
            AuthenticationResponse session = new AuthenticationResponse();
            session.setAccessToken(SDKContext.getContextInstance().getAccessToken());
            session.setUserId("user-1");
            IncentivioAplication.getIncentivioAplicationInstance().setAuthenticationSession(session);
        }
        add("lunch", "burgers", "burger", 2, "cheese", "bacon");
        add("drinks", "soft", "cola", 1);
        // The order id is only known after the adds, so it is set on OrderManager afterwards,
        // together with store and pickup type.
        OrderManager.getOrderManagerInstance().setOrderID(orderId);
        OrderManager.getOrderManagerInstance().setSelectedStore(MenuTest.store("store-1"));
        OrderManager.getOrderManagerInstance().setOrderType(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP);
        // These are the extras the cart bar puts on its intent; gratuity starts at 0 and the order
        // is not a reorder.
        Intent intent = new Intent(app, ViewOrderCart.class)
                .putExtra("intent_extra_store_has_order_capability", true)
                .putExtra("location.store", MenuTest.store("store-1"))
                .putExtra("gratuity_key", 0)
                .putExtra("intent_extra_store_is_reorder", false);
        screen = Robolectric.buildActivity(ViewOrderCart.class, intent).setup();
        settle();
        return screen.get();
    }

    private void settle() throws Exception {
        // Three rounds let a backend response post UI work, let that work make its own calls, and
        // let those answers land too.
        for (int i = 0; i < 3; i++) {
            run();
            ShadowLooper.idleMainLooper();
        }
    }

    private JsonNode order() {
        for (JsonNode order : backend.data().with("ordering").withArray("orders")) {
            if (order.path("orderId").asText().equals(orderId)) {
                return order;
            }
        }
        // Throws with the id, so a missing order fails with the order it looked for.
        throw new AssertionError(orderId);
    }

    /**
     * position is the index among the list view's child rows, which follow the order items, so 0
     * is the first line.
     */
    private static View row(ViewOrderCart cart, int position) {
        return ((ListView) cart.findViewById(R.id.order_item_list)).getChildAt(position);
    }

    private void click(View view, int id) throws Exception {
        view.findViewById(id).performClick();
        settle();
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so tests clear stale intents before the
     * action whose intent they read.
     */
    private static Intent started(ViewOrderCart cart) {
        return shadowOf(cart).getNextStartedActivity();
    }

    @Test
    public void theCartShowsTheOrderAndSendsQuantityInstructionsAndDeletesToTheServer() throws Exception {
        // Two burgers with cheese and bacon at $11.00 each give $22.00 and a cola gives $2.00: 3
        // items, subtotal $24.00, 8% tax $1.92, total $25.92.
        ViewOrderCart cart = cart(true);
        List<String> shown = MenuTest.texts(cart);
        assertTrue(shown.toString(), shown.containsAll(List.of("(3)", "Classic Burger", "$22.00", "Cheese, Bacon", "Cola", "$2.00",
                "Subtotal", "$24.00", "Sales tax", "$1.92", "Total", "$25.92")));

        // Row 1 is the cola; plus raises it to 2 on the server, so 4 items, a $4.00 line, and
        // $26.00 × 1.08 = $28.08.
        click(row(cart, 1), R.id.view_order_item_plus);
        assertEquals(2, order().path("items").get(1).path("quantity").asInt());
        assertTrue(MenuTest.texts(cart).toString(), MenuTest.texts(cart).containsAll(List.of("(4)", "$4.00", "$28.08")));

        // The instructions button opens a sheet found under its TAG; saving sends the text as the
        // item's instructions and shows it on the line.
        click(row(cart, 0), R.id.view_order_item_add_instructions);
        View sheet = ((SpecialInstructionsFragment) cart.getSupportFragmentManager()
                .findFragmentByTag(SpecialInstructionsFragment.TAG)).requireView();
        ((EditText) sheet.findViewById(R.id.special_instructions_edit_text)).setText("No onions");
        click(sheet, R.id.special_instructions_save_button);
        assertEquals("No onions", order().path("items").get(0).path("itemInstructions").asText());
        assertTrue(MenuTest.texts(cart).contains("No onions"));

        // Deleting the burger line leaves two colas: (2) items and $4.00 × 1.08 = $4.32.
        click(row(cart, 0), R.id.view_order_item_delete);
        assertEquals(1, order().path("items").size());
        assertTrue(MenuTest.texts(cart).toString(), MenuTest.texts(cart).containsAll(List.of("(2)", "Cola", "$4.32")));
        // The last line deleted: the cart returns to the menu.
        shadowOf(cart).clearNextStartedActivities();
        click(row(cart, 0), R.id.view_order_item_delete);
        assertEquals(0, order().path("items").size());
        // Deleting the last line empties the order, and the cart then starts the menu's group
        // listing.
        assertEquals(GroupListingActivity.class.getName(), started(cart).getComponent().getClassName());
    }

    @Test
    public void thePickupRowOffersTheStoresTimesAndALaterSlotComesBackOnScreenAndOnTheServer() throws Exception {
        ViewOrderCart cart = cart(true);
        // Tapping the pickup row starts the orders tab for a result, and the test expects this
        // request code.
        click(cart.getWindow().getDecorView(), R.id.tv_pick_up);
        ShadowActivity.IntentForResult asked = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(5468, asked.requestCode);
        // The orders tab is built from the recorded intent, and its time picker is found by its
        // tag once settled.
        OrdersTabActivity tab = OrdersTabTest.open(asked.intent);
        settle();
        TimePickerFragment picker = (TimePickerFragment) tab.getSupportFragmentManager().findFragmentByTag(TimePickerFragment.TAG);
        // Today starts with the store's ASAP time as the server gives it.
        assertEquals("ASAP (15 min)", ((TextView) OrderTimesTest.currentTimes(picker).getChildAt(0)).getText().toString());
        // The test picks a later slot; the assertions below show that this slot is 08:45.
        OrderTimesTest.pick(picker, 1, 3);
        settle();
        // The tab's result code goes back to the cart with no data intent, and the cart then shows
        // the new time and sends it to the server.
        shadowOf(cart).receiveResult(asked.intent, shadowOf(tab).getResultCode(), null);
        settle();
        assertTrue(((TextView) cart.findViewById(R.id.tv_pick_up_time)).getText().toString().endsWith(" 08:45 Am"));
        assertTrue(order().path("requestedFulfillTime").asText().endsWith("T08:45:00"));
        // Changing the time keeps the order's pickup type.
        assertEquals("ORDER_TYPE_PICK_UP", order().path("orderType").asText());
    }

    @Test
    public void anOrderOfferLowersTheTotalAndItsRemovalRestoresIt() throws Exception {
        ViewOrderCart cart = cart(true);
        // The offer row opens the order-offer dialog, found under its tag.
        click(cart.getWindow().getDecorView(), R.id.offer_layout);
        View offers = ((DialogFragment) cart.getSupportFragmentManager().findFragmentByTag("apply_order_offer_fragment_tag")).requireView();
        ListView list = offers.findViewById(R.id.apply_offers_list);
        // The first offer is selected before apply, which sends its id on the order.
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(offers, R.id.apply_offers_apply_button);
        assertEquals("offer-5off", order().path("offerId").asText());
        // (24.00 - 5.00) x 1.08
        assertTrue(MenuTest.texts(cart).toString(), MenuTest.texts(cart).contains("$20.52"));

        click(cart.getWindow().getDecorView(), R.id.offer_layout);
        offers = ((DialogFragment) cart.getSupportFragmentManager().findFragmentByTag("apply_order_offer_fragment_tag")).requireView();
        click(offers, R.id.apply_offers_remove_button);
        // A removed offer is accepted both as an absent field and as an explicit null.
        assertTrue(order().path("offerId").isMissingNode() || order().path("offerId").isNull());
        // Without the offer the total is back to the $25.92 of the untouched cart.
        assertTrue(MenuTest.texts(cart).toString(), MenuTest.texts(cart).contains("$25.92"));
    }

    @Test
    public void aPointsOfferRowReusedForAnotherPointsOfferTakesThatOffersSteps() throws Exception {
        // Two variable-points offers are appended to the seeded ones, costing 100 and 50 points
        // with 300 available; the test expects them at adapter positions 2 and 3.
        for (int cost : new int[]{100, 50}) {
            backend.data().with("ordering").withArray("orderOffers").addObject().put("offerId", "points-" + cost)
                    .put("title", "$1 for " + cost + " points").put("offerType", 4).put("variablePoints", true)
                    .put("pointsCost", cost).put("discountAmount", 1000).put("availablePoints", 300).put("minSubtotal", 0);
        }
        ViewOrderCart cart = cart(true);
        click(cart.getWindow().getDecorView(), R.id.offer_layout);
        ListView list = ((DialogFragment) cart.getSupportFragmentManager().findFragmentByTag("apply_order_offer_fragment_tag"))
                .requireView().findViewById(R.id.apply_offers_list);
        // As the list does on a scroll: the row of the 100-point offer is handed back for the 50-point one.
        View reused = list.getAdapter().getView(3, list.getAdapter().getView(2, null, list), list);
        // 300 points at 50 a step: 6 steps, not the 100-point offer's 3.
        assertEquals(6, ((SeekBar) reused.findViewById(R.id.points_bar)).getMax());
    }

    @Test
    public void theValidationDialogDeletesItemsNotOnTheMenuAndAUserDeleteStillWorks() throws Exception {
        // The menu in scope holds the burgers only: the cola's catalog is gone.
        CatalogResponse lunch = new ObjectMapper().readValue("{\"catalogId\":\"lunch\",\"groups\":[{\"groupId\":\"burgers\","
                + "\"displayInfo\":[{\"title\":\"Burgers\"}]}]}", CatalogResponse.class);
        // The app's menu holds only the lunch catalog with its burgers group, so the cola's drinks
        // catalog is absent when the cart opens.
        IncentivioAplication.getIncentivioAplicationInstance().setAllCatalogs(new CatalogResponse[]{lunch});
        ViewOrderCart cart = cart(true);
        // The validation dialog is shown while the cart starts, so it is the latest dialog once
        // cart() returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(cart.getString(R.string.time_validation_popup_msg),
                ((TextView) dialog.findViewById(R.id.custom_dialog_text)).getText().toString());
        // Button one deletes the lines not on the menu: the server keeps only the burger, so the
        // cart shows (2) and Classic Burger.
        click(dialog.findViewById(R.id.custom_dialog_vertical_layout_button_one), R.id.custom_dialog_vertical_layout_button_one);
        assertEquals(1, order().path("items").size());
        assertEquals("burger", order().path("items").get(0).path("itemId").asText());
        assertTrue(MenuTest.texts(cart).toString(), MenuTest.texts(cart).containsAll(List.of("(2)", "Classic Burger")));

        // A user delete after the validation delete still goes to the server and still returns to
        // the menu when the cart is empty.
        shadowOf(cart).clearNextStartedActivities();
        click(row(cart, 0), R.id.view_order_item_delete);
        assertEquals(0, order().path("items").size());
        assertEquals(GroupListingActivity.class.getName(), started(cart).getComponent().getClassName());
    }

    @Test
    public void sheetsTheSystemRebuildsWithoutTheCartsItemsClose() throws Exception {
        ((ObjectNode) backend.data().get("appconfig")).put("recommendationEnabled", true);
        // Recommendations are switched on in the backend's app config, which is then parsed into
        // the app as it would be after loading.
        IncentivioAplication.getIncentivioAplicationInstance().setAppConfigs(
                new ObjectMapper().treeToValue(backend.data().get("appconfig"), AppConfigResponse.class));
        // The store's menu as the app holds it once loaded.
        IncentivioAplication.getIncentivioAplicationInstance().setAllCatalogs(
                new ObjectMapper().treeToValue(backend.data().with("catalogs").get("store-1"), CatalogResponse[].class));
        // With recommendations on, checkout adds the recommendation fragment rather than leaving
        // at once.
        click(cart(true).getWindow().getDecorView(), R.id.button_layout_checkout);
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("TAG_RECOMMENDATION"));
        // After recreate the rebuilt activity no longer holds the recommendation sheet.
        screen.recreate();
        settle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("TAG_RECOMMENDATION"));

        // The same holds for the instructions sheet: opened, recreated, and gone afterwards.
        click(row(screen.get(), 0), R.id.view_order_item_add_instructions);
        screen.recreate();
        settle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(SpecialInstructionsFragment.TAG));
    }

    @Test
    public void checkoutOpensPaymentForAUserAndAGuestIsAskedToSignIn() throws Exception {
        // The app config is loaded first, since checkout reads it.
        IncentivioAplication.getIncentivioAplicationInstance().setAppConfigs(
                new ObjectMapper().treeToValue(backend.data().get("appconfig"), AppConfigResponse.class));
        ViewOrderCart cart = cart(true);
        shadowOf(cart).clearNextStartedActivities();
        click(cart.getWindow().getDecorView(), R.id.button_layout_checkout);
        Intent payment = started(cart);
        assertEquals(OrderPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // A signed-in user's payment intent carries authentication status true.
        assertTrue(payment.getBooleanExtra("extra_order_authentication_status", false));

        // A guest: no session (the stand-in still takes the token for the order's calls).
        String token = SDKContext.getContextInstance().getAccessToken();
        IncentivioAplication.getIncentivioAplicationInstance().setAuthenticationSession(null);
        SDKContext.getContextInstance().setAccessToken(token);
        // Resetting orderId makes the guest's adds build a new order instead of joining the
        // signed-in one.
        orderId = null;
        ViewOrderCart guest = cart(false);
        // A guest tapping the offer row gets a dialog asking to sign in.
        click(guest.getWindow().getDecorView(), R.id.offer_layout);
        CustomAlertDialog ask = (CustomAlertDialog) guest.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        assertEquals(guest.getString(R.string.custom_dialog_request_authentication_message),
                ((TextView) ask.requireDialog().findViewById(R.id.custom_alert_dialog_message)).getText().toString());
        shadowOf(guest).clearNextStartedActivities();
        // Its positive button starts the order sign-in screen with the redirect type the test
        // expects.
        ask.requireDialog().findViewById(R.id.custom_alert_dialog_positive_button).performClick();
        Intent signIn = started(guest);
        assertEquals(OrderAuthenticationActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(1, signIn.getIntExtra("extra_order_redirect_type", 0));
    }

    @Test
    public void aPercentageTipFollowsTheQuantityIsPaidToTheCentShownAndTheConfirmationShowsTheOrderWithItAndItsTime() throws Exception {
        IncentivioAplication.getIncentivioAplicationInstance().setAppConfigs(
                new ObjectMapper().treeToValue(backend.data().get("appconfig"), AppConfigResponse.class));
        // The backend is set to accept the payment, so checkout reaches confirmation.
        backend.data().with("payments").put("paid", true);
        add("lunch", "burgers", "burger", 1);
        // This add comes before cart() and orderId is not reset, so cart() adds to the same order:
        // a plain burger, two burgers with toppings and a cola, and row 2 is the cola.
        ViewOrderCart cart = cart(true);
        ((ViewGroup) cart.getSupportFragmentManager().findFragmentByTag("add_tip_fragment_tag").requireView()).getChildAt(2).performClick();
        click(row(cart, 2), R.id.view_order_item_plus);
        // 15% of the new subtotal (a plain burger, 8.50, and 26.00) is 5.175, a tip of 5.18; 34.50 with tax is 37.26.
        assertEquals(5180, OrderManager.getOrderManagerInstance().getTipAmount());
        // $37.26 with tax plus the $5.18 tip gives the $42.44 shown.
        assertTrue(MenuTest.texts(cart).toString(), MenuTest.texts(cart).contains("$42.44"));

        shadowOf(cart).clearNextStartedActivities();
        click(cart.getWindow().getDecorView(), R.id.button_layout_checkout);
        // Checkout starts payment for a result; the intent is kept so the payment's result can be
        // fed back to the cart.
        Intent paying = shadowOf(cart).getNextStartedActivityForResult().intent;
        OrderPaymentActivity payment = Robolectric.buildActivity(OrderPaymentActivity.class, paying).setup().get();
        settle();
        OrderPaymentTest.clickText(payment, "Pay with Work Visa ending in 4242");
        settle();
        OrderPaymentTest.settle(payment);
        // The server receives the same tip and a payment of exactly the $42.44 shown.
        assertEquals(5180, order().path("gratuity").asInt());
        assertEquals(42.44, order().path("checks").path(0).path("payments").path(0).path("amount").asDouble(), 0.001);
        // Feeding the payment's result back makes the cart start the confirmation, built from the
        // intent it records.
        shadowOf(cart).receiveResult(paying, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        OrderConfirmationActivity confirmation = Robolectric.buildActivity(OrderConfirmationActivity.class, started(cart)).setup().get();
        settle();
        assertEquals("Total: $42.44", ((TextView) confirmation.findViewById(R.id.order_confirmation_total)).getText().toString());
        String time = ((TextView) confirmation.findViewById(R.id.order_confirmation_time)).getText().toString();
        // The pickup time depends on when the test runs, so only its format is checked.
        assertTrue(time, time.matches("Pickup time: [A-Z][a-z]{2} \\d{2}, \\d{4} \\d{2}:\\d{2} [AP]M"));
        assertEquals("Order number: " + order().path("orderNumber").asText(),
                ((TextView) confirmation.findViewById(R.id.order_confirmation_number)).getText().toString());
        assertEquals("Pick up at: Demo Grill Downtown", ((TextView) confirmation.findViewById(R.id.order_confirmation_store)).getText().toString());
        confirmation.findViewById(R.id.order_confirmation_done).performClick();
        // Done leads back to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());
    }
}
