package com.ce.android.base.app.activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.fragment.ApplyOffersFragment;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.StoresTabFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomScrollView;
import com.ce.android.base.app.util.FacebookEventManager;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.order.DeleteOrderItemListener;
import com.ce.sdk.services.order.OrderOfferApplyListener;
import com.ce.sdk.services.order.OrderOfferRemoveListener;
import com.ce.sdk.services.order.OrderOffersListener;
import com.ce.sdk.services.order.OrderViewListener;
import com.incentivio.sdk.data.jackson.stores.Store;

public class ViewOrderCart extends RootActivity
        implements
        CustomScrollView.OnBottomReachedListener,
        OrderViewListener,
        DeleteOrderItemListener,
        OrderOffersListener,
        OrderOfferApplyListener,
        OrderOfferRemoveListener,
        ApplyOffersFragment.ApplyOfferDoneListener, ApplyOffersFragment.RemoveAppliedOfferListener {

    private final static String TAG = ViewOrderCart.class.getSimpleName();
    private EditText deliveryInstructionEditText, orderNoteEditText;
    private boolean isScrollable;
    private boolean isFromGiftCardTopUpSuccess = false;

    /**
     * Boolean variable to decide animation of next screen(true--If animation Exists/False--animation does't exist)
     */
    private boolean showTransitionAnim = true;
    /*
    * Mainscrollview instance
    *
    * */
    private CustomScrollView mainScrollView;

    private boolean isFirstTime;
    private Store store = null;


    /*
    *
    * Utility method to open the order type screen for store selection.
    * */
    private void openOrderMethodScreen() {
        try {
            // Tab 1 is used for delivery and tab 0 for every other order type.
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                OrdersTabActivity.SELECTED_TAB_ID = 1;
            } else {
                OrdersTabActivity.SELECTED_TAB_ID = 0;
            }
            StoresTabFragment.StoresFragmentMode fragmentMode = IncentivioAplication.getIncentivioAplicationInstance().getBrand().isApplicationHasMenuOrderCapability() ? StoresTabFragment.StoresFragmentMode.MENU : StoresTabFragment.StoresFragmentMode.LOCATION;

            Intent intent = new Intent();
            intent.setAction(IncentivioAplication.getIncentivioAplicationInstance().getBrand().getIntentAction(
                    IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB));
            Bundle bundle = new Bundle();
            // The store field may still be null here.
            bundle.putParcelable("location.store", store);
            bundle.putBoolean("intent_extra_store_fragment_is_type_menu", fragmentMode == StoresTabFragment.StoresFragmentMode.MENU);
            bundle.putBoolean("intent_extra_store_has_order_capability", true);
            bundle.putBoolean("intent_extra_change_pickup_time", true);
            bundle.putBoolean("is_easy_order", OrderManager.getOrderManagerInstance().isEasyOrder());
            bundle.putParcelable("easy_order_key", OrderManager.getOrderManagerInstance().getPresetOrderConfig());
            intent.putExtras(bundle);
            // Request code 5468 tells this result apart from the payment screen's 5467.
            startActivityForResult(intent, 5468);
        } catch (ActivityNotFoundException a) {
            Log.v(TAG, "[ActivityNotFoundException:OrdersTabActivity]" + a.getMessage());
            a.printStackTrace();
            Toast.makeText(this, getResources().getString(com.ce.android.base.app.R.string.unable_to_load_the_activity_error_text), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.v(TAG, "[Exception:OrdersTabActivity]" + e.getMessage());
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(com.ce.android.base.app.R.string.unable_to_load_the_activity_error_text), Toast.LENGTH_SHORT).show();
        }

    }

    private String getMinMaxValidationMessage() {
        Store store = OrderManager.getOrderManagerInstance().getSelectedStore();
        if (store != null) {
            double total = OrderManager.getOrderManagerInstance().getOrderTotal().getDisplayTotal();
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
                if (store.getPickupOrderValueLimits() != null) {
                    // Store limits are kept in thousandths of the display currency, so dividing by
                    // 1000.0d puts them on the same scale as the display total, e.g. 15000 gives
                    // 15.0. The double literal keeps the fraction that integer division would
                    // drop.
                    if (total < store.getPickupOrderValueLimits().getMinOrderValue() / 1000.0d) {
                        return CommonUtils.getOrderMinMaxDisplayInfoMessage(store.getPickupOrderValueLimits().getDisplayMessage(), IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode(), false);
                    } else if (store.getPickupOrderValueLimits().getMaxOrderValue() > 0 && total > store.getPickupOrderValueLimits().getMaxOrderValue() / 1000.0d) {
                        return CommonUtils.getOrderMinMaxDisplayInfoMessage(store.getPickupOrderValueLimits().getDisplayMessage(), IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode(), false);
                    }
                }
            } else {
                if (store.getDeliveryOrderValueLimits() != null) {
                    if (total < store.getDeliveryOrderValueLimits().getMinOrderValue() / 1000.0d) {
                        return CommonUtils.getOrderMinMaxDisplayInfoMessage(store.getDeliveryOrderValueLimits().getDisplayMessage(), IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode(), false);
                    } else if (store.getDeliveryOrderValueLimits().getMaxOrderValue() > 0 && total > store.getDeliveryOrderValueLimits().getMaxOrderValue() / 1000.0d) {
                        return CommonUtils.getOrderMinMaxDisplayInfoMessage(store.getDeliveryOrderValueLimits().getDisplayMessage(), IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode(), false);
                    }
                }
            }
        }
        // Null means no message: no selected store, no limits for the order type, or a total
        // inside the range.
        return null;
    }


    /**
     * An order is locked only when it is an easy order whose preset has an order type and sets
     * neither the date nor the time to user selection. Any of those conditions failing makes it
     * editable.
     */
    private boolean isOrderEditable() {
        return !OrderManager.getOrderManagerInstance().isEasyOrder() ||
                (OrderManager.getOrderManagerInstance().getPresetOrderConfig() == null || OrderManager.getOrderManagerInstance().getPresetOrderConfig().getOrderType() == null) ||
                OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode().equals(EasyCodeActivity.TimeSelection.USER_SELECT.getValue()) ||
                OrderManager.getOrderManagerInstance().getPresetOrderConfig().getTimeSelectionMode().equals(EasyCodeActivity.TimeSelection.USER_SELECT.getValue());
    }

    private void invalidateScrollView() {

        mainScrollView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // A negative difference means the content is taller than the viewport, e.g. viewport
            // 800 and child 1200 give -400, so the view can scroll.
            if ((mainScrollView.getMeasuredHeight() - mainScrollView.getChildAt(0).getHeight()) < 0) {
                isScrollable = true;
                // The indicator is shown on the first scrollable layout only. It is hidden on any
                // layout where the content fits.
                if (isFirstTime) {
                    isFirstTime = false;
                    showHideScrollIndicator(true);
                }
            } else {
                isScrollable = false;
                showHideScrollIndicator(false);
            }
        });
    }

    private void openPaymentActivity() {
        // This field is read without a null check, so it must be bound before this runs. Empty
        // text leaves the stored instructions unchanged.
        if (deliveryInstructionEditText.getText().toString().length() > 0)
            OrderManager.getOrderManagerInstance().setDeliveryInstructions(deliveryInstructionEditText.getText().toString());

        if (orderNoteEditText != null && orderNoteEditText.getText().toString().length() > 0)
            OrderManager.getOrderManagerInstance().setOrderNote(orderNoteEditText.getText().toString());

        Intent intent = new Intent(this, OrderPaymentActivity.class);
        intent.putExtra("extra_order_authentication_status", true);
        intent.putExtra("is_from_gift_card_success", isFromGiftCardTopUpSuccess);
        intent.putExtra("location.store", store);
        // The gift card flag is cleared after being copied into the intent, so a top-up success is
        // passed on only once.
        isFromGiftCardTopUpSuccess = false;
        showTransitionAnim = false;
        startActivityForResult(intent, 5467);
    }

    /**
     * Logs the checkout initiation event when enabled and opens the payment screen.
     */
    private void proceedToCheckout() {
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
            // Every non-delivery type is logged as "Pickup", and the currency is always sent as
            // "USD".
            String orderType = OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY ? "Delivery" : "Pickup";
            FacebookEventManager.getInstance().logCheckoutInitiate(this, OrderManager.getOrderManagerInstance().getTotalItemCount(), "USD", OrderManager.getOrderManagerInstance().getDisplayTotalAmount(), orderType, OrderManager.getOrderManagerInstance().getOrderID());
        }
        openPaymentActivity();
    }

}
