/*
 * Shared base for screens that turn an easy-order short code into an order by binding three SDK
 * services. A subclass binds the easy-order service first; once connected, that service is given
 * the easy-order listener and retrieveEasyOrder sends shortCode together with the app language
 * code. The location and create-order services are bound on demand: fetchOrderLocationDetail and
 * createAnOrder use the service if it is connected and otherwise only bind it. When the location
 * service connects, it repeats the lookup for presetOrderConfig's location. Order payloads are
 * built from presetOrderConfig, and results reach the subclass only through the listeners it
 * supplied. Each service whose bind path ran is unbound in onDestroy.
 */
package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.sdk.services.order.CreateOrderService;
import com.ce.sdk.services.order.EasyOrderListener;
import com.ce.sdk.services.order.EasyOrderService;
import com.ce.sdk.services.order.OrderCreationListener;
import com.ce.sdk.services.order.OrderLocationDetailListener;
import com.ce.sdk.services.order.OrderLocationService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.Address;
import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.data.jackson.order.OrderStatus;
import com.incentivio.sdk.data.jackson.order.easyOrder.PreConfigOrderRequest;
import com.incentivio.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.springframework.util.StringUtils;

public class BaseEasyOrderActivity extends RootActivity {
    public static final String TAG = "BaseEasyOrderActivity";

    public static final String EASY_ORDER = "easy_order_key";
    public static final String EASY_ORDER_KEY = "is_easy_order";
    public static final String EASY_ORDER_CATERING_KEY = "easy_order_catering";
    public static final String EASY_ORDER_TIME = "fulfillmentTime_key";
    public static final String STORE = "store_key";

    /**
     * Set when its connection arrives and cleared on disconnect; null before the first connection.
     */
    protected EasyOrderService easyOrderService;
    protected boolean isEasyOrderConfigMismatchError;
    protected OrderLocationService orderLocationService = null;
    protected CreateOrderService createOrderService = null;
    /**
     * Each flag is set before its bindService call and decides which connections onDestroy
     * unbinds.
     */
    private boolean isEasyOrderServiceBound;
    private boolean isOrderLocationServiceBound;
    private boolean isCreateOrderServiceBound;
    /**
     * Easy-order code sent by retrieveEasyOrder; if it is null or empty, retrieval does nothing.
     */
    protected String shortCode;
    /**
     * Fulfil time as last formatted by initializeOrderRequest; an empty string when that time was
     * null.
     */
    protected String requestedFulFillTime;
    protected Calendar orderTime;
    protected OrderType orderType;
    /**
     * Preset order read by initializeOrderRequest and by the location connection; it must be
     * non-null before an order payload is built.
     */
    protected PresetOrderConfig presetOrderConfig;
    protected Store store;
    protected Address address;

    /**
     * Listeners supplied by the subclass through the bind methods; the services deliver results
     * only to these.
     */
    protected EasyOrderListener easyOrderListener;
    protected OrderLocationDetailListener orderLocationDetailListener;
    protected OrderCreationListener orderCreationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A service is unbound whenever bindService has been called for it.
        if (isOrderLocationServiceBound) {
            unbindService(orderLocationServiceConnection);
        }

