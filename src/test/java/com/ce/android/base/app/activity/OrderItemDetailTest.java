/*
 * Drives the item detail screen the way the menu and the cart open it. Buttons are found by their
 * visible text, and checks look at both the add button's price label and the order stored in the
 * backend's data. The test class is its own GroupRetrievalListener: open() fetches a group through
 * the SDK service, puts one item from the answer into OrderManager and only then starts the
 * activity, which reads that item. settle() alternates main-looper idling with backend runs
 * because pricing and add calls pass between the UI thread and the server.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.BackendTest;
import com.ce.sdk.services.mobilelist.GroupRetrievalListener;
import com.ce.sdk.services.mobilelist.GroupRetrievalService;
import com.fasterxml.jackson.databind.JsonNode;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.order.OrderItem;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Order item. The menu opens OrderItemDetailActivity for an item (the item in OrderManager,
 * its group and id as extras); the cart opens it with the order item to edit.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderItemDetailTest extends BackendTest implements GroupRetrievalListener {

    /**
     * Filled by onSuccess during open()'s run(). A retrieval error instead fails the test
     * immediately through onError.
     */
    private GroupResponse group;

    public void onSuccess(GroupResponse r) { group = r; }
    public void onError(IncentivioException e) { throw new AssertionError(e); }

    /** Opens the item as the menu does: the group read from the backend, its catalog set on the item. */
    private OrderItemDetailActivity open(String catalogId, String groupId, int index) throws Exception {
        // The group is fetched through the same SDK service the menu uses, so the item carries the
        // server's prices and options.
        GroupRetrievalService service = bind(GroupRetrievalService.class);
        service.setGroupRetrievalListener(this);
        service.getGroupDetails(groupId);
        run();
        // OrderManager is a shared singleton, and clearing it keeps an earlier test's order, store
        // or item from leaking into this one. The item read from the group is put back after the
        // clear.
        OrderManager.getOrderManagerInstance().clearInstance();
        Item item = group.getItems().get(index);
        item.setCatalogId(catalogId);
        // MenuTest.store supplies the store-1 record the menu would have selected.
        OrderManager.getOrderManagerInstance().setSelectedStore(MenuTest.store("store-1"));
        OrderManager.getOrderManagerInstance().setSelectedItem(item);
        Intent intent = new Intent(app, OrderItemDetailActivity.class)
                .putExtra("intent_extra_store_has_order_capability", true)
                .putExtra("intent_extra_store_selected_group_id", groupId)
                .putExtra("intent_extra_store_selected_item_id", item.getItemId());
        return settle(Robolectric.buildActivity(OrderItemDetailActivity.class, intent).setup().get());
    }

    /**
     * Each round idles the main looper, which can start a server request, and then runs the
     * backend so that request is answered. Three rounds allow that many chained exchanges, and the
     * final idle delivers the last answer to the views.
     */
    private <A> A settle(A activity) throws Exception {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            run();
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the string exactly. Views
     * that are not shown are skipped, so a hidden copy of the same label is never matched. Returns
     * null when nothing matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void click(OrderItemDetailActivity activity, String text) throws Exception {
        View view = find(activity.getWindow().getDecorView(), text);
        // The label itself is often not clickable, and performClick then returns false. The loop
        // climbs through the parents until one handles the click, such as the row or button around
        // the label.
        while (!view.performClick()) {
            view = (View) view.getParent();
        }
        settle(activity);
    }

    private static String button(OrderItemDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.btn_add_order)).getText().toString();
    }

    /**
     * The newest order in the backend's ordering.orders list, which the latest add or update
     * created or changed.
     */
    private JsonNode lastOrder() {
        JsonNode orders = backend.data().path("ordering").path("orders");
        return orders.get(orders.size() - 1);
    }

    /**
     * Lists a line's option item ids in order, for example [cheese, bacon], so both the chosen
     * options and their order are checked in one string.
     */
    private static String options(JsonNode line) {
        List<String> ids = new ArrayList<>();
        line.path("options").forEach(option -> ids.add(option.path("itemId").asText()));
        return ids.toString();
    }

    /**
     * Returns the message of the alert attached under CustomAlertDialog.TAG, or null when the
     * screen showed none.
     */
    private String dialog(OrderItemDetailActivity activity) {
        CustomAlertDialog dialog = (CustomAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        return dialog == null ? null : dialog.getMessage();
    }

    @Test
    public void optionsAndAQuantityOfTwoArePricedByTheServerAndAddedToTheOrder() throws Exception {
        OrderItemDetailActivity activity = open("lunch", "burgers", 0);
        // The base burger price with quantity 1 and no options.
        assertEquals("Add to order - $8.50", button(activity));
        click(activity, "Customize");
        // The cheese option adds 1.00, so the label becomes 8.50 + 1.00 = 9.50.
        click(activity, "Cheese  +$1.00");
        assertEquals("Add to order - $9.50", button(activity));
        click(activity, "Bacon  +$1.50");
        click(activity, "+");
        // The burger prices dynamically: (8.50 + 1.00 + 1.50) x 2 from the item price call.
        assertEquals("Add to order - $22.00", button(activity));

        click(activity, "Add to order - $22.00");
        JsonNode line = lastOrder().path("items").get(0);
        assertEquals("burger", line.path("itemId").asText());
        assertEquals(2, line.path("quantity").asInt());
        assertEquals("[cheese, bacon]", options(line));
        // The subtotal is held in thousandths of a dollar, so $22.00 is 22000.
        assertEquals(22000, OrderManager.getOrderManagerInstance().getOrderTotal().getSubtotal());
    }

    @Test
    public void theAddedItemsSheetShowsTheOrdersTotalInDollarsAndCents() throws Exception {
        // Item 1 of the soft group is added without choosing anything, at 2.50.
        OrderItemDetailActivity activity = open("drinks", "soft", 1);
        click(activity, "Add to order - $2.50");
        // 2.50 with the stand-in's 8% tax.
        String checkout = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_checkout)).getText().toString();
        // endsWith is used because the checkout button puts other text before the amount; the
        // message shows the whole label if the check fails.
        assertTrue(checkout, checkout.endsWith("$2.70"));
    }

    @Test
    public void anItemFromTheCartIsUpdatedOnTheServer() throws Exception {
        OrderItemDetailActivity adding = open("lunch", "burgers", 0);
        click(adding, "Customize");
        click(adding, "Cheese  +$1.00");
        click(adding, "Add to order - $9.50");
        // The cart opens the screen with the order item to edit; the add kept the order's id.
        OrderItem burger = OrderManager.getOrderManagerInstance().getOrderItems().get(0);
        // The screen kept the order id returned by the add, and that id matches the newest order
        // on the server.
        assertEquals(lastOrder().path("orderId").asText(), OrderManager.getOrderManagerInstance().getOrderID());
        // Only the order item is passed. The screen rebuilds its options and quantity from it, and
        // its button reads Update instead of Add.
        Intent intent = new Intent(app, OrderItemDetailActivity.class).putExtra("intent_extra_store_edit_order_item", burger);
        OrderItemDetailActivity activity = settle(Robolectric.buildActivity(OrderItemDetailActivity.class, intent).setup().get());
        assertEquals("Update order - $9.50", button(activity));
        click(activity, "Customize");
        click(activity, "Bacon  +$1.50");
        click(activity, "+");
        assertEquals("Update order - $22.00", button(activity));

        click(activity, "Update order - $22.00");
        JsonNode line = lastOrder().path("items").get(0);
        // The same orderItemId shows that the line was changed in place rather than added a second
        // time.
        assertEquals(burger.getOrderItemId(), line.path("orderItemId").asText());
        assertEquals(2, line.path("quantity").asInt());
        assertEquals("[cheese, bacon]", options(line));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRequiredOptionLeftUnchosenIsRefused() throws Exception {
        // The number of orders before the attempt; an unchanged count afterwards shows that
        // nothing reached the server.
        int orders = backend.data().path("ordering").path("orders").size();
        OrderItemDetailActivity activity = open("drinks", "soft", 0);
        click(activity, "Add to order - $2.00");
        assertEquals("Please select at least 1 from Size.", dialog(activity));
        // The refused add must not create an order on the server.
        assertEquals(orders, backend.data().path("ordering").path("orders").size());
    }
}
