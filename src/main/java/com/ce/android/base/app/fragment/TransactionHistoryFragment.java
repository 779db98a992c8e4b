/*
 * Shows the same order history screen as OrdersHistoryFragment, but its createAdapter override
 * puts the orders in a TransactionHistoryArrayAdaptor.
 */
package com.ce.android.base.app.fragment;

import android.widget.BaseExpandableListAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.adapters.TransactionHistoryArrayAdaptor;
import com.incentivio.sdk.data.jackson.order.Order;

import java.util.List;

/**
 * The transaction history tab: the user's orders as transactions, with their checks and payments.
 */
public class TransactionHistoryFragment extends OrdersHistoryFragment {

    @Override
    protected BaseExpandableListAdapter createAdapter(AppCompatActivity activity, List<Order> orders) {
        TransactionHistoryArrayAdaptor adaptor = new TransactionHistoryArrayAdaptor(activity, orders, this);
        // The fragment is passed to the constructor and also set as the listener, so it must
        // implement that adaptor's listener interface.
        adaptor.setTransactionHistoryAdaptorListener(this);
        return adaptor;
    }
}
