/*
 * Drives the delivery flow end to end against the test backend. Each test opens a store's menu,
 * taps its order-method edit icon, starts the orders tab from the intent the menu asked for, and
 * selects the tab at index 1. It then taps address and store rows in the shared stores list and
 * picks a time, and checks the order the backend stored under the order manager's order ID. The
 * tab's outcome reaches the menu only when the test hands the tab's result code back to the menu's
 * shadow. Every UI step is followed by run() before anything is read back.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.AddNewAddressFragment;
import com.ce.android.base.app.fragment.OrderTimesTest;
import com.ce.android.base.app.fragment.TimePickerFragment;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.tabs.TabLayout;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.stores.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Delivery from the orders tab. The menu's order method opens the orders tab, its tabs labelled
 * Pick up and Delivery; its delivery tab lists ann's addresses, the chosen one lists the stores that
 * deliver, the store's time makes the order a delivery there on the server; the menu then says
 * Delivery, and the cart shows the delivery cards and the tip options.
 * Delivery only from a store that delivers; the delivery tab of a user without an address.
 */
public class OrdersTabTest extends BackendTest {

    /**
     * Set by deliveryTab; the first test reads it again after the tab has finished, to deliver the
     * result and go on to the cart.
     */
    private GroupListingActivity menu;
    /**
     * The menu's request for the orders tab; its intent is both what start() launches and the key
     * receiveResult matches when the tab's result is handed back.
     */
    private ShadowActivity.IntentForResult asked;

    /** The orders tab as Android starts it for the brand's ACTION_OPEN_ORDERS_TAB intent a screen sent. */
    static OrdersTabActivity open(Intent sent) {
        // setup() has already taken the activity through create, start and resume, so the returned
        // tab is on screen.
        return start(sent).get();
    }

