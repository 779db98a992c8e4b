/*
 * Binds three services through the application context, all with this fragment as the single
 * ServiceConnection, and tells them apart as each connects. The store-list service starts the
 * store query at once; the order and ASAP services are only kept for later. Listed stores become
 * rows. A tap, or the store passed in the arguments, runs openStore, which in MENU mode may ask
 * the server for the ASAP duration before showing the time picker. The picked time builds an Order
 * that is created or updated, and success records the order ID and store in the OrderManager
 * singleton before leaving.
 */
package com.ce.android.base.app.fragment;

import com.ce.android.base.app.activity.GroupListingActivity;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.OrderManager;
import com.ce.sdk.services.order.CreateOrderService;
import com.ce.sdk.services.order.OrderAvailabilityAsapListener;
import com.ce.sdk.services.order.OrderAvailabilityAsapService;
import com.ce.sdk.services.order.OrderCreationListener;
import com.ce.sdk.services.stores.StoreListListener;
import com.ce.sdk.services.stores.StoreListService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.order.CreateOrderResponse;
import com.incentivio.sdk.data.jackson.order.DeliveryInfo;
import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.data.jackson.order.OrderAvailabilityAsapResponse;
import com.incentivio.sdk.data.jackson.order.OrderStatus;
import com.incentivio.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.data.jackson.stores.StoreListResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The store list: the client's stores from the backend, nearest first from the position in its
 * arguments ("store_delivery location_lat"/"_log"), or from the device's last known location when
 * none was given; for delivery ("order_type") only the stores that deliver. In MENU mode choosing
 * a store (or the store the orders tab was opened with, "location.store", when it delivers or the
 * order is a pickup) offers its times; the pick becomes the order's type and requested time on the
 * server (the open order of that store changed, otherwise a new one), then the menu opens, or with
 * "intent_extra_change_pickup_time" the screen that asked gets RESULT_OK.
 */
