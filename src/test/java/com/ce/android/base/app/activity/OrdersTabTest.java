package com.ce.android.base.app.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrderTimesTest;
import com.ce.android.base.app.fragment.TimePickerFragment;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.tabs.TabLayout;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: delivery from the orders tab. The menu's order method opens the orders tab; its delivery
 * tab lists ann's addresses, the chosen one lists the stores that deliver, the store's time makes
 * the order a delivery there on the server; the menu then says Delivery, and the cart shows the
 * delivery cards and the tip options.
 */
public class OrdersTabTest extends BackendTest {

    /** The orders tab as Android starts it for the brand's ACTION_OPEN_ORDERS_TAB intent a screen sent. */
    static OrdersTabActivity open(Intent sent) {
        assertEquals(OrdersTabActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        return Robolectric.buildActivity(OrdersTabActivity.class, new Intent(sent)).setup().get();
    }

    @Test
    public void theDeliveryTabMakesTheOrderADeliveryToTheChosenAddressFromAStoreThatDelivers() throws Exception {
        OrderManager.getOrderManagerInstance().clearInstance();
        IncentivioAplication.getIncentivioAplicationInstance().setAppConfigs(
                new ObjectMapper().treeToValue(backend.data().get("appconfig"), AppConfigResponse.class));
        GroupListingActivity menu = Robolectric.buildActivity(GroupListingActivity.class, new Intent(app, GroupListingActivity.class)
                .putExtra("location.store", MenuTest.store("store-1")).putExtra("intent_extra_store_has_order_capability", true)).setup().get();
        run();
        menu.findViewById(R.id.ll_pickup_details_container_edit_icon).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(menu).getNextStartedActivityForResult();
        OrdersTabActivity tab = open(asked.intent);
        ((TabLayout) tab.findViewById(R.id.orders_tabs)).getTabAt(1).select();
        run();
        assertEquals(List.of("12 Oak Street"), TabHostTest.stores(tab));
        ((ViewGroup) tab.findViewById(R.id.stores_list)).getChildAt(0).performClick();
        run();
        // Only Downtown delivers; the times of the menu's store are offered at once.
        assertEquals(List.of("Demo Grill Downtown"), TabHostTest.stores(tab));
        OrderTimesTest.pick((TimePickerFragment) tab.getSupportFragmentManager().findFragmentByTag(TimePickerFragment.TAG), 1, 0);
        run();
        assertTrue(tab.isFinishing());
        JsonNode order = EasyOrderTest.serverOrder(backend, OrderManager.getOrderManagerInstance().getOrderID());
        assertEquals("ORDER_TYPE_DELIVERY", order.path("orderType").asText());
        assertTrue(order.path("requestedFulfillTime").asText().endsWith("T08:00:00"));
        assertEquals("12 Oak Street", order.path("delivery").path("deliveryAddress").path("street1").asText());

        shadowOf(menu).receiveResult(asked.intent, shadowOf(tab).getResultCode(), null);
        run();
        assertEquals("Delivery", ((TextView) menu.findViewById(R.id.tv_pick_up)).getText().toString());
        menu.findViewById(R.id.group_item_row_add).performClick();
        run();
        shadowOf(menu).clearNextStartedActivities();
        menu.findViewById(R.id.check_out_layout).performClick();
        ViewOrderCart cart = Robolectric.buildActivity(ViewOrderCart.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 3; i++) {
            run();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(cart.findViewById(R.id.delivery_card_view).isShown());
        List<String> shown = MenuTest.texts(cart);
        assertTrue(shown.toString(), shown.containsAll(List.of("12 Oak Street, Springfield, IL, 62701", "15%", "18%")));
    }
}
