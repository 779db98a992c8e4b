package com.ce.android.base.app.activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.ViewOrderItemArrayAdapter;
import com.ce.android.base.app.fragment.ApplyOffersFragment;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.RecommendationFragmentBottomSheet;
import com.ce.android.base.app.fragment.SpecialInstructionsFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomScrollView;
import com.ce.android.base.app.util.FacebookEventManager;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener;
import com.ce.sdk.services.giftcard.GiftCardPurchaseService;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.services.order.AddOrderItemListener;
import com.ce.sdk.services.order.AddOrderItemService;
import com.ce.sdk.services.order.DeleteOrderItemListener;
import com.ce.sdk.services.order.OrderAvailabilityAsapListener;
import com.ce.sdk.services.order.OrderAvailabilityAsapService;
import com.ce.sdk.services.order.OrderOfferApplyListener;
import com.ce.sdk.services.order.OrderOfferRemoveListener;
import com.ce.sdk.services.order.OrderOffersListener;
import com.ce.sdk.services.order.OrderViewListener;
import com.ce.sdk.services.order.UpdateOrderItemsService;
import com.ce.sdk.services.recommendations.RecommendationListener;
import com.ce.sdk.services.recommendations.RecommendationsService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.order.AddOrderItemResponse;
import com.incentivio.sdk.data.jackson.order.ItemType;
import com.incentivio.sdk.data.jackson.order.OrderAvailabilityAsapResponse;
import com.incentivio.sdk.data.jackson.order.OrderItem;
import com.incentivio.sdk.data.jackson.order.OrderSubItem;
import com.incentivio.sdk.data.jackson.order.UpdateOrderItem;
import com.incentivio.sdk.data.jackson.order.UpdateOrderItemsRequest;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationResponse;
import com.incentivio.sdk.exceptions.IncentivioException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cart screen. Each server action works through a bound service. When a service is not bound yet,
 * the action binds it first, and for the connections shown here the connection callback runs the
 * action once the service arrives.
 */
public class ViewOrderCart extends RootActivity implements CustomScrollView.OnBottomReachedListener, OrderViewListener, DeleteOrderItemListener, OrderOffersListener, OrderOfferApplyListener, OrderOfferRemoveListener, ApplyOffersFragment.ApplyOfferDoneListener, ApplyOffersFragment.RemoveAppliedOfferListener {

    private final static String TAG = "ViewOrderCart";
    private boolean isFromGiftCardTopUpSuccess = false;
    private String orderID;
    private String appliedOrderId;
    private UpdateOrderItemsService updateOrderItemsService = null;
    private OrderItem removedOrderItem;
    /**
     * Static, so it is shared by every instance of this screen. It gates the Segment and Heap
     * product-add events and is cleared only after a successful add with a non-null response. An
     * add that fails leaves it set.
     */
    public static boolean IS_RECOMMEND_ITEM_ADDED = false;
    private OrderItem orderItemToBeUpdated;
    private AddOrderItemService addOrderItemService = null;
    private RecommendationsService recommendationsService;
    private GiftCardPurchaseService purchaseService;
    private RecommendationFragmentBottomSheet recommendationFragment;
    private Item itemToAdd;
    private int quantity;
    private final ViewOrderItemArrayAdapter.ViewOrderItemAdapterListener viewOrderItemAdapterListener = new ViewOrderItemArrayAdapter.ViewOrderItemAdapterListener() {
        @Override
        public void updateItem(OrderItem orderItem) {
            orderItemToBeUpdated = orderItem;
            updateOrderItem();
        }

        @Override
        public void onDeleteButtonClicked(OrderItem orderItem) {
            Log.v(TAG, "Deleting Item:" + orderItem);
            removedOrderItem = orderItem;
            deleteOrderItem(orderItem.getOrderItemId());
        }

        @Override
        public void onEditButtonClicked(OrderItem orderItem) {
            Log.v(TAG, "Editing Item:" + orderItem);
            editOrderItem(orderItem);
        }

        @Override
        public void onInstructionsClicked(OrderItem orderItem) {
            Log.v(TAG, "Show instructions:" + orderItem);
            showInstructionsDialog(orderItem);
        }

        @Override
        public void onRemoveOfferButtonClicked() {
            // Offer removal is requested only while an applied order id is held.
            if (appliedOrderId != null) {
                removeOrderOffer(null, 0, 0);
            }
        }
    };

