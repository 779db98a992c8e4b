package com.ce.android.base.app.activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.ApplyOffersFragment;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomScrollView;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.sdk.services.order.DeleteOrderItemListener;
import com.ce.sdk.services.order.DeleteOrderItemService;
import com.ce.sdk.services.order.OrderOfferApplyListener;
import com.ce.sdk.services.order.OrderOfferRemoveListener;
import com.ce.sdk.services.order.OrderOffersListener;
import com.ce.sdk.services.order.OrderOffersService;
import com.ce.sdk.services.order.OrderViewListener;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;
import com.incentivio.sdk.data.jackson.order.DeleteOrderItemResponse;
import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.data.jackson.order.OrderDiscount;
import com.incentivio.sdk.data.jackson.order.OrderItem;
import com.incentivio.sdk.data.jackson.order.OrderSubItem;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.exceptions.IncentivioException;
import java.util.ArrayList;
import java.util.List;

public class ViewOrderCart extends RootActivity implements CustomScrollView.OnBottomReachedListener, OrderViewListener, DeleteOrderItemListener, OrderOffersListener,
        OrderOfferApplyListener, OrderOfferRemoveListener, ApplyOffersFragment.ApplyOfferDoneListener, ApplyOffersFragment.RemoveAppliedOfferListener {

    /**
     * Static, so its value is shared by every instance of this screen.
     */
    public static boolean IS_OFFER_APPLIED = false;
    private static final String TAG = ViewOrderCart.class.getSimpleName();

    private String itemIDTobeDeleted = null;
    private String orderID;
    private String appliedOrderId;

    private String merchantId;
    private int numberOfItemsToBeDeleted = 0;
    private boolean isDeleteFromValidation;
    private boolean showPurchaseAmountDialog;
    private Button buttonCheckout;
    private RelativeLayout offerLayoutButton;
    private ImageView availableOfferIcon;
    private ImageView appliedOfferIcon;
    private ProgressBar availableOfferCountProgress;
    private TextView offerTextView;
    private TextView totalItemCount;
    private List<String> orderItemsToBeDeleted;
    private OrderItem removedOrderItem;

    private boolean isGetViewOrderError = false;
    private boolean isDeleteOrderItemError = false;
    private boolean doOrderOffersInBackground = true;
    private boolean isStoreHasOrderCapability;
    private int appliedOfferAmount;
    private DeleteOrderItemService deleteOrderItemService = null;
    private OrderOffersService orderOffersService = null;
    private OrderDiscount orderDiscount;
    private Store store = null;



    @Override
    public void onOrderViewSuccess(final Order order) {
        // Stop progress dialog
        stopProgressDialog();
        // The purchase-amount dialog is shown once per request, before the order is even checked
        // for null.
        if (showPurchaseAmountDialog) {
            showPurchaseAmountDialog = false;
            showPurchaseAmountDialog();
        }
        if (order != null) {
            isGetViewOrderError = false;
            setCurrentlyAppliedOfferId(order);
            setUiValues(order);
            OrderManager.getOrderManagerInstance().setMerchantId(order.getMerchantId());
            merchantId = order.getMerchantId();
            Log.d("Received Order ID:", order.getOrderId());
            // Offers are refreshed quietly on every successful view, with only the small spinner
            // shown.
            getOrderOffers(true);
            showHideScrollIndicator(true);
            // An empty cart resets the tip and returns to the group listing, clearing the activity
            // stack above it.
            if (OrderManager.getOrderManagerInstance().getTotalItemCount() < 1) {
                OrderManager.getOrderManagerInstance().setTipAmount(0);
                OrderManager.getOrderManagerInstance().setTipPercentage(0);
                isDeleteFromValidation = false;
                Intent intent = new Intent(ViewOrderCart.this, GroupListingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putBoolean("intent_extra_store_has_order_capability", isStoreHasOrderCapability);
                bundle.putParcelable("location.store", store);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (order.getOrderItems() != null && !order.getOrderItems().isEmpty()) {
                // Collect items whose catalog or group isn't present in the current catalogs
                List<CatalogResponse> allCatalogsInCurrentScope = CommonUtils.getFilteredCatalogList(IncentivioAplication.getIncentivioAplicationInstance().getAllCatalogs());
                // With no catalogs in scope nothing is queued, and orderItemsToBeDeleted keeps
                // whatever it last held.
                if (!allCatalogsInCurrentScope.isEmpty()) {
                    List<String> catalogIds = new ArrayList<>();
                    List<String> groupIds = new ArrayList<>();
                    for (CatalogResponse catalogResponse : allCatalogsInCurrentScope) {
                        catalogIds.add(catalogResponse.getCatalogId());
                        for (GroupResponse groupResponse : CommonUtils.getFilteredGroupList(catalogResponse)) {
                            groupIds.add(groupResponse.getGroupId());
                            addAllSubGroupIds(groupResponse.getSubGroups(), groupIds);
                        }
                    }
                    // Rebuilt on every successful view so stale ids from an earlier order are not
                    // reused.
                    orderItemsToBeDeleted = new ArrayList<>();
                    for (OrderItem orderItem : order.getOrderItems()) {
                        // Every order item must have a non-null group here. An item is queued when
                        // either its catalog or its group is missing from the current scope.
                        if (!catalogIds.contains(orderItem.getCatalogId()) || !groupIds.contains(orderItem.getGroup().getGroupId())) {
                            orderItemsToBeDeleted.add(orderItem.getOrderItemId());
                        }
                    }
                    if (!orderItemsToBeDeleted.isEmpty()) {
                        setUpTimeValidationPopup();
                    }
                }
            }

            // && binds tighter than ||, so this reads as (pick-up, ASAP supported, no pick-up
            // time) or (delivery, ASAP supported, no delivery time). store is dereferenced here,
            // so it must be set before an order view succeeds. This block and the steps below run
            // even when the empty-cart branch above has already started GroupListingActivity.
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP
                    && store.isPickupAsapSupported() && OrderManager.getOrderManagerInstance().getPickupTime() == null
                    || OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                    && store.isDeliveryAsapSupported() && OrderManager.getOrderManagerInstance().getDeliveryTime() == null) {

                checkOrderAvailabilityAsap();
            }

            callItemLevelCouponApply();
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                SegmentEvents.getInstance().callCartViewed(getApplicationContext());
            }
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                callHeapCartView();
            }
        } else {
            // A null order clears the applied offer and sets the error flag for the dialog
            // listener.
            setCurrentlyAppliedOfferId(null);
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            isGetViewOrderError = true;
        }
    }

    /**
     * Depth-first walk that collects every nested group id. A null or empty list ends the
     * recursion, and ids are not de-duplicated.
     */
    private void addAllSubGroupIds(List<GroupResponse> subGroups, List<String> groupIds) {
        if (subGroups != null && !subGroups.isEmpty()) {
            for (GroupResponse subGroup : subGroups) {
                groupIds.add(subGroup.getGroupId());
                addAllSubGroupIds(subGroup.getSubGroups(), groupIds);
            }
        }
    }

    @Override
    public void onOrderViewError(IncentivioException exception) {
        isGetViewOrderError = true;
        offerTextView.setText(CommonUtils.getFormattedText(getString(R.string.no_apply_offers)));
        setDescriptionForAccessibility();
        stopProgressDialog();
        Log.e(TAG, exception.getErrorMessage());
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
    }

    private void setCurrentlyAppliedOfferId(Order order) {
        if (order != null) {
            // Only the first order-level discount counts. Without one, the first item carrying a
            // discount is used instead.
            if (order.getOrderDiscounts() != null && !order.getOrderDiscounts().isEmpty() && order.getOrderDiscounts().get(0) != null) {
                appliedOrderId = order.getOrderDiscounts().get(0).getDiscountId();
                this.appliedOfferAmount = order.getOrderDiscounts().get(0).getAppliedDiscount();
                offerTextView.setText(CommonUtils.getFormattedText(getString(R.string.apply_offers_change)));
                setDescriptionForAccessibility();
                availableOfferIcon.setVisibility(View.GONE);
                appliedOfferIcon.setVisibility(View.VISIBLE);
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()
                        || IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                    // A set flag suppresses the coupon-applied events for this one refresh and is
                    // then cleared. Otherwise the first order discount is kept and reported.
                    if (IS_OFFER_APPLIED) {
                        IS_OFFER_APPLIED = false;
                    } else {
                        this.orderDiscount = order.getOrderDiscounts().get(0);
                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                            callSegmentCouponApply();
                        }
                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                            callHeapCouponApply();
                        }
                    }
                }
            } else {
                // Cleared first so that an order with no discount anywhere ends up with no applied
                // offer.
                appliedOrderId = null;
                appliedOfferAmount = 0;
                if (order.getOrderItems() != null) {
                    for (OrderItem item : order.getOrderItems()) {
                        if (item.getItemDiscounts() != null && !item.getItemDiscounts().isEmpty() && item.getItemDiscounts().get(0) != null) {
                            appliedOrderId = item.getItemDiscounts().get(0).getDiscountId();
                            appliedOfferAmount = item.getItemDiscounts().get(0).getAppliedDiscount();
                            offerTextView.setText(CommonUtils.getFormattedText(getString(R.string.apply_offers_change)));
                            setDescriptionForAccessibility();
                            availableOfferIcon.setVisibility(View.GONE);
                            appliedOfferIcon.setVisibility(View.VISIBLE);
                            this.orderDiscount = item.getItemDiscounts().get(0);
                            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                                callSegmentCouponApply();
                            }
                            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                                callHeapCouponApply();
                            }
                            break;
                        } else {
                            if (item.getOptions() != null && !item.getOptions().isEmpty()) {
                                // The outer loop keeps going after the modifier search, so a later
                                // item's own discount still overrides what the modifier search
                                // found. The modifier path never sets orderDiscount or fires
                                // analytics.
                                checkModifierOfferApplied(item.getOptions());
                            }
                        }
                    }
                }
            }
        } else {
            appliedOrderId = null;
            appliedOfferAmount = 0;
            offerTextView.setText(CommonUtils.getFormattedText(getString(R.string.no_apply_offers)));
            setDescriptionForAccessibility();
        }
    }

    private void checkModifierOfferApplied(List<OrderSubItem> options) {
        for (OrderSubItem orderSubItem : options) {
            if (orderSubItem.getItemDiscounts() != null && !orderSubItem.getItemDiscounts().isEmpty() && orderSubItem.getItemDiscounts().get(0) != null) {
                appliedOrderId = orderSubItem.getItemDiscounts().get(0).getDiscountId();
                appliedOfferAmount = orderSubItem.getItemDiscounts().get(0).getAppliedDiscount();
                offerTextView.setText(CommonUtils.getFormattedText(getString(R.string.apply_offers_change)));
                setDescriptionForAccessibility();
                availableOfferIcon.setVisibility(View.GONE);
                appliedOfferIcon.setVisibility(View.VISIBLE);
                // This break only ends the current level; a caller one level up keeps scanning its
                // remaining options.
                break;
            } else {
                if (orderSubItem.getOptions() != null && !orderSubItem.getOptions().isEmpty()) {
                    checkModifierOfferApplied(orderSubItem.getOptions());
                }
            }
        }
    }

    private void callSegmentCouponApply() {
        if (orderDiscount != null) {
            SegmentEvents.getInstance().callCouponActionView(getApplicationContext(), "Coupon Applied", orderDiscount);
        }
    }

    private void callHeapCouponApply() {
        if (orderDiscount != null) {
            HeapEvents.getInstance().callCouponActionView("Coupon Applied", orderDiscount);
        }
    }

    /**
     * The id is stored before anything else, so it is kept even when this call only starts binding
     * the service and sends no request.
     */
    public void deleteOrderItem(String itemID) {
        this.itemIDTobeDeleted = itemID;
        if (CommonUtils.isConnectionAvailable(ViewOrderCart.this)) {
            if (deleteOrderItemService != null) {
                deleteOrderItemService.setDeleteOrderItemListener(this);
                try {
                    // Progress is shown before the call so the catch can stop it if the request
                    // throws.
                    showProgressDialog(getString(R.string.prog_title_delete_order_item));
                    deleteOrderItemService.deleteOrderItem(orderID, itemID);
                } catch (IncentivioException e) {
                    stopProgressDialog();
                    Log.e(TAG, e.getErrorMessage());
                }
            } else {
                Intent intent = new Intent(ViewOrderCart.this, DeleteOrderItemService.class);
                bindService(intent, deleteOrderItemServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            // Offline, nothing is sent; the flag marks the delete as failed for the alert
            // listener.
            isDeleteOrderItemError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    @Override
    public void onOrderItemDeletionSuccess(DeleteOrderItemResponse deleteOrderItemResponse) {
        stopProgressDialog();
        if (deleteOrderItemResponse != null) {
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                SegmentEvents.getInstance().callProductRemove(getApplicationContext(), removedOrderItem);
            }
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                HeapEvents.getInstance().callProductRemove(removedOrderItem);
            }
            isDeleteOrderItemError = false;
            Log.d(TAG, "Item deleted");
            // Local cart state is replaced from the response before the count and checkout label
            // are redrawn. For example, three remaining items show as "(3)".
            OrderManager.getOrderManagerInstance().setOrderItems(deleteOrderItemResponse.getOrderItems());
            OrderManager.getOrderManagerInstance().setOrderTotal(deleteOrderItemResponse.getOrderTotal());
            totalItemCount.setText("(" + String.valueOf(OrderManager.getOrderManagerInstance().getTotalItemCount()) + ")");
            buttonCheckout.setText(CommonUtils.getCheckoutButtonText(this));
            // Deletions started by validation run one after another, and the order is reloaded
            // only after the last one.
            if (isDeleteFromValidation) {
                --numberOfItemsToBeDeleted;
                if (numberOfItemsToBeDeleted == 0) {
                    getViewOrder();
                } else {
                    // Items are deleted from the end of orderItemsToBeDeleted backwards. With the
                    // counter at 3, the first success drops it to 2 and deletes index 1, the next
                    // drops it to 1 and deletes index 0, and the one after reaches 0 and reloads
                    // the order.
                    deleteOrderItem(orderItemsToBeDeleted.get(numberOfItemsToBeDeleted - 1));
                }
            } else {
                // A single user-initiated delete reloads the order straight away.
                getViewOrder();
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            isDeleteOrderItemError = true;
        }
    }

    @Override
    public void onOrderIntemDelettionError(IncentivioException exception) {
        // Stop progress dialog
        stopProgressDialog();
        isDeleteOrderItemError = true;
        Log.e(TAG, exception.getErrorMessage());
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
    }

    /**
     * A false argument means the user asked for offers: a full progress dialog is shown, and
     * no-items, offline and sign-in problems are reported. A true argument stays silent apart from
     * the small spinner.
     */
    public void getOrderOffers(boolean doOrderOffersInBackground) {
        if (OrderManager.getOrderManagerInstance().getTotalItemCount() > 0) {
            if (IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() != null) {
                if (CommonUtils.isConnectionAvailable(ViewOrderCart.this)) {
                    // Stored even when the service is not bound yet and this call only starts
                    // binding.
                    this.doOrderOffersInBackground = doOrderOffersInBackground;
                    if (orderOffersService != null) {
                        orderOffersService.setOrderOffersListener(this);
                        try {
                            // The offers button is disabled while the request is in flight.
                            offerLayoutButton.setEnabled(false);
                            orderOffersService.getOrderOffers(getOrderOfferRequest());
                            if (!doOrderOffersInBackground) {
                                showProgressDialog(getString(R.string.prog_title_get_order_offer));
                                availableOfferCountProgress.setVisibility(View.GONE);
                            } else {
                                availableOfferCountProgress.setVisibility(View.VISIBLE);
                            }
                        } catch (IncentivioException e) {
                            Log.e(TAG, e.getErrorMessage());
                        }
                    } else {
                        Intent intent = new Intent(ViewOrderCart.this, OrderOffersService.class);
                        bindService(intent, orderOffersServiceConnection, Context.BIND_AUTO_CREATE);
                    }
                } else {
                    if (!doOrderOffersInBackground) {
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
                    }
                }
            } else {
                if (!doOrderOffersInBackground) {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.REQUEST_AUTHENTICATION, null, false);
                }
            }
        } else {
            Log.v(TAG, "No Orders to proceed.");
            if (!doOrderOffersInBackground) {
                Toast.makeText(this, getResources().getText(R.string.order_authentication_no_orders), Toast.LENGTH_SHORT).show();
            }
        }
    }



}
