/*
 * Drives TimePickerFragment in a bare AppCompatActivity and reads its pager of day pages and their
 * time lists. One test gets a store from the backend through a bound OrderLocationService. The
 * others build stores from JSON whose open and close times choose the case. Every view change is
 * followed by idling the main looper so the fragment transactions run. The public pick and
 * currentTimes helpers find the page that is showing, by the child fragment that is resumed, and
 * tap a slot on it.
 */
package com.ce.android.base.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ce.android.base.app.R;
import com.ce.sdk.BackendTest;
import com.ce.sdk.services.order.OrderLocationDetailListener;
import com.ce.sdk.services.order.OrderLocationService;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Order times: the time picker, given a store from the backend, lists its pickup times a day a page
 * (OrderTimesFragment each) from its hours; a day without slots says so. Picking one is the stores
 * tab's test.
 */
public class OrderTimesTest extends BackendTest {

    @Test
    public void aStoresPickupTimesRunFromItsOpeningToItsClosingEveryQuarterHour() throws Exception {
        // A one-element array lets the anonymous listener hand the store out of its callback.
        Store[] store = new Store[1];
        OrderLocationService service = bind(OrderLocationService.class);
        service.setOrderLocationDetailListener(new OrderLocationDetailListener() {
            public void onOrderLocationDetailSuccess(Store s) { store[0] = s; }
            public void onOrderLocationDetailError(IncentivioException e) { }
        });
        service.getOrderLocationsDetail("store-1");
        // run lets the service's backend call finish and the listener fire; store[0] stays null
        // until it does.
        run();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Both the store and the order type go in through newInstance before show attaches the
        // dialog.
        TimePickerFragment picker = TimePickerFragment.newInstance(store[0], OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP);
        picker.show(activity.getSupportFragmentManager(), TimePickerFragment.TAG);
        ShadowLooper.idleMainLooper();

        // Tomorrow's page holds the whole day: 8:00 AM to 9:45 PM every 15 minutes.
        ViewPager pager = picker.requireView().findViewById(R.id.time_picker_pager);
        // The last page is used because the assertion below expects it to be tomorrow's.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        assertEquals("Tomorrow", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        RecyclerView times = currentTimes(picker);
        List<String> texts = new ArrayList<>();
        // Only rows the RecyclerView has laid out are children, so texts checks just the first
        // slots.
        for (int i = 0; i < times.getChildCount(); i++) {
            texts.add(((TextView) times.getChildAt(i)).getText().toString());
        }
        assertEquals("8:00 AM", texts.get(0));
        assertEquals("8:15 AM", texts.get(1));
        // The full count comes from the adapter instead: 8:00 AM plus 55 quarter-hour steps
        // reaches 9:45 PM, giving 56 slots.
        assertEquals(56, times.getAdapter().getItemCount());
    }

    @Test
    public void aStoreWithoutSlotsSaysSoOnEachDay() throws Exception {
        // With openTime equal to closeTime the span is empty, so no day gets a slot.
        Store closed = new ObjectMapper().readValue("{\"storeId\":\"store-3\",\"openTime\":\"08:00\",\"closeTime\":\"08:00\"}", Store.class);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TimePickerFragment picker = TimePickerFragment.newInstance(closed, OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP);
        picker.show(activity.getSupportFragmentManager(), TimePickerFragment.TAG);
        ShadowLooper.idleMainLooper();
        ViewPager pager = picker.requireView().findViewById(R.id.time_picker_pager);
        // The loop checks the pages at indexes 0 and 1.
        for (int day = 0; day < 2; day++) {
            pager.setCurrentItem(day);
            ShadowLooper.idleMainLooper();
            // The empty message is looked up in the list's parent, next to the list it stands in
            // for.
            View empty = ((View) currentTimes(picker).getParent()).findViewById(R.id.order_times_empty_text);
            assertTrue(empty.isShown());
            assertEquals("No times left to order for on this day.", ((TextView) empty).getText().toString());
        }
    }

    @Test
    public void aPickerTheSystemRebuildsWithoutItsSlotsCloses() throws Exception {
        Store store = new ObjectMapper().readValue("{\"storeId\":\"store-3\",\"openTime\":\"08:00\",\"closeTime\":\"22:00\"}", Store.class);
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        TimePickerFragment.newInstance(store, OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP)
                .show(screen.get().getSupportFragmentManager(), TimePickerFragment.TAG);
        ShadowLooper.idleMainLooper();
        // recreate destroys the activity and rebuilds it and its fragments from saved state, the
        // way the system does.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        // The rebuilt screen must hold no picker under the tag.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(TimePickerFragment.TAG));
    }

    /** Shows the day's page and taps its slot, as the user picks a time. */
    public static void pick(TimePickerFragment picker, int day, int slot) {
        ViewPager pager = picker.requireView().findViewById(R.id.time_picker_pager);
        pager.setCurrentItem(day);
        ShadowLooper.idleMainLooper();
        currentTimes(picker).getChildAt(slot).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The times list of the page shown: the day fragment the pager has resumed. */
    public static RecyclerView currentTimes(TimePickerFragment picker) {
        // The day pages are child fragments of the picker; the first resumed one is taken as the
        // page shown, and null comes back when none is resumed.
        for (Fragment page : picker.getChildFragmentManager().getFragments()) {
            if (page.isResumed()) {
                return page.requireView().findViewById(R.id.recycler_times);
            }
        }
        return null;
    }
}