    /**
     * Sends the pending item edit. When offline it only shows an alert. When the service is
     * unbound it only binds it, and no update is sent in this call. With no pending item it does
     * nothing and shows no progress dialog.
     */
    private void updateOrderItem() {

        if (CommonUtils.isConnectionAvailable(this)) {
            if (updateOrderItemsService != null) {
                if (orderItemToBeUpdated != null) {
                    try {
                        showProgressDialog(getString(R.string.prog_title_update_order_item));
                        updateOrderItemsService.setUpdateOrderItemsListener(updateOrderItemsListener);

                        // The order id is read from OrderManager, not from this screen's orderID
                        // field.
                        String orderId = OrderManager.getOrderManagerInstance().getOrderID();
                        UpdateOrderItem updateOrderItem = new UpdateOrderItem();
                        updateOrderItem.setItemType(ItemType.ITEM);
                        updateOrderItem.setItemId(orderItemToBeUpdated.getItemId());
                        updateOrderItem.setOrderItemId(orderItemToBeUpdated.getOrderItemId());
                        // getGroup() must not return null here. Only IncentivioException is
                        // caught, so anything else escapes with the progress dialog still showing.
                        updateOrderItem.setGroupId(orderItemToBeUpdated.getGroup().getGroupId());
                        updateOrderItem.setQuantity(orderItemToBeUpdated.getQuantity());
                        updateOrderItem.setCatalogId(orderItemToBeUpdated.getCatalogId());
                        updateOrderItem.setOptions(convertOptions(orderItemToBeUpdated.getOptions()));
                        updateOrderItem.setItemInstructions(orderItemToBeUpdated.getItemInstructions());
                        // Only recommendation_status is carried over. Any other additional
                        // attributes are not sent, and the value is null when the key is absent.
                        if (orderItemToBeUpdated.getAdditionalAttributes() != null) {
                            Map<String, String> additionalAttributeMap = new HashMap<>(0);
                            additionalAttributeMap.put("recommendation_status", orderItemToBeUpdated.getAdditionalAttributes().get("recommendation_status"));
                            updateOrderItem.setAdditionalAttributes(additionalAttributeMap);
                        }
                        UpdateOrderItemsRequest updateOrderItemsRequest = new UpdateOrderItemsRequest();
                        List<UpdateOrderItem> updateOrderItemList = new ArrayList<>();
                        updateOrderItemList.add(updateOrderItem);
                        updateOrderItemsRequest.setOrderItems(updateOrderItemList);
                        updateOrderItemsService.updateOrderItems(orderId, updateOrderItemsRequest);
                    } catch (IncentivioException e) {
                        stopProgressDialog();
                        Log.v(TAG, "[updateOrderItem] Exception Occurred:" + e.getErrorMessage());
                        e.printStackTrace();
                    }
                }
            } else {
                Log.v(TAG, "[updateOrderItem] Binding Service");
                Intent intent = new Intent(this, UpdateOrderItemsService.class);
                bindService(intent, updateOrderItemServiceConnection, BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Recursive conversion of nested options. Null or empty input gives an empty list, never null.
     * Sub-items carry only group, item id, quantity and their own options, and every group must be
     * non-null.
     */
    private List<UpdateOrderItem> convertOptions(List<OrderSubItem> orderSubItems) {
        List<UpdateOrderItem> updateOrderItemList = new ArrayList<>();
        if (orderSubItems != null && orderSubItems.size() > 0) {
            for (OrderSubItem orderSubItem : orderSubItems) {
                UpdateOrderItem updateOrderItem = new UpdateOrderItem();
                updateOrderItem.setGroupId(orderSubItem.getGroup().getGroupId());
                updateOrderItem.setItemId(orderSubItem.getItemId());
                updateOrderItem.setQuantity(orderSubItem.getQuantity());
                updateOrderItem.setOptions(convertOptions(orderSubItem.getOptions()));
                updateOrderItemList.add(updateOrderItem);
            }

        }
        return updateOrderItemList;
    }

    private void showInstructionsDialog(OrderItem orderItem) {
        FragmentManager fm = getSupportFragmentManager();
        SpecialInstructionsFragment specialInstructionsFragment = new SpecialInstructionsFragment();
        // The edited item becomes the pending update and is sent right away.
        specialInstructionsFragment.setData(orderItem, updatedOrderItem -> {

            this.orderItemToBeUpdated = updatedOrderItem;
            updateOrderItem();
        });
        specialInstructionsFragment.show(fm, SpecialInstructionsFragment.TAG);
    }

    private final ServiceConnection purchaseGiftCardConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // The binder is cast to LocalBinder, so the service must run in this process.
            purchaseService = (GiftCardPurchaseService) ((LocalBinder) service).getService();
            if (purchaseService != null) {
                //bind to card details listener
                purchaseService.setGiftCardPurchaseListener(giftCardPurchaseListener);
                //top up the gift card
                topUpGiftCard();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

            purchaseService = null;

        }
    };

    private final GiftCardPurchaseListener giftCardPurchaseListener = new GiftCardPurchaseListener() {
        @Override
        public void onGiftCardPurchaseSuccess(GiftCardResponse giftCardResponse) {
            //clear the default gift card
            OrderManager.getOrderManagerInstance().setDefaultGiftCard(null);
            CharSequence successPopUpMessage = getResources().getText(R.string.gift_card_topup_success_message);
            Toast.makeText(ViewOrderCart.this, successPopUpMessage, Toast.LENGTH_SHORT).show();
            // Set before proceedToCheckout runs.
            isFromGiftCardTopUpSuccess = true;
            proceedToCheckout();
        }

        @Override
        public void onGiftCardPurchaseError(IncentivioException exception) {
            // On failure only a toast is shown, and checkout is not started.
            Toast.makeText(ViewOrderCart.this, exception.getErrorDescription(ViewOrderCart.this), Toast.LENGTH_SHORT).show();
        }
    };

    private final AddOrderItemListener addOrderItemListener = new AddOrderItemListener() {
        @Override
        public void onOrderItemAddSuccess(AddOrderItemResponse response) {
            stopProgressDialog();
            Log.d(TAG, "Received Response:" + response);
            if (response != null) {

                OrderManager.getOrderManagerInstance().setOrderItems(response.getOrderItems());
                OrderManager.getOrderManagerInstance().setOrderTotal(response.getOrderTotal());
                OrderManager.getOrderManagerInstance().setItemsCountDetails(response.getItemsCountDetails());

                if (recommendationFragment != null) {
                    // itemToAdd must have at least one display info entry.
                    recommendationFragment.setMessageData(itemToAdd.getDisplayInfo().get(0).getTitle(), quantity);
                }

                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
                    // Price is divided by 1000 and rounded to two decimals through the formatter,
                    // e.g. 12500 becomes 12.50 and is logged as 12.5. A price of zero or less is
                    // logged as 0.
                    double value = 0;
                    if (itemToAdd.getPrice() > 0) {
                        double convertedPrice = itemToAdd.getPrice() / 1000.0;
                        value = Double.parseDouble(CommonUtils.getLocale("#0.00").format(convertedPrice));
                    }
                    String category = "";
                    boolean categoryOrder = false;
                    // Category comes from the first order item whose id matches case-insensitively
                    // and that has a group. If none matches, it stays empty.
                    if (response.getOrderItems() != null && !response.getOrderItems().isEmpty()) {
                        for (int j = 0; j < response.getOrderItems().size(); j++) {
                            if (itemToAdd.getItemId().equalsIgnoreCase(response.getOrderItems().get(j).getItemId())) {
                                if (response.getOrderItems().get(j).getGroup() != null) {
                                    category = response.getOrderItems().get(j).getGroup().getGroupName();
                                    categoryOrder = true;
                                    break;
                                }
                            }
                        }
                    }
                    // Keeps the text after the last " - ", e.g. "Lunch - Sandwiches" becomes
                    // "Sandwiches". A name with a dash but no " - " is left whole.
                    if (categoryOrder && category.contains("-")) {
                        String[] split = category.split(" - ");
                        int u = split.length - 1;
                        category = split[u];
                    }

                    // Currency is always reported as USD.
                    FacebookEventManager.getInstance().logAddToCart(ViewOrderCart.this, value, OrderManager.getOrderManagerInstance().getOrderID(), "USD", category, quantity);
                }

                // Segment and Heap product-add events fire only for items added from
                // recommendations.
                if (IS_RECOMMEND_ITEM_ADDED && IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                    SegmentEvents.getInstance().callProductAdd(getApplicationContext(), itemToAdd.getItemId(), response);
                }

                if (IS_RECOMMEND_ITEM_ADDED && IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                    HeapEvents.getInstance().callProductAdd(itemToAdd.getItemId(), response);
                }
                if (IS_RECOMMEND_ITEM_ADDED) {
                    IS_RECOMMEND_ITEM_ADDED = false;
                }

                // Reloads the order after the new items, total and counts are stored.
                getViewOrder();
            } else {
                Log.v(TAG, "No Response received.");
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);

            }
        }

        @Override
        public void onOrderItemAddError(IncentivioException e) {
            // The recommendation flag is not reset on this path.
            stopProgressDialog();
            Log.d(TAG, "Error occurred while retrieving order: " + e.getErrorMessage());
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(ViewOrderCart.this));
        }
    };

