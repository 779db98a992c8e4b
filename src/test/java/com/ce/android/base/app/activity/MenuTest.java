/*
 * Tests GroupListingActivity for a store built from JSON, and holds the store and view-text
 * helpers that other screen tests in this package also call. Each test builds the screen, runs the
 * backend catalog request and idles the main looper so the lists bind. It then reads either all
 * shown texts of the window in depth-first order or the message of the alert fragment.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.BackendTest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.data.jackson.stores.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The menu. The stores tab opens GroupListingActivity with the chosen store; the screen
 * shows the store's groups from its catalog and marks an item that is out of stock; a store the
 * server doesn't know shows an error.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends BackendTest {

    /**
     * Builds a Store with the given id, a fixed title, pickup and delivery ASAP support and
     * opening hours; only the id varies, so store-9 gives a store the backend doesn't have.
     */
    static Store store(String id) throws Exception {
        return new ObjectMapper().readValue("{\"storeId\":\"" + id + "\",\"title\":\"Demo Grill Downtown\",\"pickupAsapSupported\":true,"
                + "\"deliveryAsapSupported\":true,\"openTime\":\"08:00\",\"closeTime\":\"22:00\","
                + "\"displayInfo\":[{\"title\":\"Demo Grill Downtown\"}]}", Store.class);
    }

    /**
     * The text of a shown TextView comes before its children's, so texts appear in view-tree
     * order; the list passed in is filled and returned.
     */
    static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /**
     * Starts from the decor view, so texts outside the content list are gathered too.
     */
    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void theMenuShowsTheStoresGroupsAndMarksAnOutOfStockItem() throws Exception {
        Intent intent = new Intent(app, GroupListingActivity.class)
                .putExtra("location.store", store("store-1"))
                .putExtra("intent_extra_store_has_order_capability", true);
        GroupListingActivity menu = Robolectric.buildActivity(GroupListingActivity.class, intent).setup().get();
        run();
        ShadowLooper.idleMainLooper();
        // The out-of-stock check below relies on this order: the label is read as the third text
        // after the item's name.
        List<String> shown = texts(menu);
        // containsAll checks membership only; the full list becomes the failure message.
        assertTrue(shown.toString(), shown.containsAll(List.of("Demo Grill Downtown", "Lunch", "Drinks", "Burgers", "Classic Burger", "$8.50")));
        // The seed's Veggie Burger is out of stock: its row says so.
        assertEquals("Out of stock", shown.get(shown.indexOf("Veggie Burger") + 3));
    }

    @Test
    public void aStoreTheServerDoesNotKnowShowsAnError() throws Exception {
        Intent intent = new Intent(app, GroupListingActivity.class)
                .putExtra("location.store", store("store-9"))
                .putExtra("intent_extra_store_has_order_capability", true);
        GroupListingActivity menu = Robolectric.buildActivity(GroupListingActivity.class, intent).setup().get();
        // The backend answers the request for store-9 with an error, which the screen reports
        // through its alert fragment.
        run();
        ShadowLooper.idleMainLooper();
        CustomAlertDialog dialog = (CustomAlertDialog) menu.getSupportFragmentManager().findFragmentByTag(CustomAlertDialog.TAG);
        assertEquals("Something went wrong. Please try again.",
                ((TextView) dialog.requireDialog().findViewById(R.id.custom_alert_dialog_message)).getText().toString());
    }
}
