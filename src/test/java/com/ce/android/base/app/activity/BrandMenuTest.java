/*
 * Drives the brand-menu path end to end under Robolectric. It first checks that the home entry is
 * hidden by default, then swaps in brand properties without menu ordering and clicks through from
 * MainActivity to the groups grid, a group's items and one item's detail. Each screen is built
 * from the Intent that the previous screen started, read from its shadow. The test therefore
 * checks both the extras handed on and what the next screen renders from them. settle() runs after
 * each screen that loads data, before its views are read.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.brand.BrandProperties;
import com.incentivio.sdk.data.jackson.mobilelist.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Brand menu. The home's entry, shown for brands without menu ordering, opens
 * BrandMenuGroupActivity: it lists the groups of the brand's menu (its catalog of display rank 0);
 * a group opens BrandMenuGroupItemsActivity, which lists the group's items; an item opens
 * ItemDetailActivity with the item.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandMenuTest extends TabHostTest {

    /**
     * Alternates a 100 ms idle of the main looper with the base class's run() for three rounds,
     * then drains the looper once more, so that posted work and run() take turns before any view
     * is read.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            run();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theBrandMenuOpensAGroupsItemsAndThenAnItem() throws Exception {
        // Shown only for a brand whose stores have no menu ordering.
        assertEquals(View.GONE, Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_brand_menu).getVisibility());
        // brand() swaps the properties after the default check, so only a MainActivity built from
        // here on sees a brand without menu ordering; the first activity is not reused.
        brand(new BrandProperties(app) {
            @Override
            public boolean isApplicationHasMenuOrderCapability() {
                return false;
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_brand_menu).performClick();
        // The group screen is built from the intent main's shadow recorded for the click, so a
        // click that started nothing or another screen fails here.
        BrandMenuGroupActivity menu = Robolectric.buildActivity(BrandMenuGroupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("Ordering", ((TextView) menu.findViewById(R.id.group_list_store_location_name)).getText().toString());
        // The brand's one catalog of display rank 0 has two groups: the grid lists them.
        GridView groups = menu.findViewById(R.id.group_list_grid_view);
        // Without an explicit measure and layout the grid creates no child views, so the text walk
        // below would find nothing; 1080x1920 exact specs give it room for both groups.
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 1080, 1920);
        assertEquals(List.of("Burgers", "Soft drinks"), MenuTest.texts(groups, new ArrayList<>()));

        // Position 0 is "Burgers"; its intent must carry the group id "burgers" and the screen
        // title "Ordering" on to the items screen.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(BrandMenuGroupItemsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("burgers", started.getStringExtra("intent_extra_store_group_id"));
        assertEquals("Ordering", started.getStringExtra("title"));

        BrandMenuGroupItemsActivity items = Robolectric.buildActivity(BrandMenuGroupItemsActivity.class, started).setup().get();
        settle();
        // Only the first two texts are compared: the title passed in the extras, then the group's
        // name.
        assertEquals(List.of("Ordering", "Burgers"), MenuTest.texts(items).subList(0, 2));
        View list = items.findViewById(R.id.group_items_recycler_view);
        // Each item contributes its name, description and price in that order; the second item
        // adds an "Out of stock" label after its price.
        assertEquals(List.of("Classic Burger", "Beef, lettuce, tomato", "$8.50", "Veggie Burger", "Bean patty", "$8.00", "Out of stock"),
                MenuTest.texts(list, new ArrayList<>()));

        View burger = OrderItemDetailTest.find(list, "Classic Burger");
        // The view holding the name may not be clickable itself; performClick returns true only
        // when a listener handled it, so the loop climbs parents until one does.
        while (!burger.performClick()) {
            burger = (View) burger.getParent();
        }
        started = shadowOf(items).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("burgers", started.getStringExtra("intent_extra_store_selected_group_id"));
        Item item = started.getParcelableExtra("intent_extra_store_selected_group_item");
        assertEquals("burger", item.getItemId());

        // The detail screen is idled once instead of settled; its title and price must match the
        // item passed in the extras.
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Classic Burger", ((TextView) detail.findViewById(R.id.item_title)).getText().toString());
        assertEquals("$8.50", ((TextView) detail.findViewById(R.id.item_price)).getText().toString());
    }
}
