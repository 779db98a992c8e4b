/*
 * Shows the confirmation screen for a preset ("easy") order and turns it into a live order.
 * onCreate reads the preset config, store, catering flag and fulfillment time from intent extras,
 * fills the labels and binds the location and order-creation services. The continue button either
 * sends the user to the orders tab to finish their choices or calls createAnOrder, and success
 * fills the OrderManager singleton before the menu opens. In the catering path, the easy-order
 * service returns a fresh config, its store detail is fetched, and that listener either continues
 * automatically or reveals the hidden screen. Errors raise dialogs that go back to
 * EasyCodeActivity, stay on this screen, or, on a config mismatch, reopen the order as a regular
 * reorder.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.OrdersDeliveryFragment;
import com.ce.android.base.app.fragment.TimePickerFragment;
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
import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Relies on base-class state (presetOrderConfig, store, orderType, address, orderTime) that the
 * callbacks below read and overwrite, so the value current when a callback fires is what gets
 * used.
 */
public class OfficeOrderingActivity extends BaseEasyOrderActivity implements EasyOrderListener{

    public static final String TAG = "OfficeOrderingActivity";
    private TextView officeCodeLbTextView;
    private TextView oderDescriptionTextView;
    private TextView todayLbTextView;
    private TextView locationLbTextView;
    private TextView timeLbTextView;
    private Button orderBtn;
    private TextView shortCodeEditText;
    private TextView storeLocationTextView;
    private TextView orderTimeTextView;
    private RelativeLayout rootView;
    /**
     * Read from the "easy_order_catering" extra, false when absent. It selects the path where the
     * config arrives through onEasyOrderRetrieveSuccess and the screen starts invisible.
     */
    private boolean isCatering;
    /**
     * Set to true only in onOrderCreationError and cleared nowhere in this class, so it stays true
     * for the rest of the activity's life.
     */
    private boolean isEasyOrderConfigMismatchError;

