package com.ce.android.base.app.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.ApplyOffersFragment;
import com.ce.android.base.app.fragment.StoresTabFragment;
import com.ce.android.base.app.util.AddItemOptionUtil;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomScrollView;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.order.AddOrderItemService;
import com.ce.sdk.services.order.DeleteOrderItemListener;
import com.ce.sdk.services.order.OrderOfferApplyListener;
import com.ce.sdk.services.order.OrderOfferRemoveListener;
import com.ce.sdk.services.order.OrderOffersListener;
import com.ce.sdk.services.order.OrderViewListener;
import com.ce.sdk.services.recommendations.RecommendationsService;
import com.google.android.gms.recaptcha.RecaptchaHandle;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.mobilelist.SubGroup;
import com.incentivio.sdk.data.jackson.order.AddOrderItem;
import com.incentivio.sdk.data.jackson.order.AddOrderItemRequest;
import com.incentivio.sdk.data.jackson.order.ItemType;
import com.incentivio.sdk.data.jackson.order.OrderItem;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationItemRequest;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationRequest;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.exceptions.IncentivioException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Cart screen that lists the current order and handles item deletion, offers, recommendations and
 * adding items, all through the listener callbacks it implements.
 */
public class ViewOrderCart extends RootActivity implements CustomScrollView.OnBottomReachedListener, OrderViewListener, DeleteOrderItemListener,
        OrderOffersListener, OrderOfferApplyListener, OrderOfferRemoveListener, ApplyOffersFragment.ApplyOfferDoneListener,
        ApplyOffersFragment.RemoveAppliedOfferListener {

    private static final String TAG;

    private Dialog timeValidationDialog = null;
    /**
     * Count of the pending deletions, set from the size of orderItemsToBeDeleted.
     */
    private int numberOfItemsToBeDeleted = 0;
    private AddOrderItemService addOrderItemService = null;
    private RecommendationsService recommendationsService;
    private List<String> orderItemsToBeDeleted;
    /**
     * Set to true when deletions start from the time validation popup.
     */
    private boolean isDeleteFromValidation;

    private Item itemToAdd;
    private int quantity;
    private String orderID;

    private Store store = null;
    private ArrayList<SubGroup> itemToAddOptionsGroups;

    private RecaptchaHandle recaptchaHandle;

    /**
     * Parses "yyyy-MM-dd'T'HH:mm:ss" using the default locale and time zone. If parsing fails, the
     * returned calendar still holds the current time.
     */
    public Calendar getDate(String strDate) {


        String FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.getDefault());

        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(Objects.requireNonNull(sdf.parse(strDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the original; the original is drawn into it and
     * not modified.
     */
    public Bitmap addGradient(Bitmap originalBitmap) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        Bitmap updatedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(updatedBitmap);

        canvas.drawBitmap(originalBitmap, 0, 0, null);

        Paint paint = new Paint();
        // The gradient runs diagonally from the top-left corner (end colour) to the bottom-right
        // corner (start colour); CLAMP repeats the edge colours beyond that line.
        LinearGradient shader = new LinearGradient(0, 0, width, height, this.getResources().getColor(R.color.scroll_indicator_gradient_end_color),
                this.getResources().getColor(R.color.scroll_indicator_gradient_start_color),
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // SRC_IN keeps the gradient only where the original bitmap has alpha, so transparent areas
        // stay transparent and opaque pixels take the gradient colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, width, height, paint);

        return updatedBitmap;
    }

    private void setUpTimeValidationPopup() {
        // The dialog is built once and reused; later calls only show it again.
        if (timeValidationDialog == null) {
            timeValidationDialog = new Dialog(ViewOrderCart.this);
            if (timeValidationDialog.getWindow() != null) {
                timeValidationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                timeValidationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            timeValidationDialog.setContentView(R.layout.custom_dialog_layout);
            // Not cancelable, so the user has to leave through one of the two visible buttons.
            timeValidationDialog.setCancelable(false);

            //Horizontal Buttons Settings
            timeValidationDialog
                    .findViewById(R.id.custom_dialog_button_ok).setVisibility(View.GONE);
            timeValidationDialog
                    .findViewById(R.id.custom_dialog_button_cancel).setVisibility(View.GONE);

            //Message Settings
            TextView titleView = timeValidationDialog.findViewById(R.id.custom_dialog_title);
            TextView descView = timeValidationDialog
                    .findViewById(R.id.custom_dialog_text);
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand()
                    .isCustomDialogDescriptionFontEnabled()) {
                CommonUtils.setTextViewStyle(ViewOrderCart.this, descView,
                        TextViewUtils.TextViewTypes.CUSTOM_DIALOG_DESCRIPTION);
                CommonUtils.setTextViewStyle(ViewOrderCart.this, titleView,
                        TextViewUtils.TextViewTypes.CUSTOM_DIALOG_DESCRIPTION);
            }
            titleView.setText(R.string.time_validation_popup_title);
            descView.setText(R.string.time_validation_popup_msg);

            //Vertical Buttons Settings
            timeValidationDialog
                    .findViewById(R.id.custom_dialog_horizontal_buttons_layout).setVisibility(View.GONE);
            timeValidationDialog
                    .findViewById(R.id.custom_dialog_vertical_buttons_layout).setVisibility(View.VISIBLE);
            Button button_two = timeValidationDialog
                    .findViewById(R.id.custom_dialog_vertical_layout_button_two);
            button_two.setText(R.string.time_validation_popup_btn_add);
            button_two.setOnClickListener(v -> {
                timeValidationDialog.dismiss();
                try {
                    StoresTabFragment.StoresFragmentMode storesFragmentMode;
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand()
                            .isApplicationHasMenuOrderCapability()) {
                        storesFragmentMode = StoresTabFragment.StoresFragmentMode.MENU;
                    } else {
                        storesFragmentMode = StoresTabFragment.StoresFragmentMode.LOCATION;
                    }
                    Intent orderingActivityIntent = new Intent();
                    orderingActivityIntent
                            .setAction(IncentivioAplication.getIncentivioAplicationInstance()
                                    .getBrand()
                                    .getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB));
                    Bundle oBundle = new Bundle();
                    // The store field starts out null and is passed as it stands.
                    oBundle.putParcelable("location.store", store);
                    // True only when the brand has menu ordering capability; otherwise the store
                    // list opens in location mode.
                    oBundle.putBoolean("intent_extra_store_fragment_is_type_menu",
                            storesFragmentMode
                                    == StoresTabFragment.StoresFragmentMode.MENU);
                    oBundle.putBoolean("intent_extra_store_has_order_capability", true);
                    // Opens the orders tab so that the pickup time can be changed for the current
                    // order.
                    oBundle.putBoolean("intent_extra_change_pickup_time", true);
                    oBundle.putBoolean("is_easy_order",
                            OrderManager.getOrderManagerInstance().isEasyOrder());
                    oBundle.putParcelable("easy_order_key",
                            OrderManager.getOrderManagerInstance().getPresetOrderConfig());
                    orderingActivityIntent.putExtras(oBundle);
                    // 5468 is the request code that identifies this result when the orders tab
                    // returns.
                    startActivityForResult(orderingActivityIntent, 5468);
                } catch (ActivityNotFoundException e) {
                    Log.v(TAG, "[ActivityNotFoundException:" + "OrdersTabActivity" + "]"
                            + e.getMessage());
                    e.printStackTrace();
                    Toast.makeText(ViewOrderCart.this,
                            getResources()
                                    .getString(R.string.unable_to_load_the_activity_error_text),
                            Toast.LENGTH_SHORT).show();
                    // If the orders tab cannot be opened, the user is told and the cart screen is
                    // left.
                    onBackPressed();
                } catch (Exception e) {
                    Log.v(TAG, "[Exception:" + "OrdersTabActivity" + "]"
                            + e.getMessage());
                    e.printStackTrace();
                    Toast.makeText(ViewOrderCart.this,
                            getResources()
                                    .getString(R.string.unable_to_load_the_activity_error_text),
                            Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            });
            Button button_one = timeValidationDialog
                    .findViewById(R.id.custom_dialog_vertical_layout_button_one);
            button_one.setText(R.string.time_validation_popup_btn_time);
            button_one.setOnClickListener(v -> {
                timeValidationDialog.dismiss();
                // Set before the delete request is sent, so the flag is already true by the time
                // any deletion result comes back.
                isDeleteFromValidation = true;
                // With a null or empty list the dialog is only dismissed and nothing is deleted.
                if (orderItemsToBeDeleted != null && !orderItemsToBeDeleted.isEmpty()) {
                    numberOfItemsToBeDeleted = orderItemsToBeDeleted.size();
                    // Only the last id is sent here, at index size - 1. numberOfItemsToBeDeleted
                    // holds the full count, so with 3 ids it is 3 and the id at index 2 goes
                    // first.
                    deleteOrderItem(orderItemsToBeDeleted.get(numberOfItemsToBeDeleted - 1));
                }
            });
            Button button_three = timeValidationDialog
                    .findViewById(R.id.custom_dialog_vertical_layout_button_three);
            // The third vertical button is hidden, leaving exactly two choices.
            button_three.setVisibility(View.GONE);
        }

        // Prevents a second show() while the dialog is already visible.
        if (!timeValidationDialog.isShowing()) {
            timeValidationDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbind to member services
        try {
            unbindService(viewOrderServiceConnection);
        } catch (Exception ex) {
            Log.v(TAG, "Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }
        try {
            unbindService(updateOrderItemServiceConnection);
        } catch (Exception ex) {
            Log.v(TAG, "[updateOrderItemServiceConnection]" + "Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }
        try {
            unbindService(deleteOrderItemServiceConnection);
        } catch (Exception ex) {
            Log.v(TAG, "Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }
        try {
            unbindService(orderOffersServiceConnection);
        } catch (Exception ex) {
            Log.v(TAG, "Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }
        try {
            unbindService(purchaseGiftCardConnection);
        } catch (Exception ex) {
            Log.v(TAG, "Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }
        try {
            unbindService(recommendationServiceConnection);
        } catch (Exception ex) {
            Log.v(TAG, "Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }
        try {
            unbindService(addOrderItemServiceConnection);
        } catch (Exception ex) {
            Log.v(TAG, "Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }
        // The captcha is closed only if a handle was obtained.
        if (recaptchaHandle != null) {
            CaptchaManager.closeCaptcha(ViewOrderCart.this, recaptchaHandle);
        }
        // The superclass is destroyed only after every connection and the captcha handle are
        // released.
        super.onDestroy();
    }

    private void getRecommendations() {

        if (CommonUtils.isConnectionAvailable(this)) {

            // Recommendations are asked for at most once while this flag stays set; after that,
            // and also when offline, checkout proceeds directly.
            if (!OrderManager.getOrderManagerInstance().isShouldRequestRecommendationsOneTime()) {
                if (recommendationsService != null) {

                    try {

                        showProgressDialog(getString(R.string.prog_title_get_recomandations));

                        RecommendationRequest recommendationsRequest = new RecommendationRequest();
                        recommendationsRequest.setClientId(
                                IncentivioAplication.getIncentivioAplicationInstance().getClientID());
                        recommendationsRequest.setLocationId(
                                OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
                        recommendationsRequest.setOrderId(
                                OrderManager.getOrderManagerInstance().getOrderID());

                        if (OrderManager.getOrderManagerInstance().getCustomer() != null && OrderManager.getOrderManagerInstance().getCustomer().getCustomerId() != null) {
                            recommendationsRequest.setUserId(
                                    OrderManager.getOrderManagerInstance().getCustomer().getCustomerId());
                        } else {
                            // An empty string is sent when there is no customer or customer id.
                            recommendationsRequest.setUserId("");
                        }

                        if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null && !OrderManager.getOrderManagerInstance().getRequestedFulFillTime().isEmpty()) {
                            recommendationsRequest.setOrderDate(CommonUtils.formatterRequestDateTime(OrderManager.getOrderManagerInstance().getRequestedFulFillTime()));
                        } else {
                            // An empty string is sent when no requested fulfil time is set.
                            recommendationsRequest.setOrderDate("");
                        }
                        recommendationsRequest.setInitialBasketValue(
                                OrderManager.getOrderManagerInstance().getOrderTotal().getDisplayTotal() + "");

                        List<RecommendationItemRequest> recommendationItemRequestList = new ArrayList<>();

                        for (int i = 0; i < OrderManager.getOrderManagerInstance().getOrderItems().size(); i++) {
                            RecommendationItemRequest itemRequest = new RecommendationItemRequest();

                            // Falls back to the order item id when the external id is null or
                            // empty.
                            if (((OrderItem) OrderManager.getOrderManagerInstance().getOrderItems().get(i)).getExternalId() != null && !((OrderItem) OrderManager.getOrderManagerInstance().getOrderItems().get(i)).getExternalId().isEmpty()) {
                                itemRequest.setExternalId(((OrderItem) OrderManager.getOrderManagerInstance().getOrderItems().get(i)).getExternalId());
                            } else {
                                itemRequest.setExternalId(((OrderItem) OrderManager.getOrderManagerInstance().getOrderItems().get(i)).getOrderItemId());
                            }

                            // Falls back to the order item id when the item id is null or empty.
                            if (((OrderItem) OrderManager.getOrderManagerInstance().getOrderItems().get(i)).getItemId() != null && !((OrderItem) OrderManager.getOrderManagerInstance().getOrderItems().get(i)).getItemId().isEmpty()) {
                                itemRequest.setItemId(((OrderItem) OrderManager.getOrderManagerInstance().getOrderItems().get(i)).getItemId());
                            } else {
                                itemRequest.setItemId(((OrderItem) OrderManager.getOrderManagerInstance().getOrderItems().get(i)).getOrderItemId());
                            }
                            recommendationItemRequestList.add(itemRequest);
                        }

                        recommendationsRequest.setOrderItems(recommendationItemRequestList);
                        recommendationsRequest.setTimeZone(OrderManager.getOrderManagerInstance().getSelectedStore().getTimeZone());

                        recommendationsService.getRecommendations(recommendationsRequest);

                        // Reached only when the request call returned without an
                        // IncentivioException, so a failed attempt leaves the flag false and a
                        // later call can try again.
                        OrderManager.getOrderManagerInstance().setShouldRequestRecommendationsOneTime(true);


                    } catch (IncentivioException ie) {
                        // The progress dialog is stopped here only on failure.
                        Log.e(GiftCardViewActivity.class.getName(),
                                ie.getErrorMessage());
                        stopProgressDialog();
                    }
                } else {
                    // When the service is not bound yet, this call only starts the binding and
                    // sends no request.
                    Intent serviceIntent = new Intent(this,
                            RecommendationsService.class);
                    bindService(serviceIntent, recommendationServiceConnection, BIND_AUTO_CREATE);
                }

            } else {
                proceedToCheckout();
            }
        } else {
            proceedToCheckout();
        }
    }

    /**
     * Sends a request for adding the selected item to the current order.
     */
    private void addOrderItem() {
        // Without a connection only the no-internet alert is shown and nothing is sent.
        if (CommonUtils.isConnectionAvailable(this)) {
            if (addOrderItemService != null) {
                try {
                    showProgressDialog(getString(R.string.prog_title_add_order_item));

                    // The listener is set on every call so that the add result reaches this
                    // screen.
                    addOrderItemService.setAddOrderItemListener(addOrderItemListener);
                    String orderId = OrderManager.getOrderManagerInstance().getOrderID();
                    AddOrderItemRequest addOrderItemRequest = new AddOrderItemRequest();
                    addOrderItemRequest.setItemType(ItemType.ITEM);
                    addOrderItemRequest.setGroupId(itemToAdd.getGroupId());
                    addOrderItemRequest.setQuantity(quantity);
                    addOrderItemRequest.setItemId(itemToAdd.getItemId());
                    addOrderItemRequest.setOrderItemId(itemToAdd.getOrderItemId());
                    addOrderItemRequest.setSku(itemToAdd.getSku());
                    addOrderItemRequest.setUpc(itemToAdd.getUpc());
                    addOrderItemRequest.setCatalogId(itemToAdd.getCatalogId());
                    addOrderItemRequest.setBrandId(itemToAdd.getBrandId());

                    // checking if the selected item has options
                    if (itemToAddOptionsGroups.size() > 0) {
                        //option code
                        List<AddOrderItem> addOrderItemsOptions = AddItemOptionUtil.addOrderItemsOptions(itemToAddOptionsGroups, false);
                        List<AddOrderItem> dummyOptions = new ArrayList<>();
                        for (AddOrderItem addOrderItem : addOrderItemsOptions) {
                            if (isOptionOutOfStock(addOrderItem.getItemId())) {
                                dummyOptions.add(addOrderItem);
                            }
                        }
                        // Out-of-stock options are gathered into a separate list and removed
                        // afterwards, because removing from addOrderItemsOptions while iterating
                        // it would throw ConcurrentModificationException.
                        if (!dummyOptions.isEmpty()) {
                            for (AddOrderItem a : dummyOptions) {
                                // remove(a) drops the first element equal to a.
                                addOrderItemsOptions.remove(a);
                            }
                        }
                        addOrderItemRequest.setOptions(addOrderItemsOptions);
                    }

                    // Holds a single attribute, the recommendation status of the item being added.
                    Map<String, String> additionalAttributes = new HashMap<>(0);
                    additionalAttributes.put("recommendation_status", CommonUtils.getRecommendationStatus(itemToAdd.getItemId()));
                    addOrderItemRequest.setAdditionalAttributes(additionalAttributes);

                    addOrderItemService.addOrderItem(orderId, addOrderItemRequest);
                } catch (IncentivioException ie) {
                    // The progress dialog is stopped only when sending fails.
                    stopProgressDialog();
                    Log.v(TAG, "[addOrderItem]" + "Exception Occurred:" + ie.getErrorMessage());
                    ie.printStackTrace();
                }
            } else {
                // When the service is not bound yet, this call only starts the binding and adds
                // nothing.
                Log.v(TAG, "[addOrderItem]" + "Binding Service");
                Intent serviceIntent = new Intent(this, AddOrderItemService.class);
                bindService(serviceIntent, addOrderItemServiceConnection, BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(ViewOrderCart.this.getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }
}