    private static ActivityController<OrdersTabActivity> start(Intent sent) {
        // Resolving through the package manager makes the test fail if the menu's intent does not
        // reach OrdersTabActivity, even though buildActivity below would start that class
        // regardless.
        assertEquals(OrdersTabActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        // The intent is copied, so the started tab gets its own instance rather than the one the
        // menu's shadow recorded.
        return Robolectric.buildActivity(OrdersTabActivity.class, new Intent(sent)).setup();
    }

    /** The store's menu, its order method's orders tab on the Delivery tab. */
    private ActivityController<OrdersTabActivity> deliveryTab(Store store) throws Exception {
        // The order manager is a shared singleton; clearing it stops an order from an earlier test
        // carrying into this one.
        OrderManager.getOrderManagerInstance().clearInstance();
        // The backend's "appconfig" node is loaded into the application before the menu is built,
        // so the menu sees it from its first setup.
        IncentivioAplication.getIncentivioAplicationInstance().setAppConfigs(
                new ObjectMapper().treeToValue(backend.data().get("appconfig"), AppConfigResponse.class));
        menu = Robolectric.buildActivity(GroupListingActivity.class, new Intent(app, GroupListingActivity.class)
                .putExtra("location.store", store).putExtra("intent_extra_store_has_order_capability", true)).setup().get();
        run();
        // The edit icon of the pickup details is what starts the orders tab for a result.
        menu.findViewById(R.id.ll_pickup_details_container_edit_icon).performClick();
        asked = shadowOf(menu).getNextStartedActivityForResult();
        ActivityController<OrdersTabActivity> tab = start(asked.intent);
        ((TabLayout) tab.get().findViewById(R.id.orders_tabs)).getTabAt(1).select();
        run();
        return tab;
    }

    /**
     * The same list shows addresses first and stores once an address is chosen, so row 0 means a
     * different entry at each step.
     */
    private void tapRow(OrdersTabActivity tab, int row) throws Exception {
        ((ViewGroup) tab.findViewById(R.id.stores_list)).getChildAt(row).performClick();
        run();
    }

    /**
     * Null while no time picker is shown, which the second test uses to tell whether a store was
     * accepted.
     */
    private static Fragment times(OrdersTabActivity tab) {
        return tab.getSupportFragmentManager().findFragmentByTag(TimePickerFragment.TAG);
    }

    @Test
    public void theDeliveryTabMakesTheOrderADeliveryToTheChosenAddressFromAStoreThatDelivers() throws Exception {
        OrdersTabActivity tab = deliveryTab(MenuTest.store("store-1")).get();
        assertEquals(List.of("Pick up", "Delivery"), MenuTest.texts(tab.findViewById(R.id.orders_tabs), new ArrayList<>()));
        // Before an address is picked, the list holds the user's delivery addresses.
        assertEquals(List.of("12 Oak Street"), TabHostTest.stores(tab));
        tapRow(tab, 0);
        // Only Downtown delivers; the times of the menu's store are offered at once.
        assertEquals(List.of("Demo Grill Downtown"), TabHostTest.stores(tab));
        OrderTimesTest.pick((TimePickerFragment) times(tab), 1, 0);
        run();
        // Picking a time completes the tab.
        assertTrue(tab.isFinishing());
        JsonNode order = EasyOrderTest.serverOrder(backend, OrderManager.getOrderManagerInstance().getOrderID());
        assertEquals("ORDER_TYPE_DELIVERY", order.path("orderType").asText());
        assertTrue(order.path("requestedFulfillTime").asText().endsWith("T08:00:00"));
        assertEquals("12 Oak Street", order.path("delivery").path("deliveryAddress").path("street1").asText());

        // The tab's result code is delivered with no data, under the same intent the menu asked
        // with.
        shadowOf(menu).receiveResult(asked.intent, shadowOf(tab).getResultCode(), null);
        run();
        assertEquals("Delivery", ((TextView) menu.findViewById(R.id.tv_pick_up)).getText().toString());
        // An item is added so that checkout has a cart to open.
        menu.findViewById(R.id.group_item_row_add).performClick();
        run();
        // Earlier started activities are dropped so the next one read is the cart started by
        // checkout.
        shadowOf(menu).clearNextStartedActivities();
        menu.findViewById(R.id.check_out_layout).performClick();
        ViewOrderCart cart = Robolectric.buildActivity(ViewOrderCart.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Three rounds of run() and main-looper idling give chained loads time to settle before
        // the cart's views are read.
        for (int i = 0; i < 3; i++) {
            run();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(cart.findViewById(R.id.delivery_card_view).isShown());
        List<String> shown = MenuTest.texts(cart);
        // The address appears as street, city, state and postal code, alongside the 15% and 18%
        // tip options.
        assertTrue(shown.toString(), shown.containsAll(List.of("12 Oak Street, Springfield, IL, 62701", "15%", "18%")));
    }

    @Test
    public void aStoreThatDoesNotDeliverIsNotOfferedForDeliveryFromItsMenu() throws Exception {
        // Uptown as the stores tab hands it to its menu: it takes no delivery orders.
        OrdersTabActivity tab = deliveryTab(new ObjectMapper().treeToValue(backend.data().path("ordering").path("stores").get(1), Store.class)).get();
        tapRow(tab, 0);
        assertEquals(List.of("Demo Grill Downtown"), TabHostTest.stores(tab));
        // The menu's own store cannot deliver, so no time picker opens for it; the picker appears
        // only after Downtown is tapped.
        assertNull(times(tab));
        tapRow(tab, 0);
        assertNotNull(times(tab));
    }

    @Test
    public void aUserWithoutAnAddressAddsOneFromTheDeliveryTabAndOrdersToIt() throws Exception {
        // Signing in as a user without an address must happen before deliveryTab, so the tab loads
        // this user's addresses.
        SDKContext.getContextInstance().setAccessToken(signIn("ben@example.com", "secret123"));
        ActivityController<OrdersTabActivity> controller = deliveryTab(MenuTest.store("store-1"));
        OrdersTabActivity tab = controller.get();
        assertEquals(List.of("You have no delivery address yet.", "Add New Address"),
                MenuTest.texts(tab.findViewById(R.id.stores_list), new ArrayList<>()));
        tapRow(tab, 0);
        // The tab is paused and stopped as it would be while the addresses screen covers it.
        controller.pause().stop();
        Intent addresses = shadowOf(tab).getNextStartedActivity();
        assertEquals(AddressesActivity.class.getName(), addresses.getComponent().getClassName());
        AddressesActivity screen = Robolectric.buildActivity(AddressesActivity.class, addresses).setup().get();
        run();
        screen.findViewById(R.id.my_addresses_button).performClick();
        run();
        AddNewAddressFragment add = (AddNewAddressFragment) screen.getSupportFragmentManager().findFragmentByTag(AddNewAddressFragment.TAG);
        int[] fields = {R.id.add_address_street1_edit_text, R.id.add_address_city_edit_text,
                R.id.add_address_state_edit_text, R.id.add_address_postal_code_edit_text};
        String[] typed = {"5 Elm Road", "Springfield", "IL", "62704"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) add.requireView().findViewById(fields[i])).setText(typed[i]);
        }
        add.requireView().findViewById(R.id.add_address_save_button).performClick();
        run();
        screen.onBackPressed();
        // Bringing the tab back lets it list the address just saved.
        controller.restart().resume();
        run();

        assertEquals(List.of("5 Elm Road"), TabHostTest.stores(tab));
        tapRow(tab, 0);
        OrderTimesTest.pick((TimePickerFragment) times(tab), 1, 0);
        run();
        JsonNode order = EasyOrderTest.serverOrder(backend, OrderManager.getOrderManagerInstance().getOrderID());
        assertEquals("5 Elm Road", order.path("delivery").path("deliveryAddress").path("street1").asText());
    }
}
