package com.ce.android.base.app.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.ApplyOffersFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomScrollView;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.sdk.services.order.DeleteOrderItemListener;
import com.ce.sdk.services.order.OrderOfferApplyListener;
import com.ce.sdk.services.order.OrderOfferApplyService;
import com.ce.sdk.services.order.OrderOfferRemoveListener;
import com.ce.sdk.services.order.OrderOfferRemoveService;
import com.ce.sdk.services.order.OrderOffersListener;
import com.ce.sdk.services.order.OrderViewListener;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.order.OrderDiscount;
import com.incentivio.sdk.data.jackson.order.OrderItem;
import com.incentivio.sdk.data.jackson.order.OrderOffer;
import com.incentivio.sdk.data.jackson.order.OrderOfferApplyRequest;
import com.incentivio.sdk.data.jackson.order.OrderOfferApplyResponse;
import com.incentivio.sdk.data.jackson.order.OrderOfferRemoveRequest;
import com.incentivio.sdk.data.jackson.order.OrderOfferRemoveResponse;
import com.incentivio.sdk.data.jackson.order.OrderOfferRequest;
import com.incentivio.sdk.data.jackson.order.OrderOffersResponse;
import com.incentivio.sdk.exceptions.IncentivioException;
import java.util.ArrayList;
import java.util.List;

