package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.incentivio.sdk.data.jackson.mobilelist.Item;

import java.util.List;

/**
 * Items recommended before checkout: each can be added (one) or opened; Continue goes on to
 * checkout. After an add it says what was added.
 */
public class RecommendationFragmentBottomSheet extends BottomSheetDialogFragment {

    public interface RecommendationActionListener {
        void continueOrdering();

        void addItemToOrder(Item item, int quantity);

        void viewItemDetailPage(Item item, int quantity);
    }

    private List<Item> recommendationList;
    private RecommendationActionListener actionListener;
    private TextView messageTextView;

    public void setRecommendationList(List<Item> recommendationList) {
        this.recommendationList = recommendationList;
    }

    public void setActionListener(RecommendationActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /** Shows that the item was added, so many of it. */
    public void setMessageData(String itemName, int itemCount) {
        if (messageTextView != null) {
            messageTextView.setText(getString(R.string.recommendation_item_added, itemCount, itemName));
            messageTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (recommendationList == null) {
            // Rebuilt by the system (a rotation, a restored process) without the items and listener
            // the cart set, so it closes; checkout offers them again.
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_recommendation_bottom_sheet, container, false);
        messageTextView = view.findViewById(R.id.recommendation_message);
        LinearLayout items = view.findViewById(R.id.recommendation_items);
        for (Item item : recommendationList) {
            View row = inflater.inflate(R.layout.recommendation_item, items, false);
            TextView title = row.findViewById(R.id.recommendation_item_title);
            title.setText(item.getDisplayInfo().get(0).getTitle());
            title.setOnClickListener(v -> actionListener.viewItemDetailPage(item, 1));
            row.findViewById(R.id.recommendation_item_add).setOnClickListener(v -> actionListener.addItemToOrder(item, 1));
            items.addView(row);
        }
        view.findViewById(R.id.recommendation_continue).setOnClickListener(v -> {
            dismiss();
            actionListener.continueOrdering();
        });
        return view;
    }
}
