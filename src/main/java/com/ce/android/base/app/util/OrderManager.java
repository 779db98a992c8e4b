package com.ce.android.base.app.util;

import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.google.android.gms.maps.model.LatLng;
import com.incentivio.sdk.data.jackson.Address;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.order.Customer;
import com.incentivio.sdk.data.jackson.order.OrderDiscount;
import com.incentivio.sdk.data.jackson.order.OrderItem;
import com.incentivio.sdk.data.jackson.order.OrderOfferRequest;
import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.incentivio.sdk.data.jackson.payment.CreditCard;
import com.incentivio.sdk.data.jackson.stores.Store;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The app's current order: its store, type and time, the order id the server gave it, its items,
 * totals, tip, applied offer and delivery details. One instance for the app, cleared when the
 * order is done with.
 */
public class OrderManager {

    private static OrderManager orderManagerInstance;

    private Store selectedStore;
    private OrdersBaseFragment.OrderType orderType;
    private Calendar pickupTime;
    private Calendar deliveryTime;
    private String requestedFulFillTime;
    private String orderID;
    private String merchantId;
    private String catalogId;
    private Item selectedItem;
    private List<OrderItem> orderItems;
    private OrderTotal orderTotal;
    private Map<String, Integer> itemsCountDetails;
    private List<OrderDiscount> orderDiscounts;
    private int tipAmount;
    private int tipPercentage;
    private String appliedOfferId;
    private String appliedOrderOfferImageLink;
    private OrderOfferRequest orderOfferRequest;
    private PresetOrderConfig presetOrderConfig;
    private boolean easyOrder;
    private Address address;
    private String fullAddress;
    private String aptSuite;
    private LatLng deliveryLatLng;
    private String deliveryInstructions;
    private String orderNote;
    private String tableNumber;
    private Customer customer;
    private CreditCard defaultGiftCard;
    private boolean shouldRequestRecommendationsOneTime;
    private boolean shouldShowRecommendationsAlert = true;

    public static synchronized OrderManager getOrderManagerInstance() {
        if (orderManagerInstance == null) {
            orderManagerInstance = new OrderManager();
        }
        return orderManagerInstance;
    }

    /** Drops the current order: the next getOrderManagerInstance() starts an empty one. */
    public void clearInstance() {
        synchronized (OrderManager.class) {
            orderManagerInstance = null;
        }
    }

    public boolean hasOrderID() {
        return orderID != null && !orderID.isEmpty();
    }

    /** The order's total in currency units, 0 before the server has priced it. */
    public double getDisplayTotalAmount() {
        return orderTotal != null ? orderTotal.getDisplayTotal() : 0;
    }

    /** The order's total in thousandths. */
    public long getTotalAmount() {
        return Math.round(getDisplayTotalAmount() * 1000);
    }

    /** The subtotal before discounts in thousandths. */
    public int getPreDiscountSubtotal() {
        return orderTotal != null ? (int) Math.round(orderTotal.getDisplayPreDiscountSubtotal() * 1000) : 0;
    }

    /** The number of items in the order, all lines' quantities together. */
    public int getTotalItemCount() {
        int count = 0;
        if (itemsCountDetails != null) {
            for (Integer itemCount : itemsCountDetails.values()) {
                count += itemCount;
            }
        }
        return count;
    }

    public Store getSelectedStore() {
        return selectedStore;
    }

    public void setSelectedStore(Store selectedStore) {
        this.selectedStore = selectedStore;
    }

    public OrdersBaseFragment.OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrdersBaseFragment.OrderType orderType) {
        this.orderType = orderType;
    }

    public Calendar getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(Calendar pickupTime) {
        this.pickupTime = pickupTime;
    }

    public Calendar getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Calendar deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getRequestedFulFillTime() {
        return requestedFulFillTime;
    }

    public void setRequestedFulFillTime(String requestedFulFillTime) {
        this.requestedFulFillTime = requestedFulFillTime;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public Item getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Item selectedItem) {
        this.selectedItem = selectedItem;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public OrderTotal getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(OrderTotal orderTotal) {
        this.orderTotal = orderTotal;
    }

    public void setItemsCountDetails(Map<String, Integer> itemsCountDetails) {
        this.itemsCountDetails = itemsCountDetails;
    }

    public void setOrderDiscounts(List<OrderDiscount> orderDiscounts) {
        this.orderDiscounts = orderDiscounts;
    }

    public int getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(int tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setTipPercentage(int tipPercentage) {
        this.tipPercentage = tipPercentage;
    }

    public String getAppliedOfferId() {
        return appliedOfferId;
    }

    public void setAppliedOfferId(String appliedOfferId) {
        this.appliedOfferId = appliedOfferId;
    }

    public String getAppliedOrderOfferImageLink() {
        return appliedOrderOfferImageLink;
    }

    public void setAppliedOrderOfferImageLink(String appliedOrderOfferImageLink) {
        this.appliedOrderOfferImageLink = appliedOrderOfferImageLink;
    }

    public OrderOfferRequest getOrderOfferRequest() {
        return orderOfferRequest;
    }

    public void setOrderOfferRequest(OrderOfferRequest orderOfferRequest) {
        this.orderOfferRequest = orderOfferRequest;
    }

    public PresetOrderConfig getPresetOrderConfig() {
        return presetOrderConfig;
    }

    public void setPresetOrderConfig(PresetOrderConfig presetOrderConfig) {
        this.presetOrderConfig = presetOrderConfig;
    }

    public boolean isEasyOrder() {
        return easyOrder;
    }

    public void setEasyOrder(boolean easyOrder) {
        this.easyOrder = easyOrder;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getAptSuite() {
        return aptSuite;
    }

    public void setAptSuite(String aptSuite) {
        this.aptSuite = aptSuite;
    }

    public LatLng getDeliveryLatLng() {
        return deliveryLatLng;
    }

    public void setDeliveryLatLng(LatLng deliveryLatLng) {
        this.deliveryLatLng = deliveryLatLng;
    }

    public String getDeliveryInstructions() {
        return deliveryInstructions;
    }

    public void setDeliveryInstructions(String deliveryInstructions) {
        this.deliveryInstructions = deliveryInstructions;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public Customer getCustomer() {
        return customer;
    }

    public CreditCard getDefaultGiftCard() {
        return defaultGiftCard;
    }

    public void setDefaultGiftCard(CreditCard defaultGiftCard) {
        this.defaultGiftCard = defaultGiftCard;
    }

    public boolean isShouldRequestRecommendationsOneTime() {
        return shouldRequestRecommendationsOneTime;
    }

    public void setShouldRequestRecommendationsOneTime(boolean shouldRequestRecommendationsOneTime) {
        this.shouldRequestRecommendationsOneTime = shouldRequestRecommendationsOneTime;
    }

    public boolean isShouldShowRecommendationsAlert() {
        return shouldShowRecommendationsAlert;
    }

    public void setShouldShowRecommendationsAlert(boolean shouldShowRecommendationsAlert) {
        this.shouldShowRecommendationsAlert = shouldShowRecommendationsAlert;
    }
}
