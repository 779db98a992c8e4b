/*
 * Inflates a layout whose Done button forwards to a listener the host sets through
 * setOrderAuthenticationMoreInfoListener. The listener lives only in a field, not in the
 * arguments. The click handler calls it directly, so the host must set it before Done can be
 * tapped.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ce.android.base.app.R;

/**
 * Shown after signing in at checkout; Done goes on to checkout.
 */
public class OrderAuthenticationMoreFragment extends BaseFragment {

    /**
     * Kept only in memory, so a recreated fragment has no listener until the host sets it again.
     */
    private OrderAuthenticationMoreInfoListener orderAuthenticationMoreInfoListener;

    public void setOrderAuthenticationMoreInfoListener(OrderAuthenticationMoreInfoListener orderAuthenticationMoreInfoListener) {
        this.orderAuthenticationMoreInfoListener = orderAuthenticationMoreInfoListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_authentication_more, container, false);
        // The field is read at click time, not here, so setting the listener after the view exists
        // still works.
        view.findViewById(R.id.order_authentication_more_done).setOnClickListener(v -> orderAuthenticationMoreInfoListener.onDoneButtonClicked());
        return view;
    }

    public interface OrderAuthenticationMoreInfoListener {
        void onDoneButtonClicked();
    }
}
