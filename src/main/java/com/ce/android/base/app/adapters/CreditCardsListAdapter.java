package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.incentivio.sdk.data.jackson.payment.CreditCard;

import java.util.List;

/**
 * The rows of the user's saved cards: nickname and last four digits, a mark on the default card.
 * Tapping a row makes that card the default (or, in view mode, views it); its edit button opens
 * the card to edit or delete.
 */
public class CreditCardsListAdapter extends BaseAdapter {

    public interface CreditCardActionsListener {
        /** isForDelete: the card is opened to edit or delete; otherwise it is made the default. */
        void editCreditCard(CreditCard card, boolean isForDelete);

        void viewCard(CreditCard card);
    }

    private final Context context;
    private List<CreditCard> cards;
    private final CreditCardActionsListener listener;
    private final boolean isViewMode;

    public CreditCardsListAdapter(Context context, List<CreditCard> cards, CreditCardActionsListener listener,
            boolean isViewMode) {
        this.context = context;
        this.cards = cards;
        this.listener = listener;
        this.isViewMode = isViewMode;
    }

    public void updateList(List<CreditCard> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public CreditCard getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_credit_card, parent, false);
        final CreditCard card = cards.get(position);
        ((TextView) row.findViewById(R.id.tv_card_nickname)).setText(card.getNickname());
        ((TextView) row.findViewById(R.id.tv_card_number)).setText(
                context.getString(R.string.card_number_masked, card.getLastFour()));
        RadioButton defaultMark = row.findViewById(R.id.rb_default_card);
        defaultMark.setChecked(card.getIsDefault());
        View.OnClickListener select = v -> {
            if (isViewMode) {
                listener.viewCard(card);
            } else {
                listener.editCreditCard(card, false);
            }
        };
        row.setOnClickListener(select);
        defaultMark.setOnClickListener(select);
        row.findViewById(R.id.btn_edit_card).setOnClickListener(v -> listener.editCreditCard(card, true));
        return row;
    }
}
