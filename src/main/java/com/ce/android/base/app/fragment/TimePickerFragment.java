package com.ce.android.base.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.TimePickerAdaptor;
import com.ce.android.base.app.util.CommonUtils;
import com.google.android.material.tabs.TabLayout;
import com.incentivio.sdk.data.jackson.stores.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick when an order is to be ready: a page per day (today, tomorrow) lists the
 * store's time slots, every 15 minutes from its opening to its closing time, today's from the
 * next slot on and led by "as soon as possible" (with the ASAP time known for the order type) when
 * the store offers it for the order type; a day without slots says so. The picked time (null for
 * as soon as possible) is handed to the listener.
 */
public class TimePickerFragment extends DialogFragment {

    public static final String TAG = "time_picker_fragment_tag";
    private static final int SLOT_MINUTES = 15;

    public interface TimePickerListener {
        void onTimePicked(Calendar time);
    }

    /** The slot picked last; the day pages check it. */
    public static TimePickerAdaptor.TimePickerItem selectedTimePickerItem;

    private TimePickerListener timePickerListener;

    public static TimePickerFragment newInstance(Store store, OrdersBaseFragment.OrderType orderType) {
        TimePickerFragment fragment = new TimePickerFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("location.store", store);
        arguments.putSerializable("order_type", orderType);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setTimePickerListener(TimePickerListener timePickerListener) {
        this.timePickerListener = timePickerListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (a rotation, a restored process), the picker has lost the listener
        // its opener set and its day pages their slots, so it closes; the store opens it again.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_picker, container, false);
        Store store = requireArguments().getParcelable("location.store");
        OrdersBaseFragment.OrderType orderType = (OrdersBaseFragment.OrderType) requireArguments().getSerializable("order_type");
        ViewPager pager = view.findViewById(R.id.time_picker_pager);
        pager.setAdapter(new TimePickerAdaptor(getChildFragmentManager(), getHeaderItems(store, orderType), item -> {
            selectedTimePickerItem = item;
            if (timePickerListener != null) {
                timePickerListener.onTimePicked(item.calendar);
            }
            dismiss();
        }));
        ((TabLayout) view.findViewById(R.id.time_picker_tabs)).setupWithViewPager(pager);
        return view;
    }

    private List<TimePickerAdaptor.TimePickerHeaderItem> getHeaderItems(Store store, OrdersBaseFragment.OrderType orderType) {
        List<TimePickerAdaptor.TimePickerHeaderItem> headerItems = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        for (int day = 0; day < 2; day++) {
            TimePickerAdaptor.TimePickerHeaderItem header = new TimePickerAdaptor.TimePickerHeaderItem(
                    getString(day == 0 ? R.string.time_picker_item_title_today_text : R.string.time_picker_item_title_tomorrow_text));
            if (day == 0 && (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY ? store.isDeliveryAsapSupported() : store.isPickupAsapSupported())) {
                header.timePickerItems.add(new TimePickerAdaptor.TimePickerItem(header.headerTitle,
                        getString(R.string.time_picker_item_as_soon_as_possible_text) + CommonUtils.getFormattedAsapDuration(requireContext(), true), null));
            }
            Calendar slot = atTime(now, day, store.getOpenTime());
            Calendar close = atTime(now, day, store.getCloseTime());
            for (; slot.before(close); slot.add(Calendar.MINUTE, SLOT_MINUTES)) {
                if (slot.after(now)) {
                    header.timePickerItems.add(new TimePickerAdaptor.TimePickerItem(header.headerTitle,
                            new SimpleDateFormat("h:mm a", Locale.getDefault()).format(slot.getTime()), (Calendar) slot.clone()));
                }
            }
            headerItems.add(header);
        }
        return headerItems;
    }

    /** The day so many days after now, at the given "HH:mm". */
    private static Calendar atTime(Calendar now, int days, String time) {
        Calendar calendar = (Calendar) now.clone();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static boolean isToday(Calendar calendar) {
        return isDaysFromToday(calendar, 0);
    }

    public static boolean isTomorrow(Calendar calendar) {
        return isDaysFromToday(calendar, 1);
    }

    private static boolean isDaysFromToday(Calendar calendar, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        return calendar != null && day.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }

    /** A time as the order screens show it: "Today, 12:30 PM", "Tomorrow, 8:00 AM" or "12/24, 8:00 AM". */
    public static String getItemDisplayTitle(Calendar calendar, Context context) {
        String time = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(calendar.getTime());
        if (isToday(calendar)) {
            return context.getString(R.string.time_picker_item_title_today_text) + ", " + time;
        } else if (isTomorrow(calendar)) {
            return context.getString(R.string.time_picker_item_title_tomorrow_text) + ", " + time;
        }
        return new SimpleDateFormat("MM/dd", Locale.getDefault()).format(calendar.getTime()) + ", " + time;
    }
}
