package com.ce.android.base.app.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import static org.junit.Assert.assertEquals;

/**
 * Job: group items. The menu opens GroupItemsActivity for a group of the chosen store; the quick
 * add of an item without required options adds it to the order and the cart bar shows the count.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupItemsTest extends BackendTest {

    @Test
    public void quickAddPutsTheItemInTheOrderAndTheCartBarCountsIt() throws Exception {
        OrderManager.getOrderManagerInstance().clearInstance();
        OrderManager.getOrderManagerInstance().setCatalogId("drinks");
        Intent intent = new Intent(app, GroupItemsActivity.class)
                .putExtra("intent_extra_store_has_order_capability", true)
                .putExtra("intent_extra_store_group_id", "soft")
                .putExtra("location.store", MenuTest.store("store-1"));
        GroupItemsActivity screen = Robolectric.buildActivity(GroupItemsActivity.class, intent).setup().get();
        run();
        ShadowLooper.idleMainLooper();
        System.out.println(MenuTest.texts(screen));

        View lemonade = (View) OrderItemDetailTest.find(screen.getWindow().getDecorView(), "Lemonade").getParent();
        while (lemonade.findViewById(R.id.group_item_row_add) == null) {
            lemonade = (View) lemonade.getParent();
        }
        lemonade.findViewById(R.id.group_item_row_add).performClick();
        run();
        ShadowLooper.idleMainLooper();
        run();
        ShadowLooper.idleMainLooper();

        JsonNode orders = backend.data().path("ordering").path("orders");
        JsonNode line = orders.get(orders.size() - 1).path("items").get(0);
        assertEquals("lemonade", line.path("itemId").asText());
        assertEquals(1, line.path("quantity").asInt());
        View bar = screen.findViewById(R.id.check_out_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("View cart (1)  $2.70", ((TextView) bar.findViewById(R.id.custom_checkout_layout_text)).getText().toString());
    }
}
