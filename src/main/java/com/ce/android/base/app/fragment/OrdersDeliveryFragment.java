/*
 * Binds AddressesService through the application context when the view is created, and unbinds in
 * onDestroyView. Once connected, and on every later resume, it requests the address list with
 * itself as listener. The reply rebuilds the rows in stores_list. An empty delivery list gives one
 * row that opens AddressesActivity. Each address gives a row that stores the address in
 * OrderManager and replaces this fragment with a StoresTabFragment on the back stack.
 */
package com.ce.android.base.app.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.AddressesActivity;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.services.addresses.AddressesListener;
import com.ce.sdk.services.addresses.AddressesService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.Address;
import com.incentivio.sdk.data.jackson.addresses.AddressListResponse;
import com.incentivio.sdk.data.jackson.order.DeliveryInfo;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * The delivery order method: the user's delivery addresses; the one chosen becomes the order's
 * address, and the stores that deliver are listed (StoresTabFragment with this tab's arguments).
 * Without an address the tab says so and opens the user's addresses; back here, the list is read
 * again.
 */
public class OrdersDeliveryFragment extends OrdersBaseFragment implements ServiceConnection, AddressesListener {

    private LinearLayout addressList;
    /**
     * Null until onServiceConnected, which is why onResume checks it before loading.
     */
    private AddressesService service;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stores, container, false);
        addressList = view.findViewById(R.id.stores_list);
        // Bound and unbound through the same application context, as Android requires for a
        // matching unbindService.
        requireContext().getApplicationContext().bindService(new Intent(requireContext(), AddressesService.class),
                this, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onDestroyView() {
        requireContext().getApplicationContext().unbindService(this);
        super.onDestroyView();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The service runs in this process and exposes itself through the LocalBinder.
        service = (AddressesService) ((LocalBinder<?>) binder).getService();
        loadAddresses();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the connection, loading waits for onServiceConnected. Later resumes, such as
        // returning from AddressesActivity, reload the list.
        if (service != null) {
            loadAddresses();
        }
    }

    /** The addresses screen answers to the same service: the listener is set again for each call. */
    private void loadAddresses() {
        service.setAddressesListener(this);
        try {
            service.getAddressList();
        } catch (IncentivioException e) {
            onAddressListError(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onAddressListServiceSuccess(AddressListResponse addressListResponse) {
        if (!isAdded()) {
            return;
        }
        // Cleared first, so a reload replaces the rows instead of adding to them.
        addressList.removeAllViews();
        // When the list is empty, only the add-address row appears, since the loop below adds
        // nothing.
        if (addressListResponse.getDeliveryAddressList().isEmpty()) {
            StoresTabFragment.addRow(addressList, getString(R.string.order_delivery_no_address_text), getString(R.string.my_addresses_add_button), v -> {
                startActivity(new Intent(requireContext(), AddressesActivity.class));
                CommonUtils.makeScreenUpTransitionAnimation(requireActivity());
            });
        }
        for (Address address : addressListResponse.getDeliveryAddressList()) {
            DeliveryInfo deliveryInfo = new DeliveryInfo();
            deliveryInfo.setDeliveryAddress(address);
            // The row title is the first street line, and the subtitle is the one-line address
            // built below.
            StoresTabFragment.addRow(addressList, address.getStreet1(), getFormattedDevilryAddress(deliveryInfo), v -> {
                OrderManager.getOrderManagerInstance().setAddress(address);
                OrderManager.getOrderManagerInstance().setFullAddress(getFormattedDevilryAddress(deliveryInfo));
                OrderManager.getOrderManagerInstance().setAptSuite(address.getAptSuite());
                StoresTabFragment stores = new StoresTabFragment();
                // The stores tab gets this tab's own arguments, so it runs in the same order mode.
                stores.setArguments(getArguments());
                // Replaces whatever sits in this fragment's container. Because of the back stack,
                // Back returns to the address list and recreates its view, which binds the service
                // again.
                getParentFragmentManager().beginTransaction().replace(getId(), stores).addToBackStack(null).commit();
            });
        }
    }

    @Override
    public void onAddressListError(IncentivioException e) {
        if (isAdded()) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription());
        }
    }

    /** The delivery address on one line (street, city, state, postal code; the suite is kept apart). */
    public static String getFormattedDevilryAddress(DeliveryInfo deliveryInfo) {
        Address address = deliveryInfo.getDeliveryAddress();
        StringBuilder sb = new StringBuilder();
        if (address != null) {
            // Parts are taken in this fixed order; the apartment or suite is never included.
            for (String part : new String[]{address.getStreet1(), address.getStreet2(), address.getCity(), address.getState(), address.getPostalCode()}) {
                if (part != null && !part.trim().isEmpty()) {
                    // A comma goes only between non-blank parts, and null or whitespace-only parts
                    // are skipped. For example, parts A, null, C, blank, E give "A, C, E". A null
                    // address gives an empty string.
                    sb.append(sb.length() > 0 ? ", " : "").append(part);
                }
            }
        }
        return sb.toString();
    }
}
