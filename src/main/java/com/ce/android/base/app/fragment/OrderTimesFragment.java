/*
 * Shows one header item's time slots in a vertical list and scrolls to the slot that is currently
 * selected. The constructor stores the header item and the slot listener. onCreateView builds the
 * adapter and sets the empty-text visibility once. Each onResume reads the selection held
 * statically by TimePickerFragment, hands it to the adapter, attaches the adapter again and
 * scrolls toward the matching slot.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.TimePickerAdaptor;
import com.ce.android.base.app.adapters.TimeSlotsAdapter;

public class OrderTimesFragment extends Fragment {
    private RecyclerView recyclerViewTimes;
    private TimeSlotsAdapter adapter;
    private TimeSlotsAdapter.TimeSlotsListener timeSlotsListener;

    private TimePickerAdaptor.TimePickerHeaderItem timePickerHeaderItems;
    private TimePickerAdaptor.TimePickerItem selectedTimePickerItem;

    public OrderTimesFragment() {
    }

    public OrderTimesFragment(TimePickerAdaptor.TimePickerHeaderItem timePickerHeaderItems, TimeSlotsAdapter.TimeSlotsListener timeSlotsListener) {
        this.timePickerHeaderItems = timePickerHeaderItems;
        this.timeSlotsListener = timeSlotsListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_order_times, container, false);
        recyclerViewTimes = convertView.findViewById(R.id.recycler_times);
        adapter = new TimeSlotsAdapter(getActivity(), timePickerHeaderItems, timeSlotsListener);
        recyclerViewTimes.setLayoutManager(new LinearLayoutManager(getActivity()));
        convertView.findViewById(R.id.order_times_empty_text).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupAdapter();
    }

    private void setupAdapter() {
        // The adapter is detached first so that the RecyclerView takes it as a new adapter and
        // binds every row again, which draws the selection just copied in.
        if (recyclerViewTimes.getAdapter() != null)
            recyclerViewTimes.setAdapter(null);

        selectedTimePickerItem = TimePickerFragment.selectedTimePickerItem;
        adapter.setSelectedTimePickerItem(selectedTimePickerItem);
        recyclerViewTimes.setAdapter(adapter);
        smoothScrollSelectedItem(recyclerViewTimes);
    }

    private void smoothScrollSelectedItem(RecyclerView recyclerViewTimes){
        if (selectedTimePickerItem == null || timePickerHeaderItems == null || timePickerHeaderItems.timePickerItems == null)
            return;

        // itemNumber counts from 1, so the scroll target is the matching item's 1-based index plus
        // 2. For example, a match on the first item gives itemNumber 1 and scrolls to position 3.
        // A slot matches only when both displayTitle and itemTitle are equal.
        int itemNumber = 0;
        for (TimePickerAdaptor.TimePickerItem item: timePickerHeaderItems.timePickerItems){
            itemNumber += 1;
            if (selectedTimePickerItem.displayTitle.equals(item.displayTitle) && selectedTimePickerItem.itemTitle.equals(item.itemTitle)){
                recyclerViewTimes.smoothScrollToPosition(itemNumber + 2);
                break;
            }

        }
    }
}
