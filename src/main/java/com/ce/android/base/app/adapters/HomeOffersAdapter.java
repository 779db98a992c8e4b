/*
 * Shows offers and messages together in one list. Each one is wrapped in a HomeOffersItem that
 * keeps its title, short text and "new" flag, plus the original object for the detail screen.
 * Binding draws the badge and texts; taps and long presses are passed to an optional listener.
 * getDetailIntent builds the screen to open from the wrapped object's kind.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MessageDetailActivity;
import com.ce.android.base.app.activity.OfferDetailActivity;
import com.ce.android.base.app.util.CommonUtils;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferResponse;
import com.incentivio.sdk.data.jackson.message.DistributedMessageResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Rows of the home and messages tabs: an offer or a message, with its title, its short text and
 * a mark while it is new (an offer not yet seen, a message not yet read); each opens its detail screen.
 */
public class HomeOffersAdapter extends RecyclerView.Adapter<HomeOffersAdapter.ViewHolder> {

    /**
     * One row and the offer or message it shows.
     */
    public static class HomeOffersItem implements Serializable {
        private final String title;
        private final String description;
        /**
         * Fixed when the row is made: offers are new while their status is "DISTRIBUTED", messages
         * while it is "NEW". A later status change needs a new HomeOffersItem.
         */
        private final boolean isNew;
        /**
         * The wrapped offer or message, kept as Serializable so the whole row stays serializable.
         */
        private final Serializable item;

        public HomeOffersItem(DistributedOfferResponse offer) {
            this(offer.getTitle(), offer.getDescription(), "DISTRIBUTED".equals(offer.getStatus()), offer);
        }

        public HomeOffersItem(DistributedMessageResponse message) {
            this(message.getTitle(), message.getShortDescription(), "NEW".equals(message.getStatus()), message);
        }

        private HomeOffersItem(String title, String description, boolean isNew, Serializable item) {
            this.title = title;
            this.description = description;
            this.isNew = isNew;
            this.item = item;
        }

        public boolean isNew() {
            return isNew;
        }

        public Serializable getItem() {
            return item;
        }

        /**
         * Opens the offer's or the message's detail screen with the extras it reads.
         */
        public Intent getDetailIntent(Context context) {
            // The wrapped object's type chooses the screen; anything that is not a message is
            // taken to be an offer.
            if (item instanceof DistributedMessageResponse) {
                DistributedMessageResponse message = (DistributedMessageResponse) item;
                return new Intent(context, MessageDetailActivity.class).putExtra("MessageID", message.getMessageId())
                        .putExtra("distributed_message_id", message.getDistributedMessageId());
            }
            DistributedOfferResponse offer = (DistributedOfferResponse) item;
            return new Intent(context, OfferDetailActivity.class).putExtra("OfferID", offer.getOfferId())
                    .putExtra("distributed_offer_id", offer.getDistributedOfferId())
                    .putExtra("offer_status", offer.getStatus() != null && offer.getStatus().contains("EXPIRED") ? "EXPIRED" : offer.getStatus())
                    .putExtra("offer_selected_content", CommonUtils.getSelectedOffer(offer, offer.getCode(), offer.getCodeFormat()));
        }
    }

    public interface HomeOffersItemListener {
        void onItemClicked(HomeOffersItem item);

        void onItemLongClicked(HomeOffersItem item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView badge;
        final TextView title;
        final TextView description;

        ViewHolder(View view) {
            super(view);
            badge = view.findViewById(R.id.tab_list_item_badge);
            title = view.findViewById(R.id.tab_list_item_title);
            description = view.findViewById(R.id.tab_list_item_description);
        }
    }

    /**
     * Used as given; the adapter neither copies nor changes it.
     */
    private final List<HomeOffersItem> items;
    private final HomeOffersItemListener listener;

    /**
     * @param listener told of taps and long presses on a row; null leaves the rows inert
     */
    public HomeOffersAdapter(List<HomeOffersItem> items, HomeOffersItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HomeOffersItem item = items.get(position);
        // Visibility is set both ways on every bind, so recycled holders do not carry a badge
        // over.
        holder.badge.setVisibility(item.isNew ? View.VISIBLE : View.GONE);
        holder.title.setText(item.title);
        holder.description.setText(item.description);
        // The listener is final, so every holder gets the same treatment and a recycled holder
        // never keeps a handler it should not have.
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> listener.onItemClicked(item));
            holder.itemView.setOnLongClickListener(v -> {
                listener.onItemLongClicked(item);
                // Returning true consumes the long press, so a tap is not also reported for the
                // same touch.
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