    private final ServiceConnection addOrderItemServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            addOrderItemService = (AddOrderItemService) ((LocalBinder) service).getService();
            if (addOrderItemService != null) {
                addOrderItemService.setAddOrderItemListener(addOrderItemListener);
                // Runs the pending add as soon as the service is bound.
                addOrderItem();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            addOrderItemService = null;
        }
    };

    private final ServiceConnection recommendationServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            recommendationsService = (RecommendationsService) ((LocalBinder) service).getService();
            if (recommendationsService != null) {
                recommendationsService.setListener(new RecommendationListener() {
                    @Override
                    public void onRecommendationSuccess(RecommendationResponse recommendationResponse) {
                        // Recommendations are shown only for code 0 with a non-empty list. Every
                        // other outcome, including an error, goes straight to checkout, so this
                        // lookup never blocks checkout.
                        if (recommendationResponse != null && recommendationResponse.getCode() == 0 && recommendationResponse.getRecommendationDetails() != null && !recommendationResponse.getRecommendationDetails().isEmpty()) {
                            showRecommendationAlertDialog(recommendationResponse.getRecommendationDetails());
                        } else {
                            stopProgressDialog();
                            proceedToCheckout();
                        }
                    }

                    @Override
                    public void onRecommendationError(IncentivioException e) {
                        stopProgressDialog();
                        proceedToCheckout();
                    }
                });
                getRecommendations();
            } else {
                // If the binder yields no service, checkout still proceeds.
                proceedToCheckout();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            recommendationsService = null;
            // A lost connection also falls through to checkout.
            proceedToCheckout();
        }
    };

    private OrderAvailabilityAsapService orderAvailabilityAsapService = null;
    private final OrderAvailabilityAsapListener orderAvailabilityAsapListener = new OrderAvailabilityAsapListener() {
        @Override
        public void orderAvailabilityAsapSuccess(OrderAvailabilityAsapResponse orderAvailabilityAsapResponse) {
            // Durations are stored only when positive. An order type equal to delivery, ignoring
            // case, updates the delivery duration and any other type updates pickup.
            // getOrderType() must not be null.
            if (orderAvailabilityAsapResponse != null) {
                if (orderAvailabilityAsapResponse.getAsapDuration() > 0) {
                    if (orderAvailabilityAsapResponse.getOrderType().equalsIgnoreCase(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY.toString())) {
                        IncentivioAplication.getIncentivioAplicationInstance().setAsapDeliveryDuration(orderAvailabilityAsapResponse.getAsapDuration());
                    } else {
                        IncentivioAplication.getIncentivioAplicationInstance().setAsapPickUpDuration(orderAvailabilityAsapResponse.getAsapDuration());
                    }
                }
            }
            // The ASAP label is set even when the response is null or the duration is zero.
            // Lowercase wins over uppercase, and camel case is the default.
            String asapText;
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
                asapText = getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase);
            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                asapText = getString(R.string.time_picker_item_as_soon_as_possible_text);
            } else {
                asapText = getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case);
            }
            setAsapText(asapText);
        }

        // Errors are ignored and the ASAP label is left as it was.
        @Override
        public void orderAvailabilityAsapError(IncentivioException e) {

        }
    };

    private final ServiceConnection orderAvailabilityAsapServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            orderAvailabilityAsapService = (OrderAvailabilityAsapService) ((LocalBinder) service).getService();
            if (orderAvailabilityAsapService != null) {
                orderAvailabilityAsapService.setOrderAvailabilityAsapListener(orderAvailabilityAsapListener);
                // Runs the ASAP check as soon as the service is bound.
                checkOrderAvailabilityAsap();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            orderAvailabilityAsapService = null;
        }
    };
}
