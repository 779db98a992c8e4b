package com.ce.android.base.app.fragment;

import com.ce.android.base.app.activity.ViewOrderCart;
import android.content.Context;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.OrdersHistoryArrayAdaptor;
import com.ce.android.base.app.adapters.TransactionHistoryArrayAdaptor;
import com.ce.android.base.app.adapters.TransactionHistoryItemArrayAdapter;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.sdk.services.order.OrderHistoryListener;
import com.ce.sdk.services.order.OrderHistoryService;
import com.ce.sdk.services.order.OrderImHereListener;
import com.ce.sdk.services.order.OrderImHereService;
import com.ce.sdk.services.order.OrderLocationDetailListener;
import com.ce.sdk.services.order.OrderLocationService;
import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.data.jackson.order.OrderHistoryResponse;
import com.incentivio.sdk.data.jackson.order.OrderItem;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.ArrayList;
import java.util.List;

/**
 * The past orders tab: the orders the user placed (OrderHistoryService), one expandable group each.
 * Reorder copies an order on the server (the adapter calls CopyOrderService) and opens the copy in
 * the cart. Orders without items are left out (the adapters title a group by its first item); with
 * none left the empty text shows. TransactionHistoryFragment lists the same orders as transactions.
 */
public class OrdersHistoryFragment extends BaseFragment implements OrderHistoryListener,
        OrdersHistoryArrayAdaptor.OrderHistoryAdaptorListener,
        TransactionHistoryArrayAdaptor.TransactionHistoryAdaptorListener,
        TransactionHistoryItemArrayAdapter.TransactionItemAdapterListener {

    private ExpandableListView listView;
    private TextView emptyTextView;
    /**
     * The one progress dialog this fragment shows and hides, through progressShow and
     * progressDismiss.
     */
    private final CustomProgressDialog progressDialog = CustomProgressDialog.getInstance();

    /**
     * Registered only when loadOrders finds the history service unbound. When binding completes,
     * loadOrders runs a second time and now takes the connected branch. Reports about other
     * service types are ignored.
     */
    private final ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener =
            new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {
                @Override
                public void onServiceConnected(int serviceType) {
                    // Binding can finish after the fragment has left its activity. loadOrders
                    // calls getString and requireActivity, which need an attached fragment.
                    if (serviceType == ServiceConnectionsHolder.ORDER_HISTORY_SERVICE && isAdded()) {
                        loadOrders();
                    }
                }

                @Override
                public void onServiceDisconnected(int serviceType) {
                }
            };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders_history, container, false);
        listView = view.findViewById(R.id.orders_history_list_view);
        emptyTextView = view.findViewById(R.id.orders_history_empty);
        // Called from onCreateView, so the history is read again each time the view is rebuilt.
        // The views are looked up first because the callbacks write to them.
        loadOrders();
        return view;
    }

    /**
     * Reads the user's orders, binding the history service first when needed.
     */
    private void loadOrders() {
        ServiceConnectionsHolder holder = ServiceConnectionsHolder.getInstance();
        // Not bound yet: register the listener, ask the application to bind, and return without
        // showing progress. The request is sent on the second pass.
        if (!holder.isOrderHistoryServiceConnected()) {
            holder.setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
            IncentivioAplication.getIncentivioAplicationInstance().bindService(ServiceConnectionsHolder.ORDER_HISTORY_SERVICE);
            return;
        }
        // On the binding path, progress therefore appears only on the second pass, just before the
        // request is sent.
        progressShow(getString(R.string.prog_title_order_history));
        OrderHistoryService service = holder.getOrderHistoryService();
        // The listener is set before the request so the reply comes back to this fragment.
        service.setOrderHistoryListener(this);
        try {
            service.getOrderHistory();
        } catch (IncentivioException e) {
            onOrderHistoryError(e);
        }
    }

    /**
     * The list's adapter; TransactionHistoryFragment shows the orders as transactions.
     */
    protected BaseExpandableListAdapter createAdapter(AppCompatActivity activity, List<Order> orders) {
        OrdersHistoryArrayAdaptor adaptor = new OrdersHistoryArrayAdaptor(activity, orders, this);
        adaptor.setOrderHistoryAdaptorListener(this);
        return adaptor;
    }

    @Override
    public void onOrderHistorySuccess(OrderHistoryResponse orderHistoryResponse) {
        // Dismissed before the attached check, so the dialog closes even when the fragment has
        // gone.
        progressDismiss();
        // Builds a new list with only the orders whose item list is neither null nor empty. For
        // example, with three orders where one has null items and one an empty list, a single
        // group is shown.
        List<Order> orders = new ArrayList<>();
        for (Order order : orderHistoryResponse.getOrders()) {
            if (order.getOrderItems() != null && !order.getOrderItems().isEmpty()) {
                orders.add(order);
            }
        }
        // requireActivity and the views need an attached fragment, so a late reply is dropped
        // after the dialog is closed.
        if (isAdded()) {
            // The empty text shows only when nothing survives the filter. The list still gets an
            // adapter, an empty one in that case.
            emptyTextView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            listView.setAdapter(createAdapter((AppCompatActivity) requireActivity(), orders));
        }
    }

    @Override
    public void onOrderHistoryError(IncentivioException error) {
        progressDismiss();
        if (isAdded()) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription());
        }
    }

    @Override
    public void progressShow(String message) {
        progressDialog.showProgress(requireActivity(), message);
    }

    @Override
    public void progressDismiss() {
        progressDialog.hideProgress();
    }

    /**
     * Hands the holder the service class and the call. The call receives the bound service and an
     * unbind action, and errors the holder reports go to onOrderHistoryError.
     */
    private <S extends Service> void callService(Class<S> type, ServiceConnectionsHolder.ServiceCall<S> call) {
        ServiceConnectionsHolder.call(requireContext(), type, call, this::onOrderHistoryError);
    }

    /**
     * The step to run once withStore has the store; reorder and the call button share the lookup
     * this way.
     */
    private interface StoreAction {
        void run(Store store);
    }

    /** The store as OrderLocationService gives it, handed to the action. */
    private void withStore(String locationId, StoreAction action) {
        // Each call binds the location service for a single detail request.
        callService(OrderLocationService.class, (service, unbind) -> {
            service.setOrderLocationDetailListener(new OrderLocationDetailListener() {
                @Override
                public void onOrderLocationDetailSuccess(Store store) {
                    // Both outcomes run unbind before acting, so the binding made for this lookup
                    // is let go whether the lookup succeeds or fails.
                    unbind.run();
                    action.run(store);
                }

                @Override
                public void onOrderLocationDetailError(IncentivioException error) {
                    unbind.run();
                    onOrderHistoryError(error);
                }
            });
            // Sent only after the listener is in place, so the answer cannot arrive unheard.
            service.getOrderLocationsDetail(locationId);
        });
    }

    /**
     * The copy of the order goes to the cart, which reads it as a reorder: it becomes the current
     * order (its id, and its store as OrderLocationService gives it) and the cart loads it.
     */
    @Override
    public void onReorderButtonClicked(int position, Order selectedOrder, boolean isFromErrorDialog) {
        // When the click comes from an error dialog, nothing happens here.
        if (!isFromErrorDialog) {
            // Taken now because the store arrives later, when requireContext would throw if the
            // fragment had detached in the meantime.
            Context context = requireContext().getApplicationContext();
            withStore(selectedOrder.getLocationId(), store -> {
                // The store and order id are set on OrderManager before the cart starts, so both
                // are in place when it opens.
                OrderManager.getOrderManagerInstance().setSelectedStore(store);
                OrderManager.getOrderManagerInstance().setOrderID(selectedOrder.getOrderId());
                // Four extras go to the cart: the order-capability flag set to true, the store,
                // the reorder flag set to true and the selected order.
                startActivity(new Intent(context, ViewOrderCart.class)
                        .putExtra("intent_extra_store_has_order_capability", true)
                        .putExtra("location.store", store)
                        .putExtra("intent_extra_store_is_reorder", true)
                        .putExtra("intent_extra_store_reorder_item", selectedOrder));
            });
        }
    }

    @Override
    public void onimHereButtonRootLayout(FrameLayout imHereButtonRootLayout) {
        imHereButtonRootLayout.setVisibility(View.GONE);
    }

    @Override
    public void onIamHereButtonRootLayout(@NonNull FrameLayout button) {
        // Both callback names go to the same hiding.
        onimHereButtonRootLayout(button);
    }

    /**
     * Tells the server the customer has arrived (OrderImHereService); the list is read again, and
     * the order no longer offers "I'm here".
     */
    @Override
    public void onMarkImHere(String orderId) {
        callService(OrderImHereService.class, (service, unbind) -> {
            service.setOrderImHereListener(new OrderImHereListener() {
                @Override
                public void onOrderImHereSuccess(Order order) {
                    // Runs unbind before reloading. loadOrders shows progress and binds the
                    // history service first if it needs to.
                    unbind.run();
                    loadOrders();
                }

                @Override
                public void onOrderImHereError(IncentivioException exception) {
                    unbind.run();
                    onOrderHistoryError(exception);
                }
            });
            // Sent after the listener is registered, as in withStore.
            service.markImHere(orderId);
        });
    }

    /**
     * Opens the dialler with the store's number (the button shows where the brand's
     * call_store_visible is true).
     */
    @Override
    public void onCallButtonClicked(String locationId) {
        // ACTION_DIAL opens the dialler with the number filled in and leaves it to the user to
        // place the call.
        withStore(locationId, store -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getPhoneNumber()))));
    }

    @Override
    public void onInstructionsClicked(@NonNull OrderItem orderItem) {
        // Reuses the CUSTOM_ERROR alert, without a title, to show the item's instructions text.
        CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, orderItem.getItemInstructions());
    }
}
