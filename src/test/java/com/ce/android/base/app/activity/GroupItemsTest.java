package com.ce.android.base.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * Group items. The menu opens GroupItemsActivity for a group of the chosen store; the quick
 * add of an item without required options adds it to the order and the cart bar shows the count.
 * Quick add only for items sold in the app: the web-only Lemonade Jug has no Add.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupItemsTest extends BackendTest {

    private void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            run();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void quickAddPutsTheItemInTheOrderAndTheCartBarCountsIt() throws Exception {
        OrderManager.getOrderManagerInstance().clearInstance();
        OrderManager.getOrderManagerInstance().setCatalogId("drinks");
        Intent intent = new Intent(app, GroupItemsActivity.class)
                .putExtra("intent_extra_store_has_order_capability", true)
                .putExtra("intent_extra_store_group_id", "soft")
                .putExtra("location.store", MenuTest.store("store-1"));
        GroupItemsActivity screen = Robolectric.buildActivity(GroupItemsActivity.class, intent).setup().get();
        // The screen loads its group 100 ms after it starts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        settle();
        assertEquals(List.of("Cola", "$2.00", "Add", "Lemonade", "$2.50", "Add", "Lemonade Jug", "$12.00"),
                MenuTest.texts(screen.findViewById(R.id.group_items_recycler_view), new ArrayList<>()));
        assertEquals(View.GONE, screen.findViewById(R.id.check_out_layout).getVisibility());

        View lemonade = (View) OrderItemDetailTest.find(screen.getWindow().getDecorView(), "Lemonade").getParent();
        while (lemonade.findViewById(R.id.group_item_row_add) == null) {
            lemonade = (View) lemonade.getParent();
        }
        lemonade.findViewById(R.id.group_item_row_add).performClick();
        settle();

        JsonNode orders = backend.data().path("ordering").path("orders");
        JsonNode line = orders.get(orders.size() - 1).path("items").get(0);
        assertEquals("lemonade", line.path("itemId").asText());
        assertEquals(1, line.path("quantity").asInt());
        // Lemonade 2.50 plus 8% tax.
        View bar = screen.findViewById(R.id.check_out_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("View cart (1) $2.70", ((TextView) bar.findViewById(R.id.custom_checkout_layout_text)).getText().toString());
    }
}
