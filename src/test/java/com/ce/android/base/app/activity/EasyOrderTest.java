/*
 * Drives the easy-order flow against the test backend. enter() types a code into EasyCodeActivity
 * and confirms it, and office() follows the started intent into OfficeOrderingActivity.
 * dialogText() reads the shown alert's message, and serverOrder() finds an order in the backend
 * data. The tests check that pickup and delivery presets create orders with their time, type and
 * address and fill OrderManager. They also check that a preset that no longer fits hands a plain
 * order to OrdersTabActivity, and that unknown and blank codes start nothing.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.data.jackson.stores.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Easy order. EasyCodeActivity (opened with no extras) looks the code up and hands its preset
 * and store to OfficeOrderingActivity, which shows them and creates the order, then opens the
 * store's menu; a preset that no longer fits its store offers the regular order flow.
 */
public class EasyOrderTest extends BackendTest {

    /**
     * Each call builds a fresh screen; run() follows both setup and the confirm click, before the
     * caller reads the screen's state.
     */
    private EasyCodeActivity enter(String code) throws Exception {
        EasyCodeActivity screen = Robolectric.buildActivity(EasyCodeActivity.class, new Intent(app, EasyCodeActivity.class)).setup().get();
        run();
        ((EditText) screen.findViewById(R.id.office_code_et)).setText(code);
        screen.findViewById(R.id.confirBtn).performClick();
        run();
        return screen;
    }

    private OfficeOrderingActivity office(String code) throws Exception {
        // A valid code must start OfficeOrderingActivity; the new screen is built from that
        // intent, which carries the preset and store.
        Intent intent = shadowOf(enter(code)).getNextStartedActivity();
        assertEquals(OfficeOrderingActivity.class.getName(), intent.getComponent().getClassName());
        OfficeOrderingActivity office = Robolectric.buildActivity(OfficeOrderingActivity.class, intent).setup().get();
        run();
        return office;
    }

    private static String dialogText(FragmentActivity activity) {
        CustomAlertDialog dialog = (CustomAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        // requireDialog() throws if the fragment holds no dialog, and the message is read from the
        // dialog's own text view.
        return ((TextView) dialog.requireDialog().findViewById(R.id.custom_alert_dialog_message)).getText().toString();
    }

    /**
     * It is static and takes the server as a parameter; an absent order throws an AssertionError
     * naming the id instead of returning null.
     */
    static JsonNode serverOrder(BackendServer backend, String orderId) {
        for (JsonNode order : backend.data().get("ordering").get("orders")) {
            if (order.get("orderId").asText().equals(orderId)) {
                return order;
            }
        }
        throw new AssertionError("order " + orderId + " not held");
    }

    @Test
    public void aValidCodeShowsItsPresetAndOpensTheStoresMenuWithThePresetOrder() throws Exception {
        OfficeOrderingActivity office = office("LUNCH42");
        // The code, preset name and store name must all appear among the screen's texts, in any
        // order.
        assertTrue(MenuTest.texts(office).containsAll(java.util.List.of("LUNCH42", "Team lunch at Downtown", "Demo Grill Downtown")));
        // Only the end is compared, so any date text before "12:30 PM" is allowed.
        assertTrue(((TextView) office.findViewById(R.id.time_text)).getText().toString().endsWith("12:30 PM"));

        office.findViewById(R.id.sign_in_button).performClick();
        run();
        Intent menu = shadowOf(office).getNextStartedActivity();
        assertEquals(GroupListingActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("store-1", ((Store) menu.getParcelableExtra("location.store")).getStoreId());
        OrderManager orders = OrderManager.getOrderManagerInstance();
        assertEquals("preset-1", orders.getPresetOrderConfig().getPresetOrderConfigId());
        assertEquals("store-1", orders.getSelectedStore().getStoreId());
        JsonNode order = serverOrder(backend, orders.getOrderID());
        assertEquals("preset-1", order.get("presetOrderId").asText());
        // The screen's 12:30 PM corresponds to T12:30:00 in the server's order; the date part is
        // not checked.
        assertTrue(order.get("requestedFulfillTime").asText().endsWith("T12:30:00"));
    }

    @Test
    public void aDeliveryPresetCreatesTheOrderWithItsTimeAndAddress() throws Exception {
        OfficeOrderingActivity office = office("DESK7");
        office.findViewById(R.id.sign_in_button).performClick();
        run();
        JsonNode order = serverOrder(backend, OrderManager.getOrderManagerInstance().getOrderID());
        assertEquals("ORDER_TYPE_DELIVERY", order.get("orderType").asText());
        assertTrue(order.get("requestedFulfillTime").asText().endsWith("T13:00:00"));
        assertEquals("Suite 400", order.get("delivery").get("deliveryAddress").get("aptSuite").asText());
        // The street is read from OrderManager, while the server's order is checked only for its
        // aptSuite.
        assertEquals("200 Lake Street", OrderManager.getOrderManagerInstance().getAddress().getStreet1());
    }

    @Test
    public void aPresetThatNoLongerFitsItsStoreOffersTheRegularOrderFlow() throws Exception {
        OfficeOrderingActivity office = office("UPTOWN9");
        office.findViewById(R.id.sign_in_button).performClick();
        run();
        assertEquals("This easy order no longer fits its store. Order as usual instead.", dialogText(office));
        ((CustomAlertDialog) office.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG)).requireDialog()
                .findViewById(R.id.custom_alert_dialog_positive_button).performClick();
        // OK on the alert starts OrdersTabActivity with an order for store-2 that carries no
        // preset id.
        Intent regular = shadowOf(office).getNextStartedActivity();
        assertEquals(OrdersTabActivity.class.getName(), regular.getComponent().getClassName());
        Order order = regular.getParcelableExtra("intent_extra_store_reorder_item");
        assertEquals("store-2", order.getLocationId());
        assertNull(order.getPresetOrderId());
    }

    @Test
    public void anUnknownCodeIsReportedAndAnEmptyOneIsRefused() throws Exception {
        EasyCodeActivity screen = enter("NOPE");
        assertEquals("This code is not valid.", dialogText(screen));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A code of only spaces is treated as empty, giving the empty-code message instead of the
        // unknown-code one.
        screen = enter("   ");
        assertEquals("Please enter a code.", dialogText(screen));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
