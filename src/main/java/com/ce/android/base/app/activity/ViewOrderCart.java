package com.ce.android.base.app.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.fragment.ApplyOffersFragment;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.RecommendationFragmentBottomSheet;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomScrollView;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.services.giftcard.GiftCardPurchaseService;
import com.ce.sdk.services.item.ItemDetailsListener;
import com.ce.sdk.services.item.ItemDetailsService;
import com.ce.sdk.services.order.AddOrderItemService;
import com.ce.sdk.services.order.DeleteOrderItemListener;
import com.ce.sdk.services.order.DeleteOrderItemService;
import com.ce.sdk.services.order.OrderOfferApplyListener;
import com.ce.sdk.services.order.OrderOfferApplyService;
import com.ce.sdk.services.order.OrderOfferRemoveListener;
import com.ce.sdk.services.order.OrderOfferRemoveService;
import com.ce.sdk.services.order.OrderOffersListener;
import com.ce.sdk.services.order.OrderOffersService;
import com.ce.sdk.services.order.OrderViewListener;
import com.ce.sdk.services.order.UpdateOrderItemsListener;
import com.ce.sdk.services.order.UpdateOrderItemsService;
import com.ce.sdk.services.order.ViewOrderService;
import com.ce.sdk.services.recommendations.RecommendationsService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.gms.recaptcha.RecaptchaHandle;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.mobilelist.SubGroup;
import com.incentivio.sdk.data.jackson.order.OrderDiscount;
import com.incentivio.sdk.data.jackson.order.OrderItem;
import com.incentivio.sdk.data.jackson.order.OrderOffer;
import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.data.jackson.order.OrderUpdateItemResponse;
import com.incentivio.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cart screen. It binds one SDK service per operation (view, delete, update, offers, apply,
 * remove, item details). Each connection fires its request once bound, and the result comes back
 * through the listener interfaces implemented here.
 */
