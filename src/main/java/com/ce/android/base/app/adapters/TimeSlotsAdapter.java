/*
 * Lists one day's time slots as checkable rows and keeps its own record of the chosen slot.
 * Binding checks a row when its titles match the stored selection; a tap stores the row's slot,
 * redraws every row so the previous check clears, then passes the slot to the listener.
 * setSelectedTimePickerItem lets the owner mark a slot before display.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;

/**
 * The time slots of one day; the selected slot is checked, and a tap hands the slot to the
 * listener.
 */
public class TimeSlotsAdapter extends RecyclerView.Adapter<TimeSlotsAdapter.ViewHolder> {

    public interface TimeSlotsListener {
        void onTimeSlotSelected(TimePickerAdaptor.TimePickerItem timePickerItem);
    }

    private final Context context;
    private final TimePickerAdaptor.TimePickerHeaderItem timePickerHeaderItem;
    private final TimeSlotsListener timeSlotsListener;
    /**
     * Null means nothing is checked; set by setSelectedTimePickerItem or by a tap.
     */
    private TimePickerAdaptor.TimePickerItem selectedTimePickerItem;

    public TimeSlotsAdapter(Context context, TimePickerAdaptor.TimePickerHeaderItem timePickerHeaderItem, TimeSlotsListener timeSlotsListener) {
        this.context = context;
        this.timePickerHeaderItem = timePickerHeaderItem;
        this.timeSlotsListener = timeSlotsListener;
    }

    /**
     * Only stores the item; rows already on screen keep their check state until they are bound
     * again.
     */
    public void setSelectedTimePickerItem(TimePickerAdaptor.TimePickerItem selectedTimePickerItem) {
        this.selectedTimePickerItem = selectedTimePickerItem;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.time_slot_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TimePickerAdaptor.TimePickerItem item = timePickerHeaderItem.timePickerItems.get(position);
        holder.timeSlotText.setText(item.itemTitle);
        // Matched by both titles rather than by reference, so an equal item built elsewhere still
        // checks the row; e.g. ("Today", "12:30") checks only the slot with those same two titles.
        holder.timeSlotText.setChecked(selectedTimePickerItem != null && selectedTimePickerItem.displayTitle.equals(item.displayTitle)
                && selectedTimePickerItem.itemTitle.equals(item.itemTitle));
        holder.itemView.setOnClickListener(v -> {
            selectedTimePickerItem = item;
            // Rebinds all rows so the old row unchecks and the new one checks before the listener
            // runs.
            notifyDataSetChanged();
            timeSlotsListener.onTimeSlotSelected(item);
        });
    }

    @Override
    public int getItemCount() {
        // A null day yields an empty list instead of failing on the field access.
        return timePickerHeaderItem == null ? 0 : timePickerHeaderItem.timePickerItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView timeSlotText;

        ViewHolder(View itemView) {
            super(itemView);
            timeSlotText = itemView.findViewById(R.id.time_slot_text);
        }
    }
}