public class ViewOrderCart extends RootActivity
        implements CustomScrollView.OnBottomReachedListener, OrderViewListener, DeleteOrderItemListener,
        OrderOffersListener, OrderOfferApplyListener, OrderOfferRemoveListener,
        ApplyOffersFragment.ApplyOfferDoneListener, ApplyOffersFragment.RemoveAppliedOfferListener {

    private static final String TAG = ViewOrderCart.class.getSimpleName();

    public static boolean IS_OFFER_APPLIED = false;
    private boolean isKeyBordShowing = false;
    private boolean isScrollable;
    /**
     * Set to false to turn an offers fetch into a user-facing one that opens the dialog and
     * reports errors.
     */
    private boolean doOrderOffersInBackground = true;

    // Order offer
    private String appliedOrderId;
    /**
     * Paired with appliedOrderId and passed to the offers dialog as the current selection.
     */
    private int appliedOfferAmount;

    /**
     * Builds a fresh OrderItem for each cart item, but the options list is shared, not copied.
     * Filling in option group ids therefore changes the cart's own options too.
     */
    private OrderOfferRequest getOrderOfferRequest() {
        final OrderOfferRequest orderOfferRequest = new OrderOfferRequest();
        orderOfferRequest.setLatitude(String.valueOf(LocationUtil.getInstance().getCurrentLocation().getLatitude()));
        orderOfferRequest.setLongitude(String.valueOf(LocationUtil.getInstance().getCurrentLocation().getLongitude()));
        orderOfferRequest.setLocalDateTime(CommonUtils.getCurrentDateTime());
        orderOfferRequest.setLanguageCode(SDKContext.getContextInstance().getLanguageCode());

        final ArrayList<OrderItem> orderItemArrayList = new ArrayList<>();
        for (int i = 0; i < orderItemList.size(); i++) {
            OrderItem orderItem = new OrderItem();
            orderItem.setItemId(orderItemList.get(i).getItemId());
            orderItem.setOrderItemId(orderItemList.get(i).getOrderItemId());
            orderItem.setQuantity(orderItemList.get(i).getQuantity());
            orderItem.setSku(orderItemList.get(i).getSku());
            orderItem.setUpc(orderItemList.get(i).getUpc());
            orderItem.setCatalogId(orderItemList.get(i).getCatalogId());
            orderItem.setBrandId(orderItemList.get(i).getBrandId());
            orderItem.setGroupId(orderItemList.get(i).getGroup().getGroupId());
            orderItem.setGroup(orderItemList.get(i).getGroup());
            orderItem.setExternalId(orderItemList.get(i).getExternalId());
            orderItem.setCategoryId(orderItemList.get(i).getCategoryId());
            if (orderItemList.get(i).getOptions() != null && orderItemList.get(i).getOptions().size() > 0) {
                for (int j = 0; j < orderItemList.get(i).getOptions().size(); j++) {
                    // An option's groupId is filled from its group only when both the group and
                    // its id are present. Otherwise the option is left as it is.
                    if (orderItemList.get(i).getOptions().get(j).getGroup() != null) {
                        if (orderItemList.get(i).getOptions().get(j).getGroup().getGroupId() != null) {
                            orderItemList.get(i).getOptions().get(j).setGroupId(orderItemList.get(i).getOptions().get(j).getGroup().getGroupId());
                        }
                    }
                }
            }
            orderItem.setOptions(orderItemList.get(i).getOptions());
            orderItemArrayList.add(orderItem);
        }
        orderOfferRequest.setOrderItems(orderItemArrayList);
        orderOfferRequest.setOrderId(OrderManager.getOrderManagerInstance().getOrderID());
        // The location id is left unset when no store is selected.
        if (OrderManager.getOrderManagerInstance().getSelectedStore() != null) {
            orderOfferRequest.setLocationId(OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
        }
        orderOfferRequest.setOrderOptionType(CommonUtils.getOrderTypeOptionName());
        return orderOfferRequest;
    }

    /**
     * A background fetch only updates the offers button. A foreground fetch
     * (doOrderOffersInBackground false) also opens the offers dialog, or shows an alert when
     * nothing applies.
     */
    @Override
    public void onGetOrderOffersSuccess(OrderOffersResponse response) {
        stopProgressDialog();
        availableOfferCountProgress.setVisibility(View.GONE);
        offerLayoutButton.setEnabled(true);

        if (response != null) {
            removeUnusableOffers(response);
            // Display offers fragment if request is not from background thread
            if (!doOrderOffersInBackground) {
                if (response.getApplicableOffers() != null && response.getApplicableOffers().size() > 0) {
                    FragmentManager fm = getSupportFragmentManager();
                    ApplyOffersFragment fragment = new ApplyOffersFragment();
                    fragment.setOffersResponse(response);
                    fragment.setSelectedOffer(appliedOrderId, appliedOfferAmount);
                    fragment.setApplyOfferDoneListener(this);
                    fragment.setRemoveAppliedOfferListener(this);

                    fragment.show(fm, "apply_order_offer_fragment_tag");
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            "No applicable offers available.");
                }
            }
            // The button is shown only when there is at least one applicable offer and a user
            // session exists. Otherwise it is hidden.
            if (response.getApplicableOffers() != null && !response.getApplicableOffers().isEmpty() && IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() != null) {
                offerLayoutButton.setVisibility(View.VISIBLE);
                // With an offer applied, the button says the offer can be changed and shows the
                // applied icon. Without one, it shows how many offers are available.
                if (appliedOrderId != null) {
                    offerTextView.setText(CommonUtils.getFormattedText(getString(R.string.apply_offers_change)));
                    setDescriptionForAccessibility();
                    availableOfferIcon.setVisibility(View.GONE);
                    appliedOfferIcon.setVisibility(View.VISIBLE);
                } else {
                    appliedOfferIcon.setVisibility(View.GONE);
                    availableOfferIcon.setVisibility(View.VISIBLE);
                    final int count = response.getApplicableOffers().size();
                    // A count of one uses the singular string and any other count uses the plural.
                    // In both, the count part is set in bold.
                    if (count == 1) {
                        CommonUtils.setBoldTextWithSpan(offerTextView, getString(R.string.apply_offer_count_text, String.valueOf(count)), getString(R.string.apply_offer_count_text_bold, String.valueOf(count)));
                    } else {
                        CommonUtils.setBoldTextWithSpan(offerTextView, getString(R.string.apply_offer_counts_text, String.valueOf(count)), getString(R.string.apply_offer_count_text_bold, String.valueOf(count)));
                    }
                    setDescriptionForAccessibility();
                }
            } else {
                offerLayoutButton.setVisibility(View.GONE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * A background failure is not shown as an error. The button text simply reads as no offers.
     * Only a foreground request shows an alert.
     */
    @Override
    public void onGetOrderOffersError(IncentivioException exception) {
        offerLayoutButton.setEnabled(true);
        availableOfferCountProgress.setVisibility(View.GONE);
        stopProgressDialog();
        if (!doOrderOffersInBackground) {
            Log.e(TAG, exception.getErrorMessage());
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, exception.getErrorMessage());
        } else {
            offerTextView.setText(CommonUtils.getFormattedText(getString(R.string.no_apply_offers)));
            setDescriptionForAccessibility();
        }
    }

    /**
     * Handles only offer types 3, 4 and 5 and ignores any other type. If an offer is already
     * applied, it is removed first. The new choice stays in the selected fields, so a successful
     * remove applies it next.
     */
    @Override
    public void onDoneApplyOffer(OrderOffer orderOffer, int points, double amount) {
        if (appliedOrderId != null && (orderOffer.getOfferType() == 3 || orderOffer.getOfferType() == 4 || orderOffer.getOfferType() == 5)) {
            // Picking the same fixed offer again shows an error. A variable-amount offer goes
            // through remove and then reapply, so the new amount can be used. Variable-points
            // offers always take that remove-and-reapply path.
            if (!orderOffer.isVariablePoints() && orderOffer.getOfferId().equalsIgnoreCase(appliedOrderId)) {
                if (orderOffer.isVariableAmount()) {
                    removeOrderOffer(orderOffer, points, amount);
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            getString(R.string.error_message_order_offer_already_applied));
                }
            } else {
                removeOrderOffer(orderOffer, points, amount);
            }
        } else if (orderOffer.getOfferType() == 3 || orderOffer.getOfferType() == 4 || orderOffer.getOfferType() == 5) {
            applyOrderOffer(orderOffer, points, amount);
        }
    }

    /**
     * Passes a null offer so that the remove-success handler refreshes the order and applies
     * nothing.
     */
    @Override
    public void onRemoveAppliedOffer() {
        if (appliedOrderId != null) {
            removeOrderOffer(null, 0, 0.0);
        }
    }

    /**
     * Drops variable-points offers whose discount amount exceeds the pre-discount subtotal. The
     * list in the response is edited in place, so the offers dialog and the offer count both see
     * only what is left.
     */
    private void removeUnusableOffers(OrderOffersResponse response) {
        if (response.getApplicableOffers() != null && response.getApplicableOffers().size() > 0) {
            for (int i = 0; i < response.getApplicableOffers().size(); i++) {
                if (response.getApplicableOffers().get(i).isVariablePoints() && OrderManager.getOrderManagerInstance().getPreDiscountSubtotal() < response.getApplicableOffers().get(i).getDiscountAmount()) {
                    response.getApplicableOffers().remove(i);
                    // Step back after a removal so the element that shifted into slot i is still
                    // checked.
                    i--;
                }
            }
        }
    }

    // Apply/Remove order offer
    private OrderOfferApplyService orderOfferApplyService = null;
    private OrderOfferRemoveService orderOfferRemoveService = null;
    private OrderOffer selectedOrderOffer;
    private int selectedPoints;
    private double selectedAmount;

    /**
     * When the service is not bound yet, the pending selection is stored and the service is bound,
     * but no request is sent on that path. The request removes the offer held in appliedOrderId,
     * whatever offer is passed in.
     */
    private void removeOrderOffer(OrderOffer orderOffer, int points, double amount) {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (orderOfferRemoveService != null) {
                orderOfferRemoveService.setOrderOfferRemoveListener(this);
                selectedOrderOffer = orderOffer;
                selectedPoints = points;
                selectedAmount = amount;
                try {
                    showProgressDialog(getString(R.string.prog_title_remove_order_offer));
                    final OrderOfferRemoveRequest orderOfferRemoveRequest = new OrderOfferRemoveRequest();
                    orderOfferRemoveRequest.setOfferId(appliedOrderId);
                    orderOfferRemoveService.removeOrderOffers(orderOfferRemoveRequest, orderID);
                } catch (IncentivioException exception) {
                    stopProgressDialog();
                    // Clearing the selection here stops a later remove success from applying a
                    // stale offer.
                    selectedOrderOffer = null;
                    selectedPoints = 0;
                    selectedAmount = 0.0;
                    Log.e(TAG, exception.getErrorMessage());
                }
            } else {
                selectedOrderOffer = orderOffer;
                selectedPoints = points;
                selectedAmount = amount;
                bindService(new Intent(this, OrderOfferRemoveService.class), orderOffersRemoveServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private OrderDiscount orderDiscount;
    private OrderDiscount tempAppliedOffer;

    /**
     * A non-null selected offer means this removal is the first half of a swap, so the new offer
     * is applied next. A plain removal passes null and only refreshes the order.
     */
    @Override
    public void onOrderOfferRemoveSuccess(OrderOfferRemoveResponse response) {
        final OrderDiscount removedOrderDiscount = getRemovedOffer();
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled() || IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            if (removedOrderDiscount != null) {
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                    SegmentEvents.getInstance().callCouponActionView(getApplicationContext(), "Coupon Removed", removedOrderDiscount);
                }
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                    HeapEvents.getInstance().callCouponActionView("Coupon Removed", removedOrderDiscount);
                }

                // These are cleared only when analytics is enabled and a removed discount was
                // found. Otherwise they keep their values.
                orderDiscount = null;
                tempAppliedOffer = null;
            }
        }

        // If applied offer is selected than again apply offer or else refresh view
        if (selectedOrderOffer != null) {
            applyOrderOffer(selectedOrderOffer, selectedPoints, selectedAmount);
        } else {
            getViewOrder();
        }
    }

    /**
     * Prefers orderDiscount over tempAppliedOffer. Returns null when neither is set.
     */
    private OrderDiscount getRemovedOffer() {
        if (orderDiscount != null) {
            return orderDiscount;
        } else if (tempAppliedOffer != null) {
            return tempAppliedOffer;
        }
        return null;
    }

    @Override
    public void onOrderOfferRemoveError(IncentivioException exception) {
        stopProgressDialog();
        // Clearing the selection means a failed swap does not leave a queued apply behind.
        selectedOrderOffer = null;
        selectedPoints = 0;
        selectedAmount = 0.0;
        Log.e(TAG, exception.getErrorMessage());
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.error_message_order_offer_remove));
    }

    /**
     * Follows the same bind-or-send pattern as removeOrderOffer.
     */
    private void applyOrderOffer(OrderOffer orderOffer, int points, double amount) {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (orderOfferApplyService != null) {
                orderOfferApplyService.setOrderOfferApplyListener(this);
                selectedOrderOffer = orderOffer;
                selectedPoints = points;
                selectedAmount = amount;
                try {
                    showProgressDialog(getString(R.string.prog_title_apply_order_offer));
                    final OrderOfferApplyRequest orderOfferApplyRequest = new OrderOfferApplyRequest();
                    orderOfferApplyRequest.setDistributedOfferId(orderOffer.getDistributedOfferId());
                    orderOfferApplyRequest.setOfferId(orderOffer.getOfferId());
                    // Sends points only for variable-points offers and an amount only for
                    // variable-amount offers. A fixed offer sends neither. If both flags are set,
                    // points win.
                    if (orderOffer.isVariablePoints()) {
                        orderOfferApplyRequest.setPointsToSpend(points);
                    } else if (orderOffer.isVariableAmount()) {
                        orderOfferApplyRequest.setAmountToRedeem(amount);
                    }
                    orderOfferApplyRequest.setLatitude(String.valueOf(LocationUtil.getInstance().getCurrentLocation().getLatitude()));
                    orderOfferApplyRequest.setLongitude(String.valueOf(LocationUtil.getInstance().getCurrentLocation().getLongitude()));
                    orderOfferApplyRequest.setLocalDateTime(CommonUtils.getCurrentDateTime());
                    orderOfferApplyRequest.setOrderOptionType(CommonUtils.getOrderTypeOptionName());

                    orderOfferApplyService.applyOrderOffers(orderOfferApplyRequest, orderID, false);
                } catch (IncentivioException exception) {
                    stopProgressDialog();
                    selectedOrderOffer = null;
                    selectedPoints = 0;
                    selectedAmount = 0.0;
                    Log.e(TAG, exception.getErrorMessage());
                }
            } else {
                selectedOrderOffer = orderOffer;
                selectedPoints = points;
                selectedAmount = amount;
                bindService(new Intent(this, OrderOfferApplyService.class), orderOffersApplyServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Must run before the selection is cleared. Both the image link and callAnalyticsAddCoupon
     * read selectedOrderOffer.
     */
    @Override
    public void onGetOrderOfferApplySuccess(OrderOfferApplyResponse response) {
        OrderManager.getOrderManagerInstance().setAppliedOrderOfferImageLink(selectedOrderOffer.getSmallImage());

        callAnalyticsAddCoupon();

        selectedOrderOffer = null;
        selectedPoints = 0;
        selectedAmount = 0.0;
        // A static flag, so it holds across instances of this activity until something resets it.
        IS_OFFER_APPLIED = true;
        getViewOrder();
    }

    /**
     * The analytics calls read selectedOrderOffer, so the reset comes after them.
     */
    @Override
    public void onGetOrderOfferApplyError(IncentivioException exception) {
        String errorMessage = exception.getErrorDescription(this);

        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
            SegmentEvents.getInstance().callCouponDeniedView(getApplicationContext(), selectedOrderOffer, errorMessage);
        }

        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            HeapEvents.getInstance().callCouponDeniedView(selectedOrderOffer, errorMessage);
        }

        selectedOrderOffer = null;
        selectedPoints = 0;
        selectedAmount = 0.0;
        stopProgressDialog();
        Log.e(TAG, exception.getErrorMessage());
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, errorMessage);
    }

    private OrderDiscount orderDiscountOnItem;

    /**
     * Builds the coupon record from the selected offer. It does this only when Segment or Heap
     * tracking is enabled.
     */
    private void callAnalyticsAddCoupon() {
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled() || IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            orderDiscountOnItem = new OrderDiscount();
            orderDiscountOnItem.setDiscountId(selectedOrderOffer.getDistributedOfferId());
            orderDiscountOnItem.setDescription(selectedOrderOffer.getLongDescription());
            orderDiscountOnItem.setAppliedDiscount(selectedOrderOffer.getDiscountAmount());
        }
    }

    /**
     * The indicator is shown while the bottom has not been reached.
     */
    @Override
    public void onBottomReached(boolean isBottomReached) {
        showHideScrollIndicator(!isBottomReached);
    }

    /**
     * Shows the indicator only when it is currently INVISIBLE, the content can scroll and the
     * keyboard is hidden. It hides when the bottom is reached or the keyboard is up. Checking
     * visibility stops the animation from restarting on every scroll event.
     */
    private void showHideScrollIndicator(boolean show) {
        if (show && !isKeyBordShowing) {
            if (scrollIndicator.getVisibility() == View.INVISIBLE && isScrollable) {
                scrollIndicator.clearAnimation();
                // The indicator drops in from 80dp above its place. It starts 100 ms late, bounces
                // for 1000 ms, and fillAfter keeps it at its final position.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -CommonUtils.dpToPx(80, this), 0);
                translateAnimation.setStartOffset(100);
                translateAnimation.setDuration(1000);
                translateAnimation.setFillAfter(true);
                translateAnimation.setInterpolator(new BounceInterpolator());
                scrollIndicator.startAnimation(translateAnimation);
                scrollIndicator.setVisibility(View.VISIBLE);
            }
        } else if (scrollIndicator.getVisibility() == View.VISIBLE) {
            scrollIndicator.clearAnimation();
            scrollIndicator.setVisibility(View.INVISIBLE);
        }
    }

    private TextView offerTextView;
    private ImageView availableOfferIcon;
    private ImageView appliedOfferIcon;
    private RelativeLayout offerLayoutButton;
    private ImageView scrollIndicator;
    private ProgressBar availableOfferCountProgress;
    private String orderID;

    private List<OrderItem> orderItemList;
}
