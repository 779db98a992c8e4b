/*
 * Shows two lists, messages then offers, as one run of rows with a delete button each. Positions
 * below the message count index messages, and the rest index offers after that count is
 * subtracted. The delete button reports only the position, so the listener must map it back
 * through getMessageCount.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.swipe.interfaces.SwipeToDeleteListener;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.incentivio.sdk.data.jackson.message.DistributedMessageResponse;

import java.util.List;

/**
 * Rows of the check-in results: the messages first, then the offers, each with its title, its
 * short text and a delete action.
 */
public class CheckInResultArrayAdaptor extends BaseAdapter {

    private final Context context;
    /**
     * Either list may be null; it is then counted as empty.
     */
    private final List<DistributedMessageResponse> messages;
    private final List<DistributedOfferResponse> offers;
    /**
     * Optional. It is read when the button is clicked, so it can be set after rows are bound.
     */
    private SwipeToDeleteListener swipeToDeleteListener;

    public CheckInResultArrayAdaptor(Context context, List<DistributedMessageResponse> messages, List<DistributedOfferResponse> offers) {
        this.context = context;
        this.messages = messages;
        this.offers = offers;
    }

    public void setSwipeToDeleteListener(SwipeToDeleteListener swipeToDeleteListener) {
        this.swipeToDeleteListener = swipeToDeleteListener;
    }

    public int getMessageCount() {
        return messages == null ? 0 : messages.size();
    }

    public boolean isOfferExpired(DistributedOfferResponse offer) {
        // True for any status containing "EXPIRED"; a null status counts as not expired.
        return offer.getStatus() != null && offer.getStatus().contains("EXPIRED");
    }

    @Override
    public int getCount() {
        // For example, 2 messages and 3 offers make 5 rows.
        return getMessageCount() + (offers == null ? 0 : offers.size());
    }

    @Override
    public Object getItem(int position) {
        // With 2 messages, position 3 is an offer: offers.get(3 - 2), the second offer.
        return position < getMessageCount() ? messages.get(position) : offers.get(position - getMessageCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; all fields and the delete listener are set again below, so
        // nothing from the earlier item remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.check_in_result_row, parent, false);
        Object item = getItem(position);
        TextView title = row.findViewById(R.id.check_in_result_row_title);
        TextView description = row.findViewById(R.id.check_in_result_row_description);
        if (item instanceof DistributedMessageResponse) {
            title.setText(((DistributedMessageResponse) item).getTitle());
            description.setText(((DistributedMessageResponse) item).getShortDescription());
        } else {
            title.setText(((DistributedOfferResponse) item).getTitle());
            description.setText(((DistributedOfferResponse) item).getDescription());
        }
        // The position captured here is passed to the listener as is.
        row.findViewById(R.id.check_in_result_row_delete).setOnClickListener(v -> {
            if (swipeToDeleteListener != null) {
                swipeToDeleteListener.onSwipeToDeleteItemClicked(v, position);
            }
        });
        return row;
    }
}