    /**
     * Receives the result of the store detail request. It is registered through
     * bindStoreLocationService in onCreate and again just before each getOrderLocationsDetail
     * call.
     */
    private OrderLocationDetailListener orderLocationDetailListener = new OrderLocationDetailListener() {
        @Override
        public void onOrderLocationDetailSuccess(Store store) {
            //set store selected;
            stopProgressDialog();
            // Replaces any store taken from the intent, so createAnOrder, the orders tab bundle
            // and openMenuGroupListActivity all use the fetched store.
            OfficeOrderingActivity.this.store = store;
            storeLocationTextView.setText(store.getTitle());
            // When catering has no confirmation page, this skips showing the screen and runs the
            // same continue logic as the button. Otherwise it makes visible the root that
            // initCateringUI set to INVISIBLE.
            if(isCatering && !presetOrderConfig.isDisplayPresetValueConfirmationPage()){
               onContinueButtonClick();
            }else{
                rootView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onOrderLocationDetailError(IncentivioException error) {
            stopProgressDialog();
            // The generic error dialog uses customAlertDialogListener, so dismissing it or
            // pressing OK leaves for the easy code screen.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    };

    /**
     * For DISMISS and OK, it stops the progress dialog and goes back through onBackPressed, which
     * means EasyCodeActivity. RETRY only logs, so the user stays on this screen with nothing
     * retried.
     */
    private CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent event, CustomAlertDialog.CustomAlertDialogType type) {
            switch (event) {
                case DISMISS:
                    Log.v(TAG, "Custom Alert Dialog dismissed.");
                    stopProgressDialog();
                    onBackPressed();
                    break;
                case RETRY:
                    Log.v(TAG, "Custom Alert Dialog retry clicked.");
                    break;
                case OK:
                    stopProgressDialog();
                    onBackPressed();
                    break;
            }
        }
    };
    /**
     * Gets the result of createAnOrder. The only order creation started in this class comes from
     * onContinueButtonClick.
     */
    private OrderCreationListener orderCreationListener = new OrderCreationListener() {
        @Override
        public void onOrderCreationSuccess(CreateOrderResponse createOrderResponse) {
            stopProgressDialog();
            // A success callback without an order id counts as a failure and raises the generic
            // dialog.
            if(createOrderResponse == null || createOrderResponse.getOrderId() == null){
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }else{
                //if success
                OrderManager.getOrderManagerInstance().setOrderID(createOrderResponse.getOrderId());
                // orderType, store, address and requestedFulFillTime are base-class fields. By now
                // they hold whatever onCreate or onEasyOrderRetrieveSuccess last set.
                OrderManager.getOrderManagerInstance().setOrderType(orderType);
                OrderManager.getOrderManagerInstance().setSelectedStore(store);
                OrderManager.getOrderManagerInstance().setAddress(address);
                OrderManager.getOrderManagerInstance().setRequestedFulFillTime(requestedFulFillTime);
                //set requested day and time
                setRequestedTime();
                OrderManager.getOrderManagerInstance().setEasyOrder(true);
                OrderManager.getOrderManagerInstance().setPresetOrderConfig(presetOrderConfig);
                // Runs after setRequestedTime so that its clearing does not wipe these values. A
                // preset order with no delivery info or delivery address keeps them null.
                if(presetOrderConfig.getDeliveryInfo()!=null && presetOrderConfig.getDeliveryInfo().getDeliveryAddress()!=null){
                    OrderManager.getOrderManagerInstance().setAptSuite(presetOrderConfig.getDeliveryInfo().getDeliveryAddress().getAptSuite());
                    OrderManager.getOrderManagerInstance().setFullAddress(OrdersDeliveryFragment.getFormattedDevilryAddress(presetOrderConfig.getDeliveryInfo()));
                }

                // The type is read back from OrderManager, where it was set from orderType just
                // above. Any value other than delivery, including null, stores orderTime as the
                // pickup time. When orderTime is null, which means ASAP, the stored time is null.
                if(OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY){
                    OrderManager.getOrderManagerInstance().setDeliveryTime(orderTime);
                }else{
                    OrderManager.getOrderManagerInstance().setPickupTime(orderTime);
                }
                OrderManager.getOrderManagerInstance().setDeliveryLatLng(IncentivioAplication.getIncentivioAplicationInstance().getDeliveryLatLng());

                // Navigation comes before the Facebook event, so the event is logged even though
                // the menu is already opening.
                openMenuGroupListActivity(store);

                if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
                    // Only two labels exist: delivery orders log "Delivery" and every other type
                    // logs "Pickup".
                    String orderTypeName = OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY ? "Delivery" : "Pickup";
                    FacebookEventManager.getInstance().logOrderCreation(OfficeOrderingActivity.this, orderTypeName, OrderManager.getOrderManagerInstance().getOrderID());
                }
            }
        }

        @Override
        public void onOrderCreationError(IncentivioException error) {
            stopProgressDialog();
            Log.d(TAG, "Error occurred while catering order: " + error.getErrorMessage());
            // Preparation errors are checked first. They show the server's description, and on OK
            // orderPrepErrorAlertDialogListener decides whether to leave this screen.
            if (CommonUtils.isOrderPreparationError(error)) {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), orderPrepErrorAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription(getApplicationContext()));
            } else if(error.getErrorMessage().equals("PRESETORDER_CONFIG_MISMATCH")){
                // The flag only matters to easyOrderErrorAlertDialogListener: with it set, the
                // dialog's OK (or an EASY_ORDER dismiss) converts the order to a regular one.
                isEasyOrderConfigMismatchError = true;
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), easyOrderErrorAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription(OfficeOrderingActivity.this));
            }
            else {
                // Any other error falls through to the generic dialog, whose buttons return to the
                // easy code screen.
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }
    };

    /**
     * Acts only on OK of a CUSTOM_ERROR dialog. Date mode "TODAY" or "FIXED" together with time
     * mode "FIXED" leaves this screen; for example, date mode "USER_SELECT" just closes the dialog
     * and the user stays here.
     */
    private CustomAlertDialog.CustomAlertDialogListener orderPrepErrorAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent event, CustomAlertDialog.CustomAlertDialogType type) {
            switch (type) {
                case CUSTOM_ERROR:
                    switch (event) {
                        case OK:
                            Log.d(TAG, "Custom Alert Dialog dismissed.");

                            if ((presetOrderConfig != null && (presetOrderConfig.getDateSelectionMode().equals("TODAY") || presetOrderConfig.getDateSelectionMode().equals("FIXED")) && presetOrderConfig.getTimeSelectionMode().equals("FIXED"))) {
                                //return to the easy code page when the time cannot be changed here
                                Intent intent = new Intent(OfficeOrderingActivity.this, EasyCodeActivity.class);
                                // With FLAG_ACTIVITY_CLEAR_TOP, Android removes the activities
                                // above an EasyCodeActivity already in the task instead of
                                // stacking a new one on top. finish then removes this screen as
                                // well.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                OfficeOrderingActivity.this.finish();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Every combination other than the two converting ones does nothing, so the dialog closes and
     * the user stays here. The progress dialog is stopped only on the OK branch.
     */
    private CustomAlertDialog.CustomAlertDialogListener easyOrderErrorAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent event, CustomAlertDialog.CustomAlertDialogType type) {
            switch (type) {
                case CUSTOM_ERROR:
                    switch (event) {
                        case OK:
                            Log.d(TAG, "Custom Alert Dialog dismissed.");
                            stopProgressDialog();
                            if (isEasyOrderConfigMismatchError) {
                                convertEasyOrderToOrder();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case EASY_ORDER:
                    switch (event) {
                        case DISMISS:
                            if (isEasyOrderConfigMismatchError) {
                                //after an easy order config mismatch, convert the easy order to a regular order
                                convertEasyOrderToOrder();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before setContentView inflates the layout, or the views would be
        // built with the manifest theme.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_ordering);

        // The platform action bar is hidden, and the layout's own bar takes its place. Its back
        // button goes through the overridden onBackPressed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        ImageButton backImageButton = (ImageButton)findViewById(R.id.action_bar_back_image_button);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfficeOrderingActivity.this.onBackPressed();
            }
        });

        TextView titleTextView = (TextView)findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(this, titleTextView, TextViewUtils.TextViewTypes.ACTION_BAR);
        titleTextView.setText(R.string.title_activity_office_ordering);
        // The casing flags are applied in order and later ones win. For example, upper case plus
        // camel case ends with caps turned off and camel-cased text. Lower case changes only the
        // text, so if it is combined with upper case and no camel case, setAllCaps(true) still
        // shows capitals.
        if(CommonUtils.isGiftCardTitleUpperCaseEnabled()){
            titleTextView.setAllCaps(true);
        }
        if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()){
            titleTextView.setAllCaps(false);
            titleTextView.setText(CommonUtils.convertToCamelCase(titleTextView.getText().toString()));
        }
        if(CommonUtils.isGiftCardTitleLowerCaseEnabled()){
            titleTextView.setText(titleTextView.getText().toString().toLowerCase());
        }
        rootView = (RelativeLayout)findViewById(R.id.root_view);
        officeCodeLbTextView = (TextView) findViewById(R.id.office_code_lb);
        oderDescriptionTextView = (TextView) findViewById(R.id.description_lb);
        locationLbTextView = (TextView)findViewById(R.id.location_lb);
        shortCodeEditText = (TextView) findViewById(R.id.order_code_edit_text);
        storeLocationTextView = (TextView) findViewById(R.id.location_text);
        todayLbTextView = (TextView) findViewById(R.id.today_lb);
        timeLbTextView = (TextView) findViewById(R.id.time_lb);
        orderTimeTextView = (TextView) findViewById(R.id.time_text);

        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            officeCodeLbTextView.setAllCaps(true);
            locationLbTextView.setAllCaps(true);
            todayLbTextView.setAllCaps(true);
            timeLbTextView.setAllCaps(true);
        }


        // All three extras may be missing: the config and store then stay null, and catering stays
        // false.
        presetOrderConfig = getIntent().getParcelableExtra("easy_order_key");
        store = getIntent().getParcelableExtra("store_key");
        isCatering = getIntent().getBooleanExtra("easy_order_catering", false);
        if(presetOrderConfig !=null){
            // The type is matched against the enum's toString. A null type or any other string
            // leaves orderType at its inherited value, and in onContinueButtonClick a null config
            // type sends the user to the orders tab.
            if(presetOrderConfig.getOrderType()!=null && presetOrderConfig.getOrderType().equals(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP.toString())){
                orderType = OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP;
            }else if(presetOrderConfig.getOrderType()!=null && presetOrderConfig.getOrderType().equals(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY.toString())){
                orderType = OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY;
            }
            // The address is taken only when delivery info exists; otherwise address keeps its
            // inherited value.
            if (presetOrderConfig.getDeliveryInfo() != null)
                address = presetOrderConfig.getDeliveryInfo().getDeliveryAddress();

            // The note views are touched only when there are non-empty instructions, so their
            // layout defaults stay in place otherwise.
            if(presetOrderConfig.getOrderInstructions() != null && !presetOrderConfig.getOrderInstructions().isEmpty()) {
                TextView orderNoteTextView = (TextView)findViewById(R.id.order_note_lb);
                CommonUtils.setTextViewStyle(getApplicationContext(), orderNoteTextView, TextViewUtils.TextViewTypes.TITLE);
                orderNoteTextView.setVisibility(View.VISIBLE);
                TextView orderNoteTextEdtView = (TextView)findViewById(R.id.order_note_text);
                CommonUtils.setTextViewStyle(getApplicationContext(), orderNoteTextEdtView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
                orderNoteTextEdtView.setText(presetOrderConfig.getOrderInstructions());
                orderNoteTextEdtView.setVisibility(View.VISIBLE);
            }
        }
        // The catering path registers this activity as the EasyOrderListener, and the new config
        // comes back in onEasyOrderRetrieveSuccess. initCateringUI hides the root until the store
        // detail arrives.
        if(isCatering) {
            bindEasyOrderService(this);
            initCateringUI();
        }
        // A null time means no explicit fulfillment time. Below, that becomes either the ASAP
        // display or a hidden time section.
        orderTime = (Calendar) getIntent().getSerializableExtra("fulfillmentTime_key");

        if(store != null){
            storeLocationTextView.setText(store.getTitle());
        }
        if(presetOrderConfig!=null) {
            // Runs after initCateringUI, so when a config is present its code replaces the
            // catering code text. The shortCode field keeps the catering value.
            shortCodeEditText.setText(presetOrderConfig.getCode());
            oderDescriptionTextView.setText(presetOrderConfig.getDescription());
        }
        // No zone is given, so the time is written in the device default zone, with US digits
        // for the server. getFormattedTime parses with the same pattern.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // The time section is shown when a time was passed in or the time mode is ASAP. An
        // explicit time is sent as the formatted string and ASAP as null. Otherwise the time
        // label, time text and today label are all hidden.
        if(orderTime!=null || (presetOrderConfig !=null && presetOrderConfig.getTimeSelectionMode()!=null && presetOrderConfig.getTimeSelectionMode().equals(EasyCodeActivity.TimeSelection.ASAP.getValue()))) {
            orderTimeTextView.setText(orderTime!=null?getItemDisplayTitle(orderTime, OfficeOrderingActivity.this):EasyCodeActivity.TimeSelection.ASAP.getValue());
            presetOrderConfig.setRequestedFulfillTime(orderTime != null ? format.format(orderTime.getTime()) : null);
        }else{
            timeLbTextView.setVisibility(View.GONE);
            orderTimeTextView.setVisibility(View.GONE);
            todayLbTextView.setVisibility(View.GONE);

        }
        orderBtn = (Button) findViewById(R.id.sign_in_button);
       //set button style and text views style
        CommonUtils.setTextViewStyle(getApplicationContext(), orderBtn, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getApplicationContext(), officeCodeLbTextView, TextViewUtils.TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(getApplicationContext(), shortCodeEditText, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(getApplicationContext(), oderDescriptionTextView, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);
        CommonUtils.setTextViewStyle(getApplicationContext(), locationLbTextView, TextViewUtils.TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(getApplicationContext(), storeLocationTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(getApplicationContext(), orderTimeTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(getApplicationContext(), todayLbTextView, TextViewUtils.TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(getApplicationContext(), timeLbTextView, TextViewUtils.TextViewTypes.TITLE);
        // Both services are bound with their listeners up front. Store detail results go to
        // orderLocationDetailListener and order results go to orderCreationListener.
        bindStoreLocationService(orderLocationDetailListener);
        bindCreateOrderService(orderCreationListener);

        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContinueButtonClick();
            }
        });
    }

    /**
     * Runs from the order button, or automatically from the location listener in catering.
     */
    private void onContinueButtonClick()
    {
        // Goes to the orders tab when the config has no order type, when time mode is USER_SELECT,
        // when date mode is USER_SELECT with a time mode other than ASAP, or when
        // checkValidDeliveryAddress returns true. For example, PICK_UP with both modes FIXED and a
        // false check creates the order right here.
        if((presetOrderConfig.getOrderType()==null || presetOrderConfig.getTimeSelectionMode().equals(EasyCodeActivity.TimeSelection.USER_SELECT.getValue()))
                || ((presetOrderConfig.getDateSelectionMode().equals("USER_SELECT") && !presetOrderConfig.getTimeSelectionMode().equals(EasyCodeActivity.TimeSelection.ASAP.getValue())) || checkValidDeliveryAddress(presetOrderConfig))){
            Intent intent = new Intent();
            // The action comes from the brand properties, so the brand decides which activity
            // opens as the orders tab.
            intent.setAction(IncentivioAplication.getIncentivioAplicationInstance().getBrand().getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB));
            Bundle bundle = new Bundle();
            bundle.putParcelable("location.store", store);
            bundle.putBoolean("intent_extra_store_has_order_capability", true);
            bundle.putBoolean("is_easy_order", true);
            bundle.putParcelable("easy_order_key", presetOrderConfig);
            // Clears any address left in OrderManager, so the orders tab starts without a full
            // address or apt suite from an earlier order.
            OrderManager.getOrderManagerInstance().setFullAddress(null);
            OrderManager.getOrderManagerInstance().setAptSuite(null);
            intent.putExtras(bundle);
            startActivity(intent);
        }else{
            // The result arrives asynchronously in orderCreationListener.
            createAnOrder(orderType, address, orderTime);
        }
    }
    /**
     * shortCode holds the catering code string. The root stays INVISIBLE until the location
     * listener reveals it or continues without showing it.
     */
    private void initCateringUI() {
        setTitle(R.string.order_feature_catering);
        officeCodeLbTextView.setText(getString(R.string.string_order_code));
        shortCodeEditText.setText(getString(R.string.string_catering_code));
        shortCode = getString(R.string.string_catering_code);
        rootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item takes the same route as back, to EasyCodeActivity.
        if (item.getItemId() == android.R.id.home) {
            OfficeOrderingActivity.this.onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back never pops to the previous screen. It always opens EasyCodeActivity with CLEAR_TOP and
     * finishes, and the dialog listeners use it the same way.
     */
    @Override
    public void onBackPressed() {
        Intent easyCodeIntent = new Intent(OfficeOrderingActivity.this, EasyCodeActivity.class);
        easyCodeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(easyCodeIntent);
        OfficeOrderingActivity.this.finish();
    }

    /**
     * Clears the OrderManager address, apt suite and delivery time first. After that, only an
     * explicit orderTime writes to the application; for ASAP the application's earlier requested
     * time and date are left untouched.
     */
    private void setRequestedTime() {
        OrderManager.getOrderManagerInstance().setFullAddress(null);
        OrderManager.getOrderManagerInstance().setAptSuite(null);
        OrderManager.getOrderManagerInstance().setDeliveryTime(null);

        if (orderTime != null) {
            int hour = orderTime.get(Calendar.HOUR_OF_DAY);
            int minute = orderTime.get(Calendar.MINUTE);
            String hourStr = null;
            // Pads each part to two digits, so 9:05 becomes "0905" and 14:30 becomes "1430",
            // stored together as "HHmm".
            if (hour < 10) {
                hourStr = "0"  + hour;
            } else {
                hourStr = "" + hour;
            }

            String minuteStr = null;
            if (minute < 10) {
                minuteStr = "0" + minute;
            } else {
                minuteStr = "" + minute;
            }


            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and that number is
            // what CommonUtils.getDayOfTheWeek receives.
            String dayOfTheWeek = CommonUtils.getDayOfTheWeek(orderTime.get(Calendar.DAY_OF_WEEK));

            IncentivioAplication.getIncentivioAplicationInstance().setRequestedTime(hourStr + minuteStr);
            IncentivioAplication.getIncentivioAplicationInstance().setRequestedDate(dayOfTheWeek);
        }
    }

    /**
     * Rebuilds the current choices as an ordinary Order, with the restricted flag off and no
     * preset id. It passes the Order to OrdersTabActivity as a reorder that starts a new order,
     * then finishes this screen.
     */
    private void convertEasyOrderToOrder() {
        Intent intent = new Intent(OfficeOrderingActivity.this, OrdersTabActivity.class);
        Bundle bundle = new Bundle();

        Order order = initializeOrderRequest(orderType, address, orderTime);
        order.setRestrictedOrder(false);
        order.setPresetOrderId(null);
        bundle.putBoolean("intent_extra_store_is_reorder", true);
        bundle.putParcelable("intent_extra_store_reorder_item", order);
        bundle.putBoolean("intent_extra_store_is_reorder_with_new_order", true);
        intent.putExtras(bundle);
        // OrderManager's type is reset to the brand's default order method, while the Order in the
        // bundle keeps the type built from orderType.
        OrderManager.getOrderManagerInstance().setOrderType(IncentivioAplication.getIncentivioAplicationInstance().getBrand().getDefaultOrderMethod());
        startActivity(intent);
        OfficeOrderingActivity.this.finish();
    }

    /**
     * The two formatters share a pattern, so only the prefix differs. Today's 2:05 PM gives the
     * today string, then ",", then "MM/dd, 2:05 PM"; tomorrow uses the tomorrow string, and any
     * other day is just "MM/dd, h:mm aa" in the device locale.
     */
    public static String getItemDisplayTitle(Calendar calendar, Activity context) {
        SimpleDateFormat timeSlotFormatter = new SimpleDateFormat("MM/dd, h:mm aa", Locale.getDefault());
        SimpleDateFormat fullDateFormatter = new SimpleDateFormat("MM/dd, h:mm aa", Locale.getDefault());

        if (TimePickerFragment.isToday(calendar) && context != null) {
            return context.getResources().getString(R.string.time_picker_item_title_today_text) + "," + timeSlotFormatter.format(calendar.getTime());
        } else if (TimePickerFragment.isTomorrow(calendar)) {
            return context.getResources().getString(R.string.time_picker_item_title_tomorrow_text) + "," + timeSlotFormatter.format(calendar.getTime());
        } else {
            return fullDateFormatter.format(calendar.getTime());
        }
    }
    /**
     * Parses with the same pattern onCreate writes, but in the default locale. If parsing fails,
     * the calendar keeps the current time, so the result describes now. It then formats exactly as
     * getItemDisplayTitle does.
     */
    public static String getFormattedTime(String fulfillmentTime, Activity context){
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar calendar=Calendar.getInstance();
        try {
            calendar.setTime(format.parse(fulfillmentTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat timeSlotFormatter = new SimpleDateFormat("MM/dd, h:mm aa", Locale.getDefault());
        SimpleDateFormat fullDateFormatter = new SimpleDateFormat("MM/dd, h:mm aa", Locale.getDefault());

        if (TimePickerFragment.isToday(calendar) && context != null) {
            return context.getResources().getString(R.string.time_picker_item_title_today_text) + "," + timeSlotFormatter.format(calendar.getTime());
        } else if (TimePickerFragment.isTomorrow(calendar)) {
            return context.getResources().getString(R.string.time_picker_item_title_tomorrow_text) + "," + timeSlotFormatter.format(calendar.getTime());
        } else {
            return fullDateFormatter.format(calendar.getTime());
        }

    }

    /**
     * The catering callback. It replaces the intent config and repeats onCreate's type, address
     * and requested-time mapping, but updates only the description label. It then fetches the
     * store for the config's location, and the location listener finishes the flow.
     */
    @Override
    public void onEasyOrderRetrieveSuccess(PresetOrderConfig presetOrderConfig) {
        Log.d(TAG, presetOrderConfig.toString());
        this.presetOrderConfig = presetOrderConfig;
        if(presetOrderConfig.getOrderType()!=null && presetOrderConfig.getOrderType().equals(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP.toString())){
            orderType = OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP;
        }else if(presetOrderConfig.getOrderType()!=null && presetOrderConfig.getOrderType().equals(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY.toString())){
            orderType = OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY;
        }
        if (presetOrderConfig.getDeliveryInfo() != null)
            address = presetOrderConfig.getDeliveryInfo().getDeliveryAddress();
        if(orderTime!=null || (presetOrderConfig.getTimeSelectionMode()!=null && presetOrderConfig.getTimeSelectionMode().equals(EasyCodeActivity.TimeSelection.ASAP.getValue()))) {
            // Uses the same pattern and Locale.US as onCreate, so both paths send the requested
            // fulfillment time in one format.
            presetOrderConfig.setRequestedFulfillTime(orderTime != null ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(orderTime.getTime()) : null);
        }
        oderDescriptionTextView.setText(this.presetOrderConfig.getDescription());
        getOrderLocationDetail(this.presetOrderConfig.getLocationId());
    }

    /**
     * A failure to fetch the easy order shows the generic dialog, whose buttons return to
     * EasyCodeActivity.
     */
    @Override
    public void onEasyOrderError(IncentivioException error) {
        stopProgressDialog();
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
    }

    /**
     * Without a connection it shows the no-internet dialog. When the service is not yet bound,
     * this call only starts the binding and does not request locationId itself.
     */
    private void getOrderLocationDetail(String locationId) {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (orderLocationService != null) {
                try {
                    orderLocationService.setOrderLocationDetailListener(orderLocationDetailListener);
                    orderLocationService.getOrderLocationsDetail(locationId);
                } catch (IncentivioException ex) {
                    Log.v(TAG, "Exception Occurred:" + ex.getErrorMessage());
                    ex.printStackTrace();
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {
                bindStoreLocationService(orderLocationDetailListener);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }
}
