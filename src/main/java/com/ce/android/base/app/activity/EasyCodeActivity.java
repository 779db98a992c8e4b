/*
 * Lets the user type a short code, fetches the preset order configuration it stands for, loads the
 * store that configuration names, and then either creates the order straight away, opens the
 * orders tab, or opens OfficeOrderingActivity. The confirm button stores the trimmed code and
 * calls retrieveEasyOrder. onEasyOrderRetrieveSuccess saves the configuration and requests the
 * store details. orderLocationDetailListener picks the route, and orderCreationListener fills the
 * OrderManager singleton before the menu opens. These callbacks share the inherited fields
 * presetOrderConfig, store, orderType, address and orderTime. They only fire once onCreate has
 * bound the three services.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.OrdersDeliveryFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.FacebookEventManager;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.order.EasyOrderListener;
import com.ce.sdk.services.order.OrderCreationListener;
import com.ce.sdk.services.order.OrderLocationDetailListener;
import com.incentivio.sdk.data.jackson.order.CreateOrderResponse;
import com.incentivio.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EasyCodeActivity extends BaseEasyOrderActivity implements EasyOrderListener {

    private EditText shortCodeEditText;

    /**
     * Pairs each constant with the same text, so getValue() can be compared against string fields
     * of the configuration.
     */
    public enum OrderRestricMode {
        RESTRICTED_ORDER("RESTRICTED_ORDER"),
        REGULAR_ORDER("REGULAR_ORDER");

        private String value;

        OrderRestricMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * String values compared with PresetOrderConfig.getTimeSelectionMode(); USER_SELECT blocks
     * direct order creation, and FIXED decides whether a time is added to the date in
     * getFormattedTime.
     */
    public enum TimeSelection {
        FIXED("FIXED"),
        USER_SELECT("USER_SELECT"),
        ASAP("ASAP");

        private String value;

        TimeSelection(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Gets the store for the configuration's location id and chooses the next screen from the
     * configuration.
     */
    private OrderLocationDetailListener orderLocationDetailListener = new OrderLocationDetailListener() {
        @Override
        public void onOrderLocationDetailSuccess(Store store) {
            stopProgressDialog();
            EasyCodeActivity.this.store = store;
            // When the configuration asks for its confirmation page, control drops to the
            // OfficeOrderingActivity branch below.
            if (presetOrderConfig != null && !presetOrderConfig.isDisplayPresetValueConfirmationPage()) {
                // The order is created here only when an order type is set, the time mode is not
                // USER_SELECT, and checkValidDeliveryAddress returns false; otherwise the orders
                // tab opens with the configuration so the user can fill in the rest.
                if (presetOrderConfig.getOrderType() != null && !presetOrderConfig.getTimeSelectionMode().equals(TimeSelection.USER_SELECT.getValue()) && !checkValidDeliveryAddress(presetOrderConfig)) {
                    // An order type matching neither constant leaves orderType at whatever value
                    // it already held.
                    if (presetOrderConfig.getOrderType().equals(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY.toString())) {
                        orderType = OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY;
                    } else if (presetOrderConfig.getOrderType().equals(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP.toString())) {
                        orderType = OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP;
                    }

                    // Can be null when the configured date and time do not parse; see
                    // getFormattedTime.
                    orderTime = EasyCodeActivity.getFormattedTime(presetOrderConfig);
                    if (presetOrderConfig.getDeliveryInfo() != null)
                        address = presetOrderConfig.getDeliveryInfo().getDeliveryAddress();

                    createAnOrder(orderType, address, orderTime);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(IncentivioAplication.getIncentivioAplicationInstance().getBrand().getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB));
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("location.store", store);
                    bundle.putBoolean("intent_extra_store_has_order_capability", true);
                    bundle.putBoolean("is_easy_order", true);
                    bundle.putParcelable("easy_order_key", presetOrderConfig);

                    // Clears the address fields held in the OrderManager singleton before handing
                    // off to the orders tab.
                    OrderManager.getOrderManagerInstance().setFullAddress(null);
                    OrderManager.getOrderManagerInstance().setAptSuite(null);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

            } else {
                Intent intent = new Intent(EasyCodeActivity.this, OfficeOrderingActivity.class);
                intent.putExtra("easy_order_key", presetOrderConfig);
                // The fulfilment time extra is added only when the configuration carries a
                // requested time; the store and configuration are always passed.
                if (presetOrderConfig.getRequestedFulfillTime() != null)
                    intent.putExtra("fulfillmentTime_key", getFormattedTime(presetOrderConfig));
                intent.putExtra("store_key", store);
                startActivity(intent);
                finish();
            }

        }

        @Override
        public void onOrderLocationDetailError(IncentivioException e) {
            Log.d(TAG, e.getErrorMessage());
            stopProgressDialog();
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    };

    /**
     * Handles the result of createAnOrder.
     */
    private OrderCreationListener orderCreationListener = new OrderCreationListener() {
        @Override
        public void onOrderCreationSuccess(CreateOrderResponse orderResponse) {
            stopProgressDialog();
            // A response without an order id only gets logged; the progress dialog is already
            // closed, so the user stays on this screen.
            if (orderResponse != null && orderResponse.getOrderId() != null) {
                OrderManager.getOrderManagerInstance().setOrderID(orderResponse.getOrderId());
                OrderManager.getOrderManagerInstance().setOrderType(orderType);
                OrderManager.getOrderManagerInstance().setSelectedStore(EasyCodeActivity.this.store);
                OrderManager.getOrderManagerInstance().setAddress(address);
                // requestedFulFillTime is a separate inherited field, not the orderTime computed
                // in the location callback.
                OrderManager.getOrderManagerInstance().setRequestedFulFillTime(requestedFulFillTime);
                OrderManager.getOrderManagerInstance().setEasyOrder(true);
                OrderManager.getOrderManagerInstance().setPresetOrderConfig(presetOrderConfig);
                // Apartment and full address are copied only when the configuration has a delivery
                // address; for pickup the OrderManager keeps its earlier values.
                if (presetOrderConfig.getDeliveryInfo() != null && presetOrderConfig.getDeliveryInfo().getDeliveryAddress() != null) {
                    OrderManager.getOrderManagerInstance().setAptSuite(presetOrderConfig.getDeliveryInfo().getDeliveryAddress().getAptSuite());
                    OrderManager.getOrderManagerInstance().setFullAddress(OrdersDeliveryFragment.getFormattedDevilryAddress(presetOrderConfig.getDeliveryInfo()));
                }

                // Reads back the type set just above, so the computed time goes into the delivery
                // slot for delivery and into the pickup slot for every other type.
                if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                    OrderManager.getOrderManagerInstance().setDeliveryTime(orderTime);
                } else {
                    OrderManager.getOrderManagerInstance().setPickupTime(orderTime);
                }

                OrderManager.getOrderManagerInstance().setDeliveryLatLng(IncentivioAplication.getIncentivioAplicationInstance().getDeliveryLatLng());
                // The menu opens before the analytics event is logged, so an event failure cannot
                // block navigation.
                openMenuGroupListActivity(EasyCodeActivity.this.store);

                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
                    String orderTypeLabel = OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY ? "Delivery" : "Pickup";
                    FacebookEventManager.getInstance().logOrderCreation(EasyCodeActivity.this, orderTypeLabel, OrderManager.getOrderManagerInstance().getOrderID());
                }
            } else {
                Log.v(TAG, "No Response received.");
            }
        }

        @Override
        public void onOrderCreationError(IncentivioException e) {
            stopProgressDialog();
            Log.d(TAG, "Error occurred while createing order: " + e.getErrorMessage());
            if (CommonUtils.isOrderPreparationError(e)) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), orderPrepErrorAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(getApplicationContext()));
            } else if (e.getErrorMessage().equals("PRESETORDER_CONFIG_MISMATCH")) {
                // Sets the flag before the dialog is shown; its OK handler only closes the
                // progress dialog.
                isEasyOrderConfigMismatchError = true;
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), easyOrderErrorAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(EasyCodeActivity.this));
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }
    };

    /**
     * Handles OK on a preparation error dialog.
     */
    private CustomAlertDialog.CustomAlertDialogListener orderPrepErrorAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent buttonEvent, CustomAlertDialog.CustomAlertDialogType customAlertDialogType) {
            switch (customAlertDialogType) {
                case CUSTOM_ERROR:
                    switch (buttonEvent) {
                        case OK:
                            // When both date and time are preset (date TODAY or FIXED and time
                            // FIXED), this activity is restarted with CLEAR_TOP; in every other
                            // case only the code field is emptied so another code can be typed.
                            if (presetOrderConfig != null &&
                                    (presetOrderConfig.getDateSelectionMode().equals("TODAY") || presetOrderConfig.getDateSelectionMode().equals("FIXED"))
                                    && presetOrderConfig.getTimeSelectionMode().equals("FIXED")) {
                                Intent intent = new Intent(EasyCodeActivity.this, EasyCodeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                if(shortCodeEditText != null){
                                    shortCodeEditText.getText().clear();
                                }

                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Handles OK on the config mismatch dialog by only closing the progress dialog.
     */
    private CustomAlertDialog.CustomAlertDialogListener easyOrderErrorAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent buttonEvent, CustomAlertDialog.CustomAlertDialogType customAlertDialogType) {
            switch (customAlertDialogType) {
                case CUSTOM_ERROR:
                    switch (buttonEvent) {
                        case OK:
                            stopProgressDialog();
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Builds a text value for the "yyyy-MM-dd'T'HH:mm:ss" pattern from the configuration and
     * parses it into a Calendar in the default time zone. It returns null for a null configuration
     * or on ParseException.
     */
    public static Calendar getFormattedTime(PresetOrderConfig presetOrderConfig) {
        if (presetOrderConfig != null) {
            Date currentDate = null;
            String dateTime = "";
            // With date FIXED and time FIXED, a time of "18:30:00" becomes the configured date +
            // "T18:30:00". With a non-FIXED time the value is a date alone, which lacks the 'T'
            // part, so parsing fails and null is returned.
            if (presetOrderConfig.getDateSelectionMode().equals("FIXED")) {
                if (presetOrderConfig.getTimeSelectionMode().equals(TimeSelection.FIXED.getValue())) {
                    dateTime = presetOrderConfig.getRequestedFulfillDate() + "T" + presetOrderConfig.getRequestedFulfillTime();
                } else {
                    dateTime = presetOrderConfig.getRequestedFulfillDate();
                }
            } else if (presetOrderConfig.getDateSelectionMode().equals("TODAY")) {
                // TODAY takes the current device date; without a FIXED time it also ends as a bare
                // date and returns null.
                currentDate = new Date();
                dateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(currentDate);
                if (presetOrderConfig.getTimeSelectionMode().equals(TimeSelection.FIXED.getValue())) {
                    dateTime = dateTime + "T" + presetOrderConfig.getRequestedFulfillTime();
                }
            } else {
                // For any other date mode, only a FIXED time sets the value, and it parses only if
                // the requested time already holds the full date-time pattern; otherwise the empty
                // string fails to parse.
                if (presetOrderConfig.getTimeSelectionMode().equals(TimeSelection.FIXED.getValue())) {
                    dateTime = presetOrderConfig.getRequestedFulfillTime();
                }
            }

            SimpleDateFormat apiFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(apiFormatter.parse(dateTime));
                return cal;
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Back always returns to MainActivity and clears the activities above it, rather than popping
     * to the previous screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    /**
     * Keeps the configuration both in the inherited field and in OrderManager, then requests the
     * store; the answer arrives in orderLocationDetailListener.
     */
    @Override
    public void onEasyOrderRetrieveSuccess(PresetOrderConfig presetOrderConfig) {
        Log.d(TAG, presetOrderConfig.toString());
        this.presetOrderConfig = presetOrderConfig;
        OrderManager.getOrderManagerInstance().setPresetOrderConfig(presetOrderConfig);
        OrderManager.getOrderManagerInstance().setEasyOrder(true);
        fetchOrderLocationDetail(this.presetOrderConfig.getLocationId());
    }

    /**
     * Preparation errors show the server's description with the listener that may restart this
     * screen; every other failure is reported as an invalid code.
     */
    @Override
    public void onEasyOrderError(IncentivioException e) {
        Log.d(TAG, e.getErrorMessage());
        stopProgressDialog();
        if (CommonUtils.isOrderPreparationError(e)) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), orderPrepErrorAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(getApplicationContext()));
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.EASY_ORDER, getString(R.string.error_invalid_easy_code));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the layout inflates with it.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_code);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        ImageButton backButton = findViewById(R.id.action_bar_back_image_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(this, title, TextViewUtils.TextViewTypes.ACTION_BAR);
        title.setText(R.string.title_activity_office_ordering);
        // Casing rules run in order, so later ones win: camel case turns off all-caps and rewrites
        // the text, and lowercase, when enabled, is applied last.
        if (CommonUtils.isGiftCardTitleUpperCaseEnabled()) {
            title.setAllCaps(true);
        }

        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
            title.setAllCaps(false);
            title.setText(CommonUtils.convertToCamelCase(title.getText().toString()));
        }

        if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
            title.setText(title.getText().toString().toLowerCase());
        }

        RelativeLayout relativeLayout = findViewById(R.id.parent);
        CommonUtils.setupSurface(relativeLayout, this);

        TextView codeTextView = findViewById(R.id.office_code_lb);
        CommonUtils.setTextViewStyle(getApplicationContext(), codeTextView, TextViewUtils.TextViewTypes.LABELS);

        Button confirmBtn = findViewById(R.id.confirBtn);
        CommonUtils.setTextViewStyle(getApplicationContext(), confirmBtn, TextViewUtils.TextViewTypes.BUTTON);

        shortCodeEditText = findViewById(R.id.office_code_et);
        CommonUtils.setTextViewStyle(this, shortCodeEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means a code of only spaces counts as empty and shows the enter-code
                // error instead of a request.
                shortCode = shortCodeEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(shortCode)) {
                    retrieveEasyOrder();
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.enter_code_error_msg));
                }


            }
        });
        // Binds the easy order, store location and order creation services to this activity's
        // listeners; without these, the callbacks above would never fire.
        bindEasyOrderService(this);
        bindStoreLocationService(orderLocationDetailListener);
        bindCreateOrderService(orderCreationListener);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