public class StoresTabFragment extends Fragment implements ServiceConnection, StoreListListener,
        OrderCreationListener, OrderAvailabilityAsapListener {

    public enum StoresFragmentMode {
        MENU, LOCATION
    }

    /**
     * The container that receives the rows; it is emptied on each list result.
     */
    private LinearLayout storesList;
    private CreateOrderService createOrderService;
    private OrderAvailabilityAsapService orderAvailabilityAsapService;
    /**
     * The store being ordered from. openStore sets it, and the time picker, the order request and
     * the success handler read it, so those steps rely on openStore running first.
     */
    private Store store;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stores, container, false);
        storesList = view.findViewById(R.id.stores_list);
        // The same connection object is passed to all three binds, and onDestroyView unbinds that
        // one object.
        requireContext().getApplicationContext().bindService(new Intent(requireContext(), StoreListService.class),
                this, Context.BIND_AUTO_CREATE);
        requireContext().getApplicationContext().bindService(new Intent(requireContext(), CreateOrderService.class),
                this, Context.BIND_AUTO_CREATE);
        requireContext().getApplicationContext().bindService(new Intent(requireContext(), OrderAvailabilityAsapService.class),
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
        // The binder is cast to the library's LocalBinder. Anything that is neither order service
        // is taken to be the store-list service, and only that one starts work here.
        Object bound = ((LocalBinder<?>) binder).getService();
        if (bound instanceof CreateOrderService) {
            createOrderService = (CreateOrderService) bound;
            return;
        } else if (bound instanceof OrderAvailabilityAsapService) {
            orderAvailabilityAsapService = (OrderAvailabilityAsapService) bound;
            return;
        }
        StoreListService service = (StoreListService) bound;
        service.setStoreListListener(this);
        // Missing arguments act as an empty Bundle, where getDouble returns 0.0.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        double latitude = arguments.getDouble("store_delivery location_lat");
        double longitude = arguments.getDouble("store_delivery location_log");
        // A position of exactly 0,0 counts as none given. If there is no last known location
        // either, the query still runs with 0,0.
        if (latitude == 0 && longitude == 0) {
            LocationUtil.getInstance().initializeLocationServices(requireContext(), false, false);
            Location location = LocationUtil.getInstance().getLastKnownLocation();
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
        try {
            service.getStores(latitude, longitude);
        } catch (IncentivioException e) {
            onStoreListError(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /** For delivery only the stores that deliver are offered. */
    private boolean isOffered(Store store) {
        // Pickup, or any order-type argument other than delivery, offers every store. Delivery
        // keeps only stores that support ASAP delivery.
        return orderType() != OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY || store.isDeliveryAsapSupported();
    }

    @Override
    public void onStoreListSuccess(StoreListResponse storeListResponse) {
        if (!isAdded()) {
            return;
        }
        // Rows are rebuilt from scratch, so a second result replaces the list rather than adding
        // to it.
        storesList.removeAllViews();
        for (Store store : storeListResponse.getStores()) {
            if (!isOffered(store)) {
                continue;
            }
            // A positive distance shows the address with the distance; a distance of 0 or less
            // shows the address alone.
            addRow(storesList, store.getTitle(), store.getDistance() > 0
                    ? getString(R.string.store_list_item_description, store.getAddress(), store.getDistance()) : store.getAddress(), v -> openStore(store));
        }
        // The passed store is opened after the rows are built, under the same delivery filter,
        // whether or not it appears in the returned list.
        Store sent = getArguments() != null ? getArguments().getParcelable("location.store") : null;
        if (sent != null && isOffered(sent)) {
            openStore(sent);
        }
    }

    /** A row of the list: its title and description; a tap calls the listener. */
    static void addRow(LinearLayout list, String title, String description, View.OnClickListener listener) {
        // Inflated with the list as parent but not attached, so the row gets the list's layout
        // params before addView attaches it.
        View row = LayoutInflater.from(list.getContext()).inflate(R.layout.tab_list_item, list, false);
        row.findViewById(R.id.tab_list_item_badge).setVisibility(View.GONE);
        ((TextView) row.findViewById(R.id.tab_list_item_title)).setText(title);
        ((TextView) row.findViewById(R.id.tab_list_item_description)).setText(description);
        row.setOnClickListener(listener);
        list.addView(row);
    }

    private OrdersBaseFragment.OrderType orderType() {
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        // Anything other than an explicit delivery value, a missing argument included, counts as
        // pickup.
        return arguments.getSerializable("order_type") == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                ? OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY : OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP;
    }

    /** The current order is this store's: its time is changed rather than a new order made. */
    private boolean isStoresOrder(Store store) {
        // True only when an order ID exists and the selected store has the same store ID as this
        // one.
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        return orderManager.hasOrderID() && orderManager.getSelectedStore() != null
                && store.getStoreId().equals(orderManager.getSelectedStore().getStoreId());
    }

    /**
     * MENU mode sets the order type and offers the store's times, with the ASAP time the server
     * gives for an open order of the store.
     */
    private void openStore(Store store) {
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        // Outside MENU mode, meaning LOCATION or a missing mode, opening a store does nothing.
        if (arguments.getSerializable("store_fragment_mode_type") == StoresFragmentMode.MENU) {
            this.store = store;
            // The order type is set first, before the picker or the ASAP request runs.
            OrderManager.getOrderManagerInstance().setOrderType(orderType());
            // The ASAP check runs only for an existing order of this store with the ASAP service
            // already bound. Otherwise the picker opens straight away, with no request.
            if (!isStoresOrder(store) || orderAvailabilityAsapService == null) {
                showTimes();
                return;
            }
            try {
                orderAvailabilityAsapService.setOrderAvailabilityAsapListener(this);
                // The picker opens on success and on failure alike, so a failed check only skips
                // storing a new ASAP duration.
                orderAvailabilityAsapService.checkOrderAvailabilityAsap(store.getStoreId(), OrderManager.getOrderManagerInstance().getAddress(),
                        OrderManager.getOrderManagerInstance().getOrderID(), orderType().toString());
            } catch (IncentivioException e) {
                orderAvailabilityAsapError(e);
            }
        }
    }

    private void showTimes() {
        // Built from the current store and order type; the method reference sends the picked time
        // back to onTimePicked.
        TimePickerFragment picker = TimePickerFragment.newInstance(store, orderType());
        picker.setTimePickerListener(this::onTimePicked);
        picker.show(getParentFragmentManager(), TimePickerFragment.TAG);
    }

    @Override
    public void orderAvailabilityAsapSuccess(OrderAvailabilityAsapResponse response) {
        // The duration is stored under the current order type, delivery or pickup.
        if (orderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
            IncentivioAplication.getIncentivioAplicationInstance().setAsapDeliveryDuration(response.getAsapDuration());
        } else {
            IncentivioAplication.getIncentivioAplicationInstance().setAsapPickUpDuration(response.getAsapDuration());
        }
        showTimes();
    }

    @Override
    public void orderAvailabilityAsapError(IncentivioException exception) {
        showTimes();
    }

    /** The picked time (null: as soon as possible) and the order type go to the server with the order. */
    private void onTimePicked(Calendar time) {
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        boolean delivery = orderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY;
        // Only the field matching the order type keeps the time and the other is cleared, so an
        // earlier pickup time does not remain on a delivery order.
        orderManager.setPickupTime(delivery ? null : time);
        orderManager.setDeliveryTime(delivery ? time : null);
        // Formatted in the device's time zone, with no offset and a 24-hour clock, so 9:05 pm
        // local ends in T21:05:00. A null time (as soon as possible) leaves it null.
        orderManager.setRequestedFulFillTime(time == null ? null
                : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(time.getTime()));
        Order order = new Order();
        order.setClientId(IncentivioAplication.getIncentivioAplicationInstance().getClientID());
        order.setLocationId(store.getStoreId());
        order.setStatus(OrderStatus.OPEN);
        order.setOrderType(orderType().toString());
        order.setRequestedFulfillTime(orderManager.getRequestedFulFillTime());
        // A delivery address is attached only to delivery orders.
        if (delivery) {
            DeliveryInfo deliveryInfo = new DeliveryInfo();
            deliveryInfo.setDeliveryAddress(orderManager.getAddress());
            order.setDelivery(deliveryInfo);
        }
        // requireArguments throws when the fragment has no arguments. The preset applies only when
        // the flag is set and a preset is present.
        PresetOrderConfig preset = requireArguments().getParcelable("easy_order_key");
        if (requireArguments().getBoolean("is_easy_order") && preset != null) {
            order.setPresetOrderId(preset.getPresetOrderConfigId());
            orderManager.setEasyOrder(true);
            orderManager.setPresetOrderConfig(preset);
        }
        try {
            createOrderService.setOrderCreationListener(this);
            // The order is updated when it already belongs to this store and created otherwise;
            // after a new order is created, its ID replaces the old one on success.
            if (isStoresOrder(store)) {
                createOrderService.updateOrder(orderManager.getOrderID(), order);
            } else {
                createOrderService.createOrder(order);
            }
        } catch (IncentivioException e) {
            onOrderCreationError(e);
        }
    }

    @Override
    public void onOrderCreationSuccess(CreateOrderResponse createOrderResponse) {
        // The returned ID and this store become current, so a later isStoresOrder for this store
        // is true.
        OrderManager.getOrderManagerInstance().setOrderID(createOrderResponse.getOrderId());
        OrderManager.getOrderManagerInstance().setSelectedStore(store);
        Bundle arguments = requireArguments();
        // When opened to change the time, the screen returns RESULT_OK and finishes. Otherwise the
        // menu opens for this store and this activity is not finished.
        if (arguments.getBoolean("intent_extra_change_pickup_time")) {
            requireActivity().setResult(Activity.RESULT_OK);
            requireActivity().finish();
        } else {
            startActivity(new Intent(requireContext(), GroupListingActivity.class)
                    .putExtra("location.store", store)
                    .putExtra("intent_extra_store_has_order_capability", arguments.getBoolean("intent_extra_store_has_order_capability", true))
                    .putExtra("is_menu_browsing", arguments.getBoolean("is_menu_browse")));
        }
    }

    @Override
    public void onOrderCreationError(IncentivioException exception) {
        // Order errors reuse the store-list alert.
        onStoreListError(exception);
    }

    @Override
    public void onStoreListError(IncentivioException exception) {
        // The alert is shown only while the fragment is attached.
        if (isAdded()) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription());
        }
    }
}
