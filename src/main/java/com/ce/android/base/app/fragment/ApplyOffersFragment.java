/*
 * Shows the applicable offers of a response, set beforehand, in a list driven by
 * OrderOffersAdapter. The adapter owns the selection and the chosen points and amount. Apply is
 * enabled once there is a selection, either the offer passed in through setSelectedOffer or one
 * the adapter reports later. Its handler reads the offer at the adapter's selected position from
 * the same list the adapter shows. Both buttons call their listener before closing the dialog.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.OrderOffersAdapter;
import com.incentivio.sdk.data.jackson.order.OrderOffer;
import com.incentivio.sdk.data.jackson.order.OrderOffersResponse;

/**
 * The offers that apply to the order, the applied one selected: Apply hands the selected offer
 * (with the points or amount chosen for it) to the done listener, Remove asks to drop the applied
 * one.
 */
public class ApplyOffersFragment extends DialogFragment {

    public interface ApplyOfferDoneListener {
        void onDoneApplyOffer(OrderOffer orderOffer, int points, double amount);
    }

    public interface RemoveAppliedOfferListener {
        void onRemoveAppliedOffer();
    }

    /**
     * Must be set before the view is created; its applicable offers back both the adapter and the
     * Apply handler.
     */
    private OrderOffersResponse offersResponse;
    private String selectedOfferId;
    private int selectedOfferAmount;
    private ApplyOfferDoneListener applyOfferDoneListener;
    private RemoveAppliedOfferListener removeAppliedOfferListener;

    public void setOffersResponse(OrderOffersResponse offersResponse) {
        this.offersResponse = offersResponse;
    }

    /**
     * The offer already applied, if any: its id lets the adapter preselect it, and a non-null id
     * shows Remove.
     */
    public void setSelectedOffer(String selectedOfferId, int selectedOfferAmount) {
        this.selectedOfferId = selectedOfferId;
        this.selectedOfferAmount = selectedOfferAmount;
    }

    public void setApplyOfferDoneListener(ApplyOfferDoneListener applyOfferDoneListener) {
        this.applyOfferDoneListener = applyOfferDoneListener;
    }

    public void setRemoveAppliedOfferListener(RemoveAppliedOfferListener removeAppliedOfferListener) {
        this.removeAppliedOfferListener = removeAppliedOfferListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_offers, container, false);
        View apply = view.findViewById(R.id.apply_offers_apply_button);
        OrderOffersAdapter adapter = new OrderOffersAdapter(getContext(), offersResponse.getApplicableOffers(),
                selectedOfferId, selectedOfferAmount, () -> apply.setEnabled(true));
        ListView list = view.findViewById(R.id.apply_offers_list);
        list.setAdapter(adapter);
        // Tapping an offer's row selects it (its radio button only shows the selection).
        list.setOnItemClickListener((parent, row, position, id) -> adapter.setSelectedPosition(position));
        // A negative position means nothing matched the applied offer, so Apply starts disabled.
        apply.setEnabled(adapter.getSelectedPosition() >= 0);
        apply.setOnClickListener(v -> {
            applyOfferDoneListener.onDoneApplyOffer(offersResponse.getApplicableOffers().get(adapter.getSelectedPosition()),
                    adapter.getSelectedPoints(), adapter.getSelectedAmount());
            dismiss();
        });
        View remove = view.findViewById(R.id.apply_offers_remove_button);
        // Remove appears only when an offer is already applied.
        remove.setVisibility(selectedOfferId != null ? View.VISIBLE : View.GONE);
        remove.setOnClickListener(v -> {
            removeAppliedOfferListener.onRemoveAppliedOffer();
            dismiss();
        });
        return view;
    }
}