public class ViewOrderCart extends RootActivity implements
        CustomScrollView.OnBottomReachedListener, OrderViewListener,
        DeleteOrderItemListener, OrderOffersListener,
        OrderOfferApplyListener, OrderOfferRemoveListener, ApplyOffersFragment.ApplyOfferDoneListener,
        ApplyOffersFragment.RemoveAppliedOfferListener {
    /**
     * Request codes tell results apart in onActivityResult, so each value must stay unique within
     * this activity.
     */
    public static final int ORDER_PAYMENT_GIFT_CARD_REQ_CODE = 5489;

    public static boolean IS_ORDER_UPDATED = false;
    /**
     * Static and shared by every instance; it stays set until something resets it.
     */
    public static boolean IS_RECOMMEND_ITEM_ADDED;
    private static final int CHANGE_ORDER_TIME_REQ_CODE = 5468;
    private static final int ORDER_AUTH_REQ_CODE = 8989;
    private static final int ADD_ITEM_REQ_CODE = 3242;
    public static final int ORDER_PAYMENT_REQ_CODE = 5467;
    public static String SELECTED_PAYMENT_METHOD;
    public static boolean IS_OFFER_APPLIED = false;
    private static final String TAG;
    /**
     * Static, so the list outlives this activity and is shared with any screen that reads it.
     */
    public static List<Item> RECOMMENDATION_ITEMS;
    /**
     * Read once when the activity is created. A later change of order type in OrderManager is not
     * seen by this instance.
     */
    private final OrdersBaseFragment.OrderType orderType = OrderManager
            .getOrderManagerInstance().getOrderType();
    private TextView headerNotification;
    private ListView orderItemListView;
    private TextView totalItemCount;
    private List<OrderItem> orderItemList;
    private CustomScrollView mainScrollView;
    private CardView deliveryCardView;
    private ImageView scrollIndicator;
    private boolean isScrollable;
    private ImageView imageViewOffer;
    private CardView deliveryInstructionsCard;
    private EditText deliveryInstructionEditText;
    private EditText tableNumberEditText;
    private EditText orderNoteEditText;
    private LinearLayout deliveryAddressLayout;
    private EditText totalEditText;
    /*
    Order Summary
     */
    private LinearLayout orderSummary;
    private Button buttonCheckout;
    private OrderTotal orderTotal;
    private TextView valSubTotal;
    private double orderSubTotal;
    private LinearLayout offerSavingsLayout;
    private TextView valOfferSavings;
    private TextView valOfferSavingsPrice;
    private TextView valDeliveryAddress;
    private RelativeLayout offerLayoutButton;
    private ImageView appliedOfferIcon;
    private ImageView availableOfferIcon;
    private ProgressBar availableOfferCountProgress;
    /**
     * Null until a time-validation dialog is first shown.
     */
    private Dialog timeValidationDialog = null;
    private String itemIDTobeDeleted = null;
    private List<String> orderItemsToBeDeleted;
    private String orderID;
    private OrderOffer selectedOrderOffer;
    private int selectedPoints;
    private double selectedAmount;
    private String merchantId;
    /**
     * Counts the deletes still pending in a multi-item delete; it starts at zero.
     */
    private int numberOfItemsToBeDeleted = 0;
    private boolean isGetViewOrderError = false;
    private boolean isDeleteOrderItemError = false;
    private int quantity;
    private boolean doOrderOffersInBackground = true;
    private boolean isFromGiftCardTopUpSuccess = false;
    private boolean isTopUpGiftCard = false;
    private boolean isReorder = false;
    private ViewOrderService viewOrderService = null;
    private DeleteOrderItemService deleteOrderItemService = null;
    private OrderOffersService orderOffersService = null;
    private OrderOfferApplyService orderOfferApplyService = null;
    private OrderOfferRemoveService orderOfferRemoveService = null;
    private UpdateOrderItemsService updateOrderItemsService = null;
    private OrderItem orderItemToBeUpdated;
    private OrderItem removedOrderItem;
    private TextView lblDeliveryInstruction;
    private Item itemToAdd;
    private Item recommendationItemToAdd;
    private int recommendationItemQuantityToAdd;
    private AddOrderItemService addOrderItemService = null;
    private ArrayList<SubGroup> itemToAddOptionsGroups;
    private GiftCardPurchaseService purchaseService;
    private GiftCardPurchaseRequest purchaseRequest;
    private RecaptchaHandle recaptchaHandle;
    private TextView lblStore;
    private TextView lblDelivery;
    private TextView lblCharges;
    private OrderDiscount orderDiscount;
    private LinearLayout orderDiscountsLayout;
    private TextView lblPickUp;
    private TextView lblPickUpTime;
    private Store selectedStore;
    private TextView orderDiscountsTitle;
    private TextView orderDiscountsPrice;
    private boolean isStoreHasOrderCapability;
    private boolean showPurchaseAmountDialog;
    /**
     * True by default, so the screen transition animates unless this is turned off.
     */
    private boolean showTransitionAnim = true;
    private boolean isKeyBordShowing;
    /**
     * LinkedHashMap keeps catalog names in the order they were added, so anything built from it
     * stays stable.
     */
    private final Map<String, String> recommendedCatalogNames = new LinkedHashMap<>();
    private String appliedOrderId;
    private int appliedOfferCount;
    private int appliedOfferAmount;
    private TextView offerTextView;
    private OrderDiscount tempAppliedOffer;
    private TextView lblCustomDeliveryInstructions;
    /**
     * The "#0.00" pattern always prints two decimals and at least one whole digit. For example, 5
     * prints as "5.00" and 0.5 as "0.50".
     */
    private final NumberFormat formatter = CommonUtils.getLocale("#0.00");
    private ItemDetailsService itemDetailsService = null;
    private boolean isOrderLevelOfferApplied = false;
    private OrderDiscount orderDiscountOnItem;
    private boolean isDirectAdd = false;
    private RecommendationsService recommendationsService;
    private RecommendationFragmentBottomSheet recommendationFragment;
    private boolean isFirstTime;
    /**
     * Dialog listener for the plain error alerts. It ignores every CUSTOM_ERROR dialog, so those
     * alerts only inform the user. On RETRY it re-runs the failed view-order request first. The
     * delete is retried only when the view-order flag is clear, so both flags must be reset once
     * their request succeeds.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (event, type) -> {
        if (type != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
            switch (event) {
                case SIGN_UP:
                    redirectToSignUp();
                    break;
                case SIGN_IN:
                    redirectToSignIn();
                    break;
                case RETRY:
                    if (isGetViewOrderError) {
                        getViewOrder();
                    } else if (isDeleteOrderItemError) {
                        deleteOrderItem(itemIDTobeDeleted);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Runs only when a CUSTOM_ERROR alert is dismissed with OK. An easy order whose date mode is
     * FIXED or TODAY and whose time mode is FIXED cannot take a new pickup time. It goes back to
     * the easy-code screen instead. Every other order opens the orders tab with flags that ask for
     * a new pickup time.
     */
    private final CustomAlertDialog.CustomAlertDialogListener orderPrepErrorAlertDialogListener = (event, type) -> {
        if (type == CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR && event == CustomAlertDialog.ButtonEvent.OK) {
            Log.d(TAG, "Custom Alert Dialog dismissed.");
            PresetOrderConfig presetOrderConfig = OrderManager.getOrderManagerInstance().getPresetOrderConfig();
            if (OrderManager.getOrderManagerInstance().isEasyOrder()
                    && presetOrderConfig != null
                    && (presetOrderConfig.getDateSelectionMode().equals("FIXED") || presetOrderConfig
                    .getDateSelectionMode().equals("TODAY"))
                    && presetOrderConfig.getTimeSelectionMode().equals(
                    EasyCodeActivity.TimeSelection.FIXED.toString())) {
                Intent easyCodeIntent = new Intent(this, EasyCodeActivity.class);
                // With CLEAR_TOP, an easy-code screen already in the back stack is reused and
                // everything above it is dropped. Finishing this activity keeps the cart from
                // staying behind it.
                easyCodeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(easyCodeIntent);
                this.finish();
            } else {
                Intent intent = new Intent(this, OrdersTabActivity.class);
                intent.putExtra("intent_extra_order_prep_error",
                        true);
                intent.putExtra(
                        "intent_extra_change_pickup_time", true);
                intent.putExtra("location.store", OrderManager.getOrderManagerInstance()
                        .getSelectedStore());
                // This screen stays open here, so returning from the orders tab lands back on the
                // cart.
                this.startActivity(intent);
            }
        }
    };
    private boolean isDeleteFromValidation;
    private final UpdateOrderItemsListener updateOrderItemsListener = new UpdateOrderItemsListener() {

        @Override
        public void onOrderItemsUpdateSuccess(OrderUpdateItemResponse orderUpdateItemResponse) {
            // The progress dialog is closed before the reload. getViewOrder may start its own
            // progress dialog.
            stopProgressDialog();
            // Static, so the flag survives this activity and other screens can read it. Whoever
            // consumes it has to reset it.
            IS_ORDER_UPDATED = true;
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                SegmentEvents.getInstance().callProductUpdated(getApplicationContext(), orderUpdateItemResponse);
            }
            // Totals and items are reloaded from the server rather than patched locally, so the
            // cart matches the updated order.
            getViewOrder();
            Log.d(TAG, "Updated..");
        }

        @Override
        public void onOrderUpdateError(IncentivioException exception) {
            stopProgressDialog();
            Log.d(TAG, "Error occurred while retrieving order: " + exception.getErrorMessage());
            // Order-preparation errors get the listener that leads to a new pickup time. Other
            // errors with a real description ("ERROR" and empty do not count) show that
            // description. Everything else falls back to the generic alert.
            if (CommonUtils.isOrderPreparationError(exception)) {
                CommonUtils
                        .displayAlertDialog(getSupportFragmentManager(),
                                orderPrepErrorAlertDialogListener,
                                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                exception.getErrorDescription(ViewOrderCart.this));
            } else if (exception.getErrorMessage() != null
                    && !exception.getErrorMessage().equals("")
                    && exception.getErrorDescription(ViewOrderCart.this) != null
                    && !exception.getErrorDescription(ViewOrderCart.this).equals("")
                    && !exception.getErrorDescription(ViewOrderCart.this).equals("ERROR")) {
                CommonUtils
                        .displayAlertDialog(getSupportFragmentManager(),
                                customAlertDialogListener,
                                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                exception.getErrorDescription(ViewOrderCart.this));
            } else {
                // A RETRY from this generic alert repeats the view-order or delete request named
                // by the error flags, not the failed item update.
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }

    };

    /**
     * Like every connection below, this one runs its pending request as soon as the service binds.
     * The request fields (here the item to update) must be set before binding, or the call runs
     * with stale or null values.
     */
    private final ServiceConnection updateOrderItemServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for a LocalBinder, which means the service must run in this
            // process.
            updateOrderItemsService = ((LocalBinder<UpdateOrderItemsService>) service)
                    .getService();
            if (updateOrderItemsService != null) {
                updateOrderItemsService
                        .setUpdateOrderItemsListener(updateOrderItemsListener);
                Log.v(TAG, "[updateOrderItemServiceConnection]Service Ready.");
                updateOrderItem();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the reference is null, so any later use has to check for null or
            // bind again.
            updateOrderItemsService = null;
        }

    };
    private final ServiceConnection orderOffersServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            orderOffersService = ((LocalBinder<OrderOffersService>) service)
                    .getService();
            if (orderOffersService != null) {
                orderOffersService.setOrderOffersListener(ViewOrderCart.this);
                // doOrderOffersInBackground is read at connect time. Set it before binding to
                // choose a silent or a visible offers fetch.
                getOrderOffers(doOrderOffersInBackground);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            orderOffersService = null;
        }

    };
    private final ServiceConnection orderOffersApplyServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            orderOfferApplyService = ((LocalBinder<OrderOfferApplyService>) service)
                    .getService();
            if (orderOfferApplyService != null) {
                orderOfferApplyService
                        .setOrderOfferApplyListener(ViewOrderCart.this);
                // Applies the offer, points and amount saved in fields before binding. They must
                // still hold the user's choice when the connection arrives.
                applyOrderOffer(selectedOrderOffer, selectedPoints,
                        selectedAmount);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            orderOffersService = null;
        }

    };
    private final ServiceConnection orderOffersRemoveServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            orderOfferRemoveService = ((LocalBinder<OrderOfferRemoveService>) service)
                    .getService();
            if (orderOfferRemoveService != null) {
                orderOfferRemoveService
                        .setOrderOfferRemoveListener(ViewOrderCart.this);
                removeOrderOffer(selectedOrderOffer, selectedPoints,
                        selectedAmount);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            orderOffersService = null;
        }

    };

    private final ServiceConnection deleteOrderItemServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            deleteOrderItemService = ((LocalBinder<DeleteOrderItemService>) service)
                    .getService();
            if (deleteOrderItemService != null) {
                deleteOrderItemService.setDeleteOrderItemListener(ViewOrderCart.this);
                // itemIDTobeDeleted is also what RETRY re-sends, so it must keep its value until
                // the delete succeeds.
                deleteOrderItem(itemIDTobeDeleted);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            deleteOrderItemService = null;
        }

    };
    private final ServiceConnection viewOrderServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            viewOrderService = ((LocalBinder<ViewOrderService>) service)
                    .getService();
            if (viewOrderService != null) {
                viewOrderService.setOrderViewListener(ViewOrderCart.this);
                Log.d("ViewOrderCart", "Request to get view order");
                getViewOrder();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            viewOrderService = null;
        }
    };

    private final ServiceConnection itemDetailsServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            itemDetailsService = ((LocalBinder<ItemDetailsService>) service)
                    .getService();
            if (itemDetailsService != null) {
                getItemDetails();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            itemDetailsService = null;
        }

    };
    /**
     * isDirectAdd picks the target of the fetched options. When true, itemToAdd is added to the
     * cart at once. When false, recommendationItemToAdd opens the detail screen. The flag is
     * cleared on every path that finishes a direct add, so the next fetch defaults to the
     * recommendation path.
     */
    private final ItemDetailsListener itemDetailsListener = new ItemDetailsListener() {

        @Override
        public void onItemDetailsSuccess(Item item) {
            stopProgressDialog();
            if (item != null) {
                if(isDirectAdd){
                    isDirectAdd = false;
                    // Option groups are copied only when present, so an item keeps its own groups
                    // if the details carry none.
                    if(item.getOptionGroups() != null) {
                        itemToAdd.setOptionGroups(item.getOptionGroups());
                    }
                    directAddItemToCart();
                }
                else {
                    if (item.getOptionGroups() != null) {
                        recommendationItemToAdd.setOptionGroups(item.getOptionGroups());
                    }
                    openItemDetailActivity();
                }
            } else {
                isDirectAdd = false;
                CommonUtils
                        .displayAlertDialog(getSupportFragmentManager(),
                               customAlertDialogListener,
                                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                getString(com.ce.android.base.app.R.string.failed_to_get_item_details));
            }
        }

        @Override
        public void onItemDetailsFailed(IncentivioException exception) {
            isDirectAdd = false;
            stopProgressDialog();
            Log.d(TAG,
                    "Error occurred while get item details" + exception.getErrorMessage());
            CommonUtils
                    .displayAlertDialog(getSupportFragmentManager(),
                           customAlertDialogListener,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            exception.getErrorDescription(ViewOrderCart.this));
        }

    };
    private Store store = null;

}
