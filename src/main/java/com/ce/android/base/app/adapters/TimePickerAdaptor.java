/*
 * Feeds a tabbed day picker: each TimePickerHeaderItem becomes one page whose tab title is its
 * headerTitle, and getItem builds a fresh OrderTimesFragment for that day with the shared
 * TimeSlotsListener, so a slot tapped on any day reaches the same listener. TimePickerItem and
 * TimePickerHeaderItem are the plain data the pages and TimeSlotsAdapter read.
 */
package com.ce.android.base.app.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ce.android.base.app.fragment.OrderTimesFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The days of the time picker, one page each: a page lists that day's time slots.
 */
public class TimePickerAdaptor extends FragmentStatePagerAdapter {

    /** One time slot: its day's title, its own title and its time (null for as soon as possible). */
    public static class TimePickerItem {
        /**
         * TimeSlotsAdapter checks a slot by comparing displayTitle and itemTitle, not calendar, so
         * a selected item needs both titles non-null.
         */
        public String displayTitle;
        public String itemTitle;
        public Calendar calendar;

        public TimePickerItem(String displayTitle, String itemTitle, Calendar calendar) {
            this.displayTitle = displayTitle;
            this.itemTitle = itemTitle;
            this.calendar = calendar;
        }
    }

    /** One day and its time slots. */
    public static class TimePickerHeaderItem {
        public String headerTitle;
        /**
         * Starts empty; callers fill it after construction, and TimeSlotsAdapter reads it by
         * position.
         */
        public List<TimePickerItem> timePickerItems = new ArrayList<>();

        public TimePickerHeaderItem(String headerTitle) {
            this.headerTitle = headerTitle;
        }
    }

    private final List<TimePickerHeaderItem> timePickerHeaderItems;
    private final TimeSlotsAdapter.TimeSlotsListener timeSlotsListener;

    public TimePickerAdaptor(FragmentManager fragmentManager, List<TimePickerHeaderItem> timePickerHeaderItems,
                             TimeSlotsAdapter.TimeSlotsListener timeSlotsListener) {
        // With this behavior only the visible page's fragment is resumed; neighbouring pages the
        // pager keeps stay at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.timePickerHeaderItems = timePickerHeaderItems;
        this.timeSlotsListener = timeSlotsListener;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new fragment each time the pager asks for a page, every one sharing the same listener
        // instance.
        return new OrderTimesFragment(timePickerHeaderItems.get(position), timeSlotsListener);
    }

    @Override
    public int getCount() {
        return timePickerHeaderItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return timePickerHeaderItems.get(position).headerTitle;
    }
}
