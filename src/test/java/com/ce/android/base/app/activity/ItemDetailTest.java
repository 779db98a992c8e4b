/*
 * Opens ItemDetailActivity the way the menu does. The test class listens to GroupRetrievalService
 * itself, fetches a group from the backend and puts one of the returned items, with the group id,
 * into the intent. After the main looper idles, tests read the title, descriptions, price, image
 * pager adapter and options container. A recursive walk of the view tree gathers the container's
 * visible texts. The first test also taps the first option group to expand it and reads the texts
 * again.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.ImageSliderAdapter;
import com.ce.sdk.BackendTest;
import com.ce.sdk.services.mobilelist.GroupRetrievalListener;
import com.ce.sdk.services.mobilelist.GroupRetrievalService;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.exceptions.IncentivioException;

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
 * Item detail. The brand menu's items screen opens ItemDetailActivity with the item of the
 * group it read from the backend; the screen shows the item's images, texts, price and options.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailTest extends BackendTest implements GroupRetrievalListener {

    /**
     * Set by onSuccess when the group request completes; open reads it right after run(), so it
     * relies on the callback having fired by then.
     */
    private GroupResponse group;

    public void onSuccess(GroupResponse r) { group = r; }
    /**
     * Any backend error fails the test at once.
     */
    public void onError(IncentivioException e) { throw new AssertionError(e); }

    /**
     * groupId names the backend group and item is an index into its items, so an index past the
     * end of the list throws.
     */
    private ItemDetailActivity open(String groupId, int item) throws Exception {
        GroupRetrievalService service = bind(GroupRetrievalService.class);
        service.setGroupRetrievalListener(this);
        service.getGroupDetails(groupId);
        // Runs the pending request so group is set before the intent is built.
        run();
        Intent intent = new Intent(app, ItemDetailActivity.class)
                .putExtra("intent_extra_store_selected_group_item", group.getItems().get(item))
                .putExtra("intent_extra_store_selected_group_id", groupId);
        ItemDetailActivity activity = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        // Lets the screen's posted UI work finish before its views are read.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(ItemDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Collects the text of each shown TextView depth first, a parent before its children, into
     * found and returns that list; hidden views are left out.
     */
    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    @Test
    public void anItemShowsItsImagesTextsAndOptions() throws Exception {
        ItemDetailActivity activity = open("burgers", 0);
        assertEquals("Classic Burger", text(activity, R.id.item_title));
        assertEquals("Beef, lettuce, tomato", text(activity, R.id.item_short_description));
        assertEquals("A quarter pound of grilled beef on a toasted bun.", text(activity, R.id.item_long_description));
        assertEquals("$8.50", text(activity, R.id.item_price));
        ImageSliderAdapter images = (ImageSliderAdapter) ((ViewPager) activity.findViewById(R.id.view_item_layout_image_pager)).getAdapter();
        // The item has one image, so the swipe indicator below is hidden.
        assertEquals(1, images.getCount());
        assertEquals("/images/burger.png", images.getCurrentImage(0));
        assertEquals(View.GONE, activity.findViewById(R.id.view_item_layout_image_swipe_indicator).getVisibility());
        assertEquals("Customize", text(activity, R.id.customize_order));

        ViewGroup options = activity.findViewById(R.id.customize_order_container);
        // While collapsed, the container shows only the group's name.
        assertEquals(List.of("Toppings"), texts(options, new ArrayList<>()));
        // A tap on the group opens it.
        ((ViewGroup) ((ViewGroup) ((ViewGroup) options.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        // Expanded, each choice shows its name, two spaces and its added price.
        assertEquals(List.of("Toppings", "Cheese  +$1.00", "Bacon  +$1.50"), texts(options, new ArrayList<>()));
    }

    @Test
    public void anItemWithoutImagesOrOptionsShowsTheActionBarAndNoCustomizing() throws Exception {
        // The second item of the soft group has no images and no options.
        ItemDetailActivity activity = open("soft", 1);
        assertEquals("Lemonade", text(activity, R.id.item_title));
        // With no images the image frame is hidden and the action bar shows in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.item_detail_frame_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_bar).getVisibility());
        assertEquals("No customization", text(activity, R.id.customize_order));
        assertTrue(texts(activity.findViewById(R.id.customize_order_container), new ArrayList<>()).isEmpty());
    }
}
