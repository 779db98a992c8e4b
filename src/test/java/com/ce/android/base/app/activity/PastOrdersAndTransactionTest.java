/*
 * Opens the past orders screen against the backend's ordering data and reads what each tab shows
 * by collecting its visible texts in layout order. Tests edit the backend's orders array, either
 * before opening or after the list has loaded, to set up a case. They then click controls in an
 * expanded group and check both the screen and what the backend now holds. A tab's page is looked
 * up by the fragment tag "f" plus its position, after the tab is selected and run() has been
 * called.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.tabs.TabLayout;
import com.incentivio.sdk.data.jackson.order.Order;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Past orders and transactions (PastOrdersAndTransactionActivity, as the orders tab starts it):
 * the user's placed orders in both tabs, a line's total, reorder, "I'm here", call the store, and the
 * empty state.
 */
public class PastOrdersAndTransactionTest extends BackendTest {

    private PastOrdersAndTransactionActivity open() throws Exception {
        PastOrdersAndTransactionActivity activity = Robolectric.buildActivity(PastOrdersAndTransactionActivity.class,
                new Intent(app, PastOrdersAndTransactionActivity.class)).setup().get();
        // run() lets the orders load before the screen is returned.
        run();
        return activity;
    }

    /** The list of the tab at that position, once the tab is selected. */
    private ExpandableListView tab(PastOrdersAndTransactionActivity activity, int position) throws Exception {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.selectTab(tabs.getTabAt(position));
        run();
        // The page fragment is fetched by tag only after selection, and its list is read from the
        // fragment's view.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position).requireView()
                .findViewById(R.id.orders_history_list_view);
    }

    /**
     * Walks depth first, so texts come in layout order. A view that is not VISIBLE drops its whole
     * subtree, and views that are neither TextViews nor groups add nothing; buttons count because
     * Button extends TextView.
     */
    private static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    private ArrayNode orders() {
        // Returns the live array inside the backend's data, so edits to it change what the backend
        // serves.
        return backend.data().with("ordering").withArray("orders");
    }

    @Test
    public void pastOrdersAndTransactionsListTheUsersOrders() throws Exception {
        PastOrdersAndTransactionActivity activity = open();
        List<String> orders = texts(tab(activity, 0), new ArrayList<>());
        // Only the collapsed group's texts show on the orders tab, ending with the Reorder button.
        assertEquals(List.of("Classic Burger + 1 More", "$22.68", "Order_type_pick_up", "Demo Grill Downtown", " | ",
                "December 01", "Reorder"), orders);

        ExpandableListView transactions = tab(activity, 1);
        transactions.expandGroup(0);
        run();
        List<String> texts = texts(transactions, new ArrayList<>());
        assertEquals(List.of("Classic Burger + 1 More", "$22.68", "Demo Grill Downtown", " | ", "December 01"), texts.subList(0, 5));
        // The transaction tab shows the card masked to its last four digits.
        assertTrue(texts.toString(), texts.contains("xxxx xxxx xxxx 4242"));
    }

    @Test
    public void aTransactionLineOfThreeShowsThreeTimesItsUnitPrice() throws Exception {
        ((ObjectNode) orders().get(0).path("items").get(1)).put("quantity", 3);
        ExpandableListView transactions = tab(open(), 1);
        transactions.expandGroup(0);
        run();
        List<String> texts = texts(transactions, new ArrayList<>());
        int line = texts.indexOf("3x");
        // The $2.00 unit price times 3 gives the $6.00 item total.
        assertEquals(List.of("3x", "Cola", "$2.00", "Item total", " $6.00"), texts.subList(line, line + 5));
    }

    @Test
    public void imHereTellsTheServerAndGoesAndCallDialsTheStore() throws Exception {
        PastOrdersAndTransactionActivity activity = open();
        ExpandableListView orders = tab(activity, 0);
        orders.expandGroup(0);
        run();
        orders.findViewById(R.id.order_history_im_here).performClick();
        run();
        // The backend's order is marked as arrived.
        assertTrue(orders().get(0).path("arrived").asBoolean());
        orders.expandGroup(0);
        run();
        assertEquals(View.GONE, orders.findViewById(R.id.imHereButtonRootLayout).getVisibility());

        orders.findViewById(R.id.order_history_call_button).performClick();
        run();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the store's phone number.
        assertEquals("tel:+1 312 555 0100", dial.getDataString());
    }

    @Test
    public void reorderCopiesTheOrderOnTheServerAndOpensTheCopyInTheCart() throws Exception {
        PastOrdersAndTransactionActivity activity = open();
        tab(activity, 1);
        tab(activity, 0).findViewById(R.id.reorder_button).performClick();
        run();
        // Reorder appends a copy to the backend's orders, so the count goes from 1 to 2.
        assertEquals(2, orders().size());
        JsonNode copy = orders().get(1);
        assertEquals(orders().get(0).path("items").get(0).path("itemId"), copy.path("items").get(0).path("itemId"));
        Intent cart = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ce.android.base.app.activity.ViewOrderCart", cart.getComponent().getClassName());
        // The cart intent carries an Order parcel with the copy's ID.
        assertEquals(copy.path("orderId").asText(), ((Order) cart.getParcelableExtra("intent_extra_store_reorder_item")).getOrderId());
        // The cart loads the copy: its lines.
        ViewOrderCart shown = Robolectric.buildActivity(ViewOrderCart.class, cart).setup().get();
        run();
        List<String> lines = MenuTest.texts(shown);
        assertTrue(lines.toString(), lines.containsAll(List.of("Classic Burger", "Cheese", "Cola", "(3)")));
    }

    @Test
    public void anOrderTheServerNoLongerHasShowsItemsNotAvailable() throws Exception {
        PastOrdersAndTransactionActivity activity = open();
        ((ObjectNode) orders().get(0)).put("orderId", "order-gone");
        tab(activity, 0).findViewById(R.id.reorder_button).performClick();
        run();
        CustomAlertDialog dialog = (CustomAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        assertEquals(activity.getString(R.string.item_not_available_message), dialog.getMessage());
    }

    @Test
    public void anOrderWithNoItemsShowsTheEmptyState() throws Exception {
        ((ObjectNode) orders().get(0)).putArray("items");
        PastOrdersAndTransactionActivity activity = open();
        View page = activity.getSupportFragmentManager().findFragmentByTag("f0").requireView();
        assertEquals(List.of("You have no past orders yet."), texts(page, new ArrayList<>()));
    }
}