        if (isEasyOrderServiceBound) {
            unbindService(easyOrderServiceConnection);
        }
        if (isCreateOrderServiceBound) {
            unbindService(createOrderServiceConnection);
        }
    }

    /**
     * Stores the listener and binds. Retrieval starts by itself when the service connects, so
     * shortCode must already be set before this call.
     */
    protected void bindEasyOrderService(EasyOrderListener easyOrderListener) {
        this.easyOrderListener = easyOrderListener;
        isEasyOrderServiceBound = true;
        Intent intent = new Intent(getApplicationContext(),
                EasyOrderService.class);
        bindService(intent, easyOrderServiceConnection,
                Context.BIND_AUTO_CREATE);// start binding so service is created
    }

    protected void bindStoreLocationService(OrderLocationDetailListener orderLocationDetailListener) {
        this.orderLocationDetailListener = orderLocationDetailListener;
        isOrderLocationServiceBound = true;
        Intent intent = new Intent(this,
                OrderLocationService.class);
        bindService(intent, orderLocationServiceConnection,
                Context.BIND_AUTO_CREATE);// start binding so service is created
    }

    protected void bindCreateOrderService(OrderCreationListener orderCreationListener) {
        this.orderCreationListener = orderCreationListener;
        isCreateOrderServiceBound = true;
        Intent intent = new Intent(this,
                CreateOrderService.class);
        bindService(intent, createOrderServiceConnection,
                Context.BIND_AUTO_CREATE);// start binding so service is created
    }

    /**
     * Making API call to get the Easy order.
     */
    protected void retrieveEasyOrder() {
        // When offline, shows the no-internet alert, whose dismiss button sends the user to the
        // normal stores flow.
        if (CommonUtils.isConnectionAvailable(this)) {
            try {
                // hasLength also rejects null; for a null or empty code no call is made and no
                // progress dialog is shown.
                if (shortCode != null && StringUtils.hasLength(shortCode)) {
                    // The progress dialog is shown before the request and is closed here only if
                    // the request throws.
                    showProgressDialog(getString(R.string.prog_title_get_easy_order));
                    PreConfigOrderRequest preConfigOrderRequest = new PreConfigOrderRequest();
                    preConfigOrderRequest.setShortCode(shortCode);
                    String languageCode = IncentivioAplication
                            .getIncentivioAplicationInstance().getLanguageCode();
                    preConfigOrderRequest.setLanguageCode(languageCode);
                    // easyOrderService is set only by its connection, so this line needs a
                    // connected service, as it has when called from onServiceConnected.
                    easyOrderService.retrieveEasyOrder(preConfigOrderRequest);
                }
            } catch (IncentivioException e) {
                stopProgressDialog();
                e.printStackTrace();
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * service connection to retrieve the easy order
     */
    private ServiceConnection easyOrderServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The SDK LocalBinder hands back the service instance running in this process.
            LocalBinder binder = (LocalBinder) service;
            easyOrderService = (EasyOrderService) binder.getService();
            if (easyOrderService != null) {
                easyOrderService.setEasyOrderListener(easyOrderListener);
                // Retrieval starts as soon as the connection arrives, using whatever shortCode
                // holds at that moment.
                retrieveEasyOrder();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // After a disconnect, retrieveEasyOrder cannot reach the service until it is bound
            // again.
            easyOrderService = null;
        }
    };

    /**
     * making API call to fetch the order location detail
     *
     * @param locationId order location id.
     */
    protected void fetchOrderLocationDetail(String locationId) {
        if (CommonUtils.isConnectionAvailable(this)) {
            // The first call before a connection only binds; the connection then repeats the
            // lookup with presetOrderConfig's location id, not with the locationId given here.
            if (orderLocationService != null) {
                try {
                    // The listener is set again on every call, so the current
                    // orderLocationDetailListener receives the result.
                    orderLocationService
                            .setOrderLocationDetailListener(orderLocationDetailListener);
                    orderLocationService
                            .getOrderLocationsDetail(locationId);
                } catch (IncentivioException e) {
                    Log.v(TAG, "Exception Occurred:" + e.getErrorMessage());
                    e.printStackTrace();
                }
            } else {
                final Intent intent = new Intent(this,
                        OrderLocationService.class);
                isOrderLocationServiceBound = true;
                bindService(intent, orderLocationServiceConnection,
                        Context.BIND_AUTO_CREATE);// start binding to make sure
                // service is created
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * service connection to retrieve the order location.
     */
    private ServiceConnection orderLocationServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LocalBinder binder = (LocalBinder) service;
            orderLocationService = (OrderLocationService) binder.getService();
            if (orderLocationService != null) {
                orderLocationService
                        .setOrderLocationDetailListener(orderLocationDetailListener);
                // With no preset config yet, the connection only attaches the listener and no
                // lookup is made.
                if (presetOrderConfig != null) {
                    fetchOrderLocationDetail(presetOrderConfig.getLocationId());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            orderLocationService = null;
        }
    };

    /**
     * method to create an order.
     * @param orderType
     * @param address customer address.
     * @param orderFulFillTime requested fulfill time.
     */
    protected void createAnOrder(OrderType orderType, Address address, Calendar orderFulFillTime) {
        // The arguments are stored first, so they are kept even when the call ends in binding or
        // in the offline alert.
        this.orderType = orderType;
        this.address = address;
        this.orderTime = orderFulFillTime;
        if (CommonUtils.isConnectionAvailable(this)) {
            // If the service is not connected, this only binds it; the create-order connection
            // does not resume the order, so createAnOrder must be called again after it connects.
            if (createOrderService != null) {
                try {
                    // The progress dialog is closed here only if the request throws.
                    showProgressDialog(getString(R.string.prog_title_create_order));
                    createOrderService
                            .setOrderCreationListener(orderCreationListener);
                    createOrderService.createOrder(initializeOrderRequest(orderType, address, orderFulFillTime));
                } catch (IncentivioException e) {
                    stopProgressDialog();
                    Log.v(TAG, "Exception Occurred:" + e.getErrorMessage());
                    e.printStackTrace();
                }
            } else {
                final Intent intent = new Intent(this,
                        CreateOrderService.class);
                isCreateOrderServiceBound = true;
                bindService(intent, createOrderServiceConnection,
                        Context.BIND_AUTO_CREATE);// start binding so service is
                // created
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * service connection to retrieve the created order.
     *
     */
    private ServiceConnection createOrderServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LocalBinder binder = (LocalBinder) service;
            createOrderService = (CreateOrderService) binder.getService();
            if (createOrderService != null) {
                createOrderService
                        .setOrderCreationListener(orderCreationListener);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            createOrderService = null;
        }
    };

    /**
     * This method will prepare the order payload.
     */
    protected Order initializeOrderRequest(OrderType orderType, Address address, Calendar orderFulFillTime) {
        // Builds an OPEN order for the preset's location, copying the preset's delivery info and
        // preset id onto it.
        Log.v(TAG, "Initializing order:" + orderType);
        Order order = new Order();
        order.setClientId(IncentivioAplication.getIncentivioAplicationInstance().getClientID());
        order.setLocationId(presetOrderConfig.getLocationId());
        order.setStatus(OrderStatus.OPEN);
        order.setOrderType(orderType.toString());
        // getRestrictionType must be non-null, since equals is called on it; any other value
        // leaves the restricted flag unset.
        if (presetOrderConfig.getRestrictionType().equals(EasyCodeActivity.OrderRestricMode.RESTRICTED_ORDER.getValue())) {
            order.setRestrictedOrder(true);
        }

        order.setDelivery(presetOrderConfig.getDeliveryInfo());

        order.setPresetOrderId(presetOrderConfig.getPresetOrderConfigId());

        /**
         * Set requested fulfill time.
         */
        this.requestedFulFillTime = formatOrderTime(orderFulFillTime);
        order.setRequestedFulfillTime(requestedFulFillTime);

        /**
         * Set order note.
         */
        if (presetOrderConfig.getOrderInstructions() != null && !presetOrderConfig.getOrderInstructions().isEmpty()) {
            // The note is set only when the instructions are non-empty; otherwise the order has no
            // note.
            order.setOrderNote(presetOrderConfig.getOrderInstructions());
        }
        return order;
    }

    /**
     * Formats in the device's default time zone, not the Calendar's own zone, with no offset or
     * milliseconds. For example, 9:05:03 in the morning renders as ...T09:05:03. Locale.US keeps
     * the digits ASCII, and a null input gives an empty string.
     */
    private String formatOrderTime(Calendar parsedOrderTimestamp) {
        String parsedTimeStamp = "";
        if (parsedOrderTimestamp != null) {
            SimpleDateFormat requestTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            parsedTimeStamp = requestTimeFormat.format(parsedOrderTimestamp.getTime());
        }
        return parsedTimeStamp;
    }

    /**
     * Falls back to the ordinary ordering flow by opening FragmentHostActivity on its
     * StoresTabFragment tab, then closes this screen.
     */
    protected void redirectNormalOrderFlow() {
        Intent intent = new Intent(this, FragmentHostActivity.class);
        intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
        startActivity(intent);
        finish();
    }

    /**
     * Opens the menu group listing for the store with order capability forced on; the store goes
     * under location.store as a Parcelable, and this screen closes.
     */
    protected void openMenuGroupListActivity(Store store) {
        Intent mMenuGroupListingIntent = new Intent(this,
                GroupListingActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean(
                "intent_extra_store_has_order_capability",
                true);
        bundle.putParcelable("location.store", store);
        mMenuGroupListingIntent.putExtras(bundle);

        startActivity(mMenuGroupListingIntent);
        finish();
    }

    /**
     * Returns true only for a delivery-type preset whose delivery info is null, or whose delivery
     * address has a null or empty apt/suite; all other order types return false. For example, a
     * delivery preset with aptSuite "4B" returns false.
     */
    protected boolean checkValidDeliveryAddress(PresetOrderConfig presetOrderConfig) {
        boolean validDeliveryAddress = false;
        if (presetOrderConfig.getOrderType().equals(OrderType.ORDER_TYPE_DELIVERY.toString())) {
            if (presetOrderConfig.getDeliveryInfo() == null) {
                validDeliveryAddress = true;
            } else if (presetOrderConfig.getDeliveryInfo().getDeliveryAddress().getAptSuite() == null
                    || TextUtils.isEmpty(presetOrderConfig.getDeliveryInfo().getDeliveryAddress().getAptSuite())) {
                validDeliveryAddress = true;
            }
        }
        return validDeliveryAddress;
    }

    /**
     * Show the progress dialog.
     */
    private void showProgressDialog(String title) {
        showCustomProgressDialog(title);

    }

    /**
     * Closes the custom progress dialog provided by RootActivity; the alert listener below also
     * calls it.
     */
    protected void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    /**
     * Shared by every no-internet alert shown here. Dismiss closes the progress dialog and leaves
     * for the normal order flow, while cancel (logged as retry) and OK only close the progress
     * dialog; no request is retried here.
     */
    protected CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {

        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent buttonClickEvent,
                                               CustomAlertDialog.CustomAlertDialogType customAlertDialogType) {
            switch (buttonClickEvent) {
                case DISMISS:
                    Log.v(TAG, "Custom Alert Dialog dismissed.");
                    stopProgressDialog();
                    redirectNormalOrderFlow();
                    break;
                case CANCEL:
                    Log.v(TAG, "Custom Alert Dialog retry clicked.");
                    stopProgressDialog();
                    break;
                case OK:
                    stopProgressDialog();
                    break;
            }
        }
    };
}
