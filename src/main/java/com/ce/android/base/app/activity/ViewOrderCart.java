/*
 * Shows the current order cart and drives it through bound SDK services: it fetches the order,
 * renders items, discounts, taxes, charges, tip and totals, and lets the user edit, delete or add
 * items, apply or remove one offer, and go on to payment. Every server call follows one pattern:
 * when the service field is null the method binds the service, and the ServiceConnection callback
 * calls the same method again, which then builds the request from state stored in fields
 * beforehand (item id to delete, offer to apply, item to add). Successful update, delete, add and
 * offer calls end in getViewOrder, whose onOrderViewSuccess rebuilds the screen through
 * setUiValues and refreshes the offer count in the background. Checkout validates limits, offers
 * and table number, may show a one-time recommendation sheet, then proceedToCheckout opens
 * payment; onActivityResult dispatches child-screen results by request code. Much shared state
 * lives in the OrderManager singleton and in a few public static flags.
 */
package com.ce.android.base.app.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.ViewOrderItemArrayAdapter;
import com.ce.android.base.app.fragment.AddTipFragment;
import com.ce.android.base.app.fragment.ApplyOffersFragment;
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.RecommendationFragmentBottomSheet;
import com.ce.android.base.app.fragment.SpecialInstructionsFragment;
import com.ce.android.base.app.fragment.StoresTabFragment;
import com.ce.android.base.app.util.AddItemOptionUtil;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomScrollView;
import com.ce.android.base.app.util.CustomTwoColTableRow;
import com.ce.android.base.app.util.FacebookEventManager;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.NumberTextWatcher;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener;
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.services.giftcard.GiftCardPurchaseService;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.services.item.ItemDetailsListener;
import com.ce.sdk.services.item.ItemDetailsService;
import com.ce.sdk.services.order.AddOrderItemListener;
import com.ce.sdk.services.order.AddOrderItemService;
import com.ce.sdk.services.order.DeleteOrderItemListener;
import com.ce.sdk.services.order.DeleteOrderItemService;
import com.ce.sdk.services.order.OrderAvailabilityAsapListener;
import com.ce.sdk.services.order.OrderAvailabilityAsapService;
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
import com.ce.sdk.services.recommendations.RecommendationListener;
import com.ce.sdk.services.recommendations.RecommendationsService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.recaptcha.RecaptchaHandle;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.Address;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.appconfig.Recaptcha;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.mobilelist.SubGroup;
import com.incentivio.sdk.data.jackson.order.AddOrderItem;
import com.incentivio.sdk.data.jackson.order.AddOrderItemRequest;
import com.incentivio.sdk.data.jackson.order.AddOrderItemResponse;
import com.incentivio.sdk.data.jackson.order.Charge;
import com.incentivio.sdk.data.jackson.order.ChargeSummary;
import com.incentivio.sdk.data.jackson.order.DeleteOrderItemResponse;
import com.incentivio.sdk.data.jackson.order.DeliveryInfo;
import com.incentivio.sdk.data.jackson.order.ItemType;
import com.incentivio.sdk.data.jackson.order.Order;
import com.incentivio.sdk.data.jackson.order.OrderAvailabilityAsapResponse;
import com.incentivio.sdk.data.jackson.order.OrderDiscount;
import com.incentivio.sdk.data.jackson.order.OrderItem;
import com.incentivio.sdk.data.jackson.order.OrderOffer;
import com.incentivio.sdk.data.jackson.order.OrderOfferApplyRequest;
import com.incentivio.sdk.data.jackson.order.OrderOfferApplyResponse;
import com.incentivio.sdk.data.jackson.order.OrderOfferRemoveRequest;
import com.incentivio.sdk.data.jackson.order.OrderOfferRemoveResponse;
import com.incentivio.sdk.data.jackson.order.OrderOfferRequest;
import com.incentivio.sdk.data.jackson.order.OrderOffersResponse;
import com.incentivio.sdk.data.jackson.order.OrderSubItem;
import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.data.jackson.order.OrderUpdateItemResponse;
import com.incentivio.sdk.data.jackson.order.Tax;
import com.incentivio.sdk.data.jackson.order.TaxSummary;
import com.incentivio.sdk.data.jackson.order.UpdateOrderItem;
import com.incentivio.sdk.data.jackson.order.UpdateOrderItemsRequest;
import com.incentivio.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationDetails;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationItemRequest;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationRequest;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationResponse;
import com.incentivio.sdk.data.jackson.stores.OutOfStockResponse;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.database.DatabaseHelper;
import com.incentivio.sdk.exceptions.IncentivioException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import org.springframework.util.StringUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * The Class ViewOrderCart.
 * Activity from where you can checkout or select offers
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class ViewOrderCart extends RootActivity implements
        CustomScrollView.OnBottomReachedListener, OrderViewListener,
        DeleteOrderItemListener, OrderOffersListener,
        OrderOfferApplyListener, OrderOfferRemoveListener, ApplyOffersFragment.ApplyOfferDoneListener,
        ApplyOffersFragment.RemoveAppliedOfferListener {
    // Request code for the payment screen opened from the gift card amount dialog; a RESULT_OK
    // result that carries a purchase request in its extras leads to topUpGiftCard.
    public static final int ORDER_PAYMENT_GIFT_CARD_REQ_CODE = 5489;

    // Set to true after an item update succeeds. It is public and static so other screens can read
    // it; nothing in this class sets it back to false.
    public static boolean IS_ORDER_UPDATED = false;
    // Raised when the user adds a recommended item or opens its detail page from the
    // recommendation sheet. onOrderItemAddSuccess reads it to decide whether to send product-add
    // analytics and then clears it.
    public static boolean IS_RECOMMEND_ITEM_ADDED;
    // Request code for the order method / time screen, used by openOrderMethodScreen and the time
    // validation popup. A RESULT_OK result resets the tip to zero, refetches the order and redraws
    // the time label.
    private static final int CHANGE_ORDER_TIME_REQ_CODE = 5468;
    // Shared by redirectToSignIn and redirectToSignUp. Any result other than RESULT_CANCELED
    // triggers a foreground offers fetch, so a user who just signed in sees the offer list.
    private static final int ORDER_AUTH_REQ_CODE = 8989;
    // Request code for the item detail screen opened from the recommendation sheet; the result's
    // quantity and title update the sheet's message.
    private static final int ADD_ITEM_REQ_CODE = 3242;
    // Request code for the normal payment screen. RESULT_OK opens the confirmation screen and
    // finishes this one; result code 1 only raises showPurchaseAmountDialog.
    public static final int ORDER_PAYMENT_REQ_CODE = 5467;
    public static String SELECTED_PAYMENT_METHOD;
    // Set to true when an offer is applied successfully. setCurrentlyAppliedOfferId clears it on
    // the next refresh instead of sending a second "Coupon Applied" event, but only while Segment
    // or Heap tracking is enabled.
    public static boolean IS_OFFER_APPLIED = false;
    private static final String TAG = ViewOrderCart.class.getSimpleName();
    // Holds the filtered recommended items each time the recommendation sheet is shown, so other
    // screens can read the same list.
    public static List<Item> RECOMMENDATION_ITEMS;
    // Captured once when the activity object is built, so it keeps the order type in force at that
    // moment even if OrderManager changes later. onResume writes it back into OrderManager after a
    // gift card top-up, and initUi uses it to choose pickup or delivery layout.
    private final OrdersBaseFragment.OrderType orderType = OrderManager
            .getOrderManagerInstance().getOrderType();
    private TextView headerNotification;
    private ListView orderItemListView;
    private TextView totalItemCount;
    // Items of the last order received in setUiValues. getOrderOfferRequest iterates it, so an
    // offers request needs a successful order fetch first.
    private List<OrderItem> orderItemList;
    /*
    * Mainscrollview instance
    *
    * */
    private CustomScrollView mainScrollView;
    private CardView deliveryCardView;
    private ImageView scrollIndicator;
    // Computed by the scroll layout listener; showHideScrollIndicator only shows the arrow while
    // it is true.
    private boolean isScrollable;
    // Kept so invalidateScrollView can tell the listener is already registered and add it only
    // once.
    private ViewTreeObserver.OnGlobalLayoutListener scrollLayoutListener;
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
    // Last order total from setUiValues. onResume copies it back into OrderManager after a gift
    // card top-up, because showPurchaseAmountDialog replaces the OrderManager total with the gift
    // card amount.
    private OrderTotal orderTotal;
    private TextView valSubTotal;
    // Display subtotal of the last order, increased by all tax amounts when the brand calculates
    // tip with tax; it is the base passed to AddTipFragment.
    private double orderSubTotal;
    private LinearLayout offerSavingsLayout;
    private TextView valOfferSavings;
    private TextView valOfferSavingsPrice;
    private TextView valDeliveryAddress;
    private RelativeLayout offerLayoutButton;
    private ImageView appliedOfferIcon;
    private ImageView availableOfferIcon;
    private ProgressBar availableOfferCountProgress;
    // Built lazily by setUpTimeValidationPopup and reused afterwards, so the popup's views and
    // listeners are created once.
    private Dialog timeValidationDialog = null;
    // Remembered before each delete so the service binding callback and the Retry button of the
    // error dialog can send the same delete again.
    private String itemIDTobeDeleted = null;
    // Ids of order items whose catalog or group is missing from the current catalogs, filled in
    // onOrderViewSuccess. The time validation popup deletes them one by one from the last index to
    // the first.
    private List<String> orderItemsToBeDeleted;
    private String orderID;
    // Pending offer, points and amount carried across a service bind and across the
    // remove-then-apply sequence. A null offer here means a removal that should only refresh the
    // order. They are cleared after an apply succeeds and on apply or remove errors.
    private OrderOffer selectedOrderOffer;
    private int selectedPoints;
    private double selectedAmount;
    private String merchantId;
    // Countdown of deletions left in the batch started from the time validation popup;
    // onOrderItemDeletionSuccess decrements it and uses it as the next index.
    private int numberOfItemsToBeDeleted = 0;
    // Retry flags read by customAlertDialogListener: a Retry click refetches the order when the
    // view flag is set, otherwise resends the delete when the delete flag is set.
    private boolean isGetViewOrderError = false;
    private boolean isDeleteOrderItemError = false;
    private int quantity;
    // Mode of the latest offers request. True means silent (small spinner, no dialog, no offer
    // list, no error popup); it is stored before binding so the connection callback and the offers
    // callbacks use the same mode.
    private boolean doOrderOffersInBackground = true;
    // Passed once to the payment screen after a gift card top-up succeeds, then reset in
    // openPaymentActivity.
    private boolean isFromGiftCardTopUpSuccess = false;
    // Set when the gift card payment screen is launched; onResume consumes it to put the store,
    // order type, merchant and total saved in this activity back into OrderManager.
    private boolean isTopUpGiftCard = false;
    private boolean isReorder = false;
    private ViewOrderService viewOrderService = null;
    private DeleteOrderItemService deleteOrderItemService = null;
    private OrderOffersService orderOffersService = null;
    // Apply/Remove order offer
    private OrderOfferApplyService orderOfferApplyService = null;
    private OrderOfferRemoveService orderOfferRemoveService = null;
    private UpdateOrderItemsService updateOrderItemsService = null;
    // Item whose quantity, options or instructions the user changed; updateOrderItem sends it,
    // including after a service bind.
    private OrderItem orderItemToBeUpdated;
    // Item the user deleted from the list, kept only for the product-removed analytics in
    // onOrderItemDeletionSuccess.
    private OrderItem removedOrderItem;
    private TextView lblDeliveryInstruction;
    // Item being added to the cart from the recommendation sheet; addOrderItem and the add
    // analytics read it.
    private Item itemToAdd;
    // Recommended item whose detail page is about to open; its quantity is kept in the next field.
    private Item recommendationItemToAdd;
    private int recommendationItemQuantityToAdd;
    private AddOrderItemService addOrderItemService = null;
    // Option groups of itemToAdd, built by directAddItemToCart; addOrderItem reads its size, so it
    // must be set before addOrderItem runs.
    private ArrayList<SubGroup> itemToAddOptionsGroups;
    private GiftCardPurchaseService purchaseService;
    // Gift card purchase request returned by the gift card payment screen; topUpGiftCard sets its
    // card identifier and sends it.
    private GiftCardPurchaseRequest purchaseRequest;
    // Google reCaptcha handle
    private RecaptchaHandle recaptchaHandle;
    private TextView lblStore;
    private TextView lblDelivery;
    private TextView lblCharges;
    // Discount currently shown or reported. getRemovedOffer prefers it over tempAppliedOffer when
    // sending the "Coupon Removed" event.
    private OrderDiscount orderDiscount;
    private LinearLayout orderDiscountsLayout;
    private TextView lblPickUp;
    private TextView lblPickUpTime;
    // Store read from OrderManager when a recommended item is chosen; getItemDetails uses its id.
    // It is separate from the store field that came with the intent.
    private Store selectedStore;
    private TextView orderDiscountsTitle;
    private TextView orderDiscountsPrice;
    // Read from the launching intent. When false the pickup/store container is hidden and onResume
    // neither fetches the order nor updates the pickup time.
    private boolean isStoreHasOrderCapability;
    // Raised by payment result code 1; the next onOrderViewSuccess clears it and opens the gift
    // card amount dialog.
    private boolean showPurchaseAmountDialog;
    /**
     * Boolean variable to decide animation of next screen(true--If animation Exists/False--animation does't exist)
     */
    private boolean showTransitionAnim = true;
    // Updated on every global layout of the root view. While true the scroll indicator is not
    // shown.
    private boolean isKeyBordShowing;
    // Group id to group title for recommended items whose group id was filled in; insertion order
    // is kept and the map is handed to the application object.
    private final Map<String, String> recommendedCatalogNames = new LinkedHashMap<>();
    /**
     * This holds the id of the offer applied to the order, and null means none is applied.
     * Checkout, offer removal and the promo code screen all depend on it.
     */
    // Order offer
    private String appliedOrderId;
    // Number of discount lines found in the last setUiValues pass; any value above zero shows the
    // savings row.
    private int appliedOfferCount;
    // Discount amount of the applied offer, passed to ApplyOffersFragment together with
    // appliedOrderId so it can mark the current selection.
    private int appliedOfferAmount;
    private TextView offerTextView;
    // Item-level discount last reported by callItemLevelCouponApply; it is the fallback for the
    // removal event when orderDiscount is null.
    private OrderDiscount tempAppliedOffer;
    private TextView lblCustomDeliveryInstructions;
    // Two-decimal formatter with pattern #0.00 for every money label, so 12.5 is shown as 12.50.
    private final NumberFormat formatter = CommonUtils.getLocale("#0.00");
    private ItemDetailsService itemDetailsService = null;
    // True when the last order had an order-level discount; it is passed to the list adapter.
    private boolean isOrderLevelOfferApplied = false;
    // Discount built in callAnalyticsAddCoupon right after an offer is applied; the next
    // onOrderViewSuccess reports it through callItemLevelCouponApply and clears it.
    private OrderDiscount orderDiscountOnItem;
    // Chooses which item getItemDetails fetches: true fetches itemToAdd and then adds it directly,
    // false fetches recommendationItemToAdd and opens its detail page.
    private boolean isDirectAdd = false;
    private RecommendationsService recommendationsService;
    // Recommendation UI Fragment
    private RecommendationFragmentBottomSheet recommendationFragment;
    // Set true in onResume; the scroll layout listener shows the indicator once on the first pass
    // that finds the content scrollable, then clears it.
    private boolean isFirstTime;
    // Shared dialog listener for most errors. Dialogs of type CUSTOM_ERROR are ignored entirely;
    // for other types SIGN_UP and SIGN_IN redirect, and RETRY refetches the order if that failed,
    // otherwise resends the last delete.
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
    // Listener for order preparation errors. On OK, an easy order with a FIXED or TODAY date and a
    // FIXED time returns to EasyCodeActivity with CLEAR_TOP and finishes this screen; any other
    // order opens OrdersTabActivity with extras asking for a new pickup time for the selected
    // store.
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
                this.startActivity(intent);
            }
        }
    };
    // True while the batch delete started from the time validation popup runs; it makes each
    // delete success send the next delete instead of refreshing.
    private boolean isDeleteFromValidation;
    // Callbacks for item updates: success marks the order updated, sends the product-updated event
    // and refetches the order.
    private final UpdateOrderItemsListener updateOrderItemsListener = new UpdateOrderItemsListener() {

        @Override
        public void onOrderItemsUpdateSuccess(OrderUpdateItemResponse orderUpdateItemResponse) {
            stopProgressDialog();
            IS_ORDER_UPDATED = true;
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                SegmentEvents.getInstance().callProductUpdated(getApplicationContext(), orderUpdateItemResponse);
            }
            getViewOrder();
            Log.d(TAG, "Updated..");
        }

        @Override
        public void onOrderUpdateError(IncentivioException exception) {
            stopProgressDialog();
            Log.d(TAG, "Error occurred while retrieving order: " + exception.getErrorMessage());
            // Errors are sorted three ways: order preparation errors use the dedicated listener;
            // otherwise a non-empty message and a description that is neither empty nor "ERROR" is
            // shown as a custom error; anything else gets the generic error dialog.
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
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }

    };

    // Once bound, the service gets the update listener and updateOrderItem is called again to send
    // the update that was pending when the bind started.
    private final ServiceConnection updateOrderItemServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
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
            updateOrderItemsService = null;
        }

    };
    // Once bound, getOrderOffers is resumed with the mode remembered in doOrderOffersInBackground.
    private final ServiceConnection orderOffersServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            orderOffersService = ((LocalBinder<OrderOffersService>) service)
                    .getService();
            if (orderOffersService != null) {
                orderOffersService.setOrderOffersListener(ViewOrderCart.this);
                getOrderOffers(doOrderOffersInBackground);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            orderOffersService = null;
        }

    };
    // Once bound, the apply is resumed with the offer, points and amount saved in the selected
    // fields.
    private final ServiceConnection orderOffersApplyServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            orderOfferApplyService = ((LocalBinder<OrderOfferApplyService>) service)
                    .getService();
            if (orderOfferApplyService != null) {
                orderOfferApplyService
                        .setOrderOfferApplyListener(ViewOrderCart.this);
                applyOrderOffer(selectedOrderOffer, selectedPoints,
                        selectedAmount);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            orderOfferApplyService = null;
        }

    };
    // Once bound, the removal is resumed with the saved fields; a null offer there means remove
    // only.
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
            orderOfferRemoveService = null;
        }

    };

    // Once bound, the delete is resumed with the id saved in itemIDTobeDeleted.
    private final ServiceConnection deleteOrderItemServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            deleteOrderItemService = ((LocalBinder<DeleteOrderItemService>) service)
                    .getService();
            if (deleteOrderItemService != null) {
                deleteOrderItemService.setDeleteOrderItemListener(ViewOrderCart.this);
                deleteOrderItem(itemIDTobeDeleted);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            deleteOrderItemService = null;
        }

    };
    // Once bound, the order fetch that triggered the bind is sent.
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

    // Once bound, getItemDetails runs again; that method sets the listener on each call, so it is
    // not set here.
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
    // Callbacks for item details. A returned item supplies its option groups to the item being
    // added or viewed, then the add or the detail page continues; a null item or an error shows a
    // message and ends direct-add mode.
    private final ItemDetailsListener itemDetailsListener = new ItemDetailsListener() {

        @Override
        public void onItemDetailsSuccess(Item item) {
            stopProgressDialog();
            if (item != null) {
                if(isDirectAdd){
                    isDirectAdd = false;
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

    // Forwards list row actions: quantity and option changes go to updateOrderItem, deletes
    // remember the item for analytics, edits open the item screen, instructions open the
    // instructions dialog.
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
            // Removal is only sent when an applied offer id is recorded, so the button does
            // nothing without one.
            if (appliedOrderId != null) {
                removeOrderOffer(null, 0, 0);
            }
        }
    };

    // Sends orderItemToBeUpdated as a one-item update request. Offline shows the no-internet
    // dialog; an unbound service is bound and the connection calls back in; with a bound service
    // but no pending item nothing happens.
    private void updateOrderItem() {

        if (CommonUtils.isConnectionAvailable(this)) {
            if (updateOrderItemsService != null) {
                if (orderItemToBeUpdated != null) {
                    try {
                        showProgressDialog(getString(R.string.prog_title_update_order_item));
                        updateOrderItemsService.setUpdateOrderItemsListener(updateOrderItemsListener);

                        String orderId = OrderManager.getOrderManagerInstance().getOrderID();
                        UpdateOrderItem updateOrderItem = new UpdateOrderItem();
                        updateOrderItem.setItemType(ItemType.ITEM);
                        updateOrderItem.setItemId(orderItemToBeUpdated.getItemId());
                        updateOrderItem.setOrderItemId(orderItemToBeUpdated.getOrderItemId());
                        // The item's group must be non-null here, since its id is read without a
                        // check.
                        updateOrderItem.setGroupId(orderItemToBeUpdated.getGroup().getGroupId());
                        updateOrderItem.setQuantity(orderItemToBeUpdated.getQuantity());
                        updateOrderItem.setCatalogId(orderItemToBeUpdated.getCatalogId());
                        // Options are converted recursively so nested modifier choices are sent
                        // with the item.
                        updateOrderItem.setOptions(convertOptions(orderItemToBeUpdated.getOptions()));
                        updateOrderItem.setItemInstructions(orderItemToBeUpdated.getItemInstructions());
                        if (orderItemToBeUpdated.getAdditionalAttributes() != null) {
                            // Only the recommendation_status entry is copied from the item's
                            // additional attributes; any other attributes are not sent with the
                            // update.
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

    // Maps order sub-items to update items depth first, keeping group id, item id, quantity and
    // nested options. Null or empty input gives an empty list; each sub-item's group must be
    // non-null. For example, a size option holding one extra-topping option becomes one
    // UpdateOrderItem whose options list holds one more.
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

    // Opens the instructions dialog; its callback stores the edited item and sends it through the
    // same update path as quantity changes.
    private void showInstructionsDialog(OrderItem orderItem) {
        FragmentManager fm = getSupportFragmentManager();
        SpecialInstructionsFragment specialInstructionsFragment = new SpecialInstructionsFragment();
        specialInstructionsFragment.setData(orderItem, updatedOrderItem -> {

            this.orderItemToBeUpdated = updatedOrderItem;
            updateOrderItem();
        });
        specialInstructionsFragment.show(fm, SpecialInstructionsFragment.TAG);
    }

    // Once bound, the purchase service gets its listener and topUpGiftCard is run again to send
    // the pending top-up.
    private final ServiceConnection purchaseGiftCardConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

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

    // Gift card results. Success clears the default gift card, shows a toast, marks the top-up
    // done so the payment screen learns of it, and continues to checkout; failure only shows the
    // error description as a toast.
    private final GiftCardPurchaseListener giftCardPurchaseListener = new GiftCardPurchaseListener() {
        @Override
        public void onGiftCardPurchaseSuccess(GiftCardResponse giftCardResponse) {
            //clear the default gift card
            OrderManager.getOrderManagerInstance().setDefaultGiftCard(null);
            CharSequence successPopUpMessage = getResources().getText(R.string.gift_card_topup_success_message);
            Toast.makeText(ViewOrderCart.this, successPopUpMessage, Toast.LENGTH_SHORT).show();
            isFromGiftCardTopUpSuccess = true;
            proceedToCheckout();
        }

        @Override
        public void onGiftCardPurchaseError(IncentivioException exception) {
            Toast.makeText(ViewOrderCart.this, exception.getErrorDescription(ViewOrderCart.this), Toast.LENGTH_SHORT).show();
        }
    };

    // Add-item results. Success copies the response's items, total and counts into OrderManager,
    // updates the recommendation sheet message, logs analytics, and refetches the order; a null
    // response shows the generic error.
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
                    // The sheet shows the added item's first display title with the quantity that
                    // was sent.
                    recommendationFragment.setMessageData(itemToAdd.getDisplayInfo().get(0).getTitle(), quantity);
                }

                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
                    double value = 0;
                    // Prices are in thousandths: 4500 becomes 4.5, formatted to "4.50" and parsed
                    // back to 4.5; a price of zero or less leaves the value at 0.
                    if (itemToAdd.getPrice() > 0) {
                        double convertedPrice = itemToAdd.getPrice() / 1000.0;
                        value = Double.parseDouble(CommonUtils.getLocale("#0.00").format(convertedPrice));
                    }
                    String category = "";
                    boolean categoryOrder = false;
                    // The category is the group name of the first response item whose id matches
                    // the added item (case-insensitive) and which has a group.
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
                    // Only the part after the last " - " is kept, so a group named "Lunch -
                    // Burgers" reports "Burgers".
                    if (categoryOrder && category.contains("-")) {
                        String[] split = category.split(" - ");
                        category = split[split.length - 1];
                    }

                    FacebookEventManager.getInstance().logAddToCart(ViewOrderCart.this, value, OrderManager.getOrderManagerInstance().getOrderID(), "USD", category, quantity);
                }

                if (IS_RECOMMEND_ITEM_ADDED && IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                    SegmentEvents.getInstance().callProductAdd(getApplicationContext(), itemToAdd.getItemId(), response);
                }

                if (IS_RECOMMEND_ITEM_ADDED && IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                    HeapEvents.getInstance().callProductAdd(itemToAdd.getItemId(), response);
                }
                // Cleared after the add succeeds so later adds do not report recommendation
                // analytics.
                if (IS_RECOMMEND_ITEM_ADDED) {
                    IS_RECOMMEND_ITEM_ADDED = false;
                }

                getViewOrder();
            } else {
                Log.v(TAG, "No Response received.");
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);

            }
        }

        @Override
        public void onOrderItemAddError(IncentivioException e) {
            stopProgressDialog();
            Log.d(TAG, "Error occurred while retrieving order: " + e.getErrorMessage());
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(ViewOrderCart.this));
        }
    };

    // Once bound, the add listener is set and addOrderItem is run again with the pending
    // itemToAdd.
    private final ServiceConnection addOrderItemServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            addOrderItemService = (AddOrderItemService) ((LocalBinder) service).getService();
            if (addOrderItemService != null) {
                addOrderItemService.setAddOrderItemListener(addOrderItemListener);
                addOrderItem();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            addOrderItemService = null;
        }
    };

    // Recommendation results: a response with code 0 and at least one detail opens the sheet; any
    // other response or an error closes the progress dialog and continues to checkout. A null
    // service or a disconnect also continues to checkout.
    private final ServiceConnection recommendationServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            recommendationsService = (RecommendationsService) ((LocalBinder) service).getService();
            if (recommendationsService != null) {
                recommendationsService.setListener(new RecommendationListener() {
                    @Override
                    public void onRecommendationSuccess(RecommendationResponse recommendationResponse) {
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
                proceedToCheckout();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            recommendationsService = null;
            proceedToCheckout();
        }
    };

    private OrderAvailabilityAsapService orderAvailabilityAsapService = null;
    // ASAP results: a positive duration is stored as the delivery or pickup ASAP duration
    // according to the response's order type, then the time label shows ASAP text in the brand's
    // letter case. Errors leave the label as it was.
    private final OrderAvailabilityAsapListener orderAvailabilityAsapListener = new OrderAvailabilityAsapListener() {
        @Override
        public void orderAvailabilityAsapSuccess(OrderAvailabilityAsapResponse orderAvailabilityAsapResponse) {
            if (orderAvailabilityAsapResponse != null) {
                if (orderAvailabilityAsapResponse.getAsapDuration() > 0) {
                    // The response's order type string is compared, ignoring case, with the
                    // delivery enum's toString.
                    if (orderAvailabilityAsapResponse.getOrderType().equalsIgnoreCase(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY.toString())) {
                        IncentivioAplication.getIncentivioAplicationInstance().setAsapDeliveryDuration(orderAvailabilityAsapResponse.getAsapDuration());
                    } else {
                        IncentivioAplication.getIncentivioAplicationInstance().setAsapPickUpDuration(orderAvailabilityAsapResponse.getAsapDuration());
                    }
                }
            }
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

        @Override
        public void orderAvailabilityAsapError(IncentivioException e) {

        }
    };

    // Once bound, the ASAP listener is set and checkOrderAvailabilityAsap is run again.
    private final ServiceConnection orderAvailabilityAsapServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            orderAvailabilityAsapService = (OrderAvailabilityAsapService) ((LocalBinder) service).getService();
            if (orderAvailabilityAsapService != null) {
                orderAvailabilityAsapService.setOrderAvailabilityAsapListener(orderAvailabilityAsapListener);
                checkOrderAvailabilityAsap();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            orderAvailabilityAsapService = null;
        }
    };

    // Called from setUiValues on every refresh. The tip container is hidden when the store
    // disables tipping, tips are not displayed, or the percentage config is all zeros; otherwise a
    // fresh AddTipFragment replaces the old one. The store field must be non-null here.
    private void replaceTipsDialogView() {
        if (!store.isDisableTipping()) {
            if (AppConfigs.isTipDisplay() && isTipDisplayBasedOnPercentages()) {
                findViewById(R.id.expand_tip_container).setVisibility(View.VISIBLE);

                // An empty cart resets any stored tip amount and percentage to zero before the
                // fragment is built.
                if (OrderManager.getOrderManagerInstance().getTotalItemCount() == 0) {
                    OrderManager.getOrderManagerInstance().setTipAmount(0);
                    OrderManager.getOrderManagerInstance().setTipPercentage(0);
                }

                final AddTipFragment addTipFragment = new AddTipFragment();
                if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
                    addTipFragment.setTipPercentageOptions(IncentivioAplication.getIncentivioAplicationInstance().getBrand().getPickupTipPercentageOption());
                } else {
                    addTipFragment.setTipPercentageOptions(IncentivioAplication.getIncentivioAplicationInstance().getBrand().getDeliveryTipPercentageOption());
                }

                // commitAllowingStateLoss lets the replacement run even after the activity state
                // has been saved, such as while a refresh completes in the background.
                getSupportFragmentManager().beginTransaction().replace(R.id.expand_tip_container, addTipFragment,
                        "add_tip_fragment_tag").commitAllowingStateLoss();

                // The tip callback recomputes the checkout text, the total and the header notice
                // from OrderManager's display total, then reports a pending item-level coupon and
                // the tip analytics.
                addTipFragment.setData(orderSubTotal, () -> {
                    buttonCheckout.setText(CommonUtils.getCheckoutButtonText(ViewOrderCart.this));
                    totalEditText.setText("$" + formatter.format(OrderManager.getOrderManagerInstance()
                            .getDisplayTotalAmount()));
                    setTopHeaderNotificationUi();
                    callItemLevelCouponApply();
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().
                            isSegmentEventsTrackEnabled()) {
                        // Tip amounts are in thousandths, so 1500 is reported as "1.5".
                        SegmentEvents.getInstance().callTipApply(getApplicationContext(),
                                String.valueOf(OrderManager.getOrderManagerInstance().getTipAmount() * 0.001));
                    }

                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                        HeapEvents.getInstance().callTipApply(String.valueOf(OrderManager.getOrderManagerInstance().
                                getTipAmount() * 0.001));
                        callHeapCartView();
                    }
                });
            } else {
                findViewById(R.id.expand_tip_container).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.expand_tip_container).setVisibility(View.GONE);
        }
    }

    // Returns false only when the config lists exactly five percentages for the current order type
    // and they sum to zero. For example, pickup values {0,0,0,0,0} hide the tip, {0,10,15,20,0}
    // show it, and a missing config or a list of another length shows it.
    private boolean isTipDisplayBasedOnPercentages() {
        AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
        if (appConfigResponse != null && appConfigResponse.getTipPercentages() != null) {
            Integer[] option = null;

            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP
                    && appConfigResponse.getTipPercentages().getPickup() != null) {
                option = appConfigResponse.getTipPercentages().getPickup().getValues();
            } else if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                    && appConfigResponse.getTipPercentages().getDelivery() != null) {
                option = appConfigResponse.getTipPercentages().getDelivery().getValues();
            }

            if (option != null) {
                if (option.length == 5) {
                    int count = 0;
                    for (int i : option) {
                        count += i;
                    }

                    if (count == 0) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    // Opens the authentication screen in sign-in mode; the status extra false goes to that screen.
    public void redirectToSignIn() {
        Intent intent = new Intent(this, OrderAuthenticationActivity.class);
        intent.putExtra("extra_order_authentication_status", false);
        intent.putExtra(OrderAuthenticationActivity.EXTRA_REDIRECT_TYPE, OrderAuthenticationActivity.EXTRA__VALUE_SIGN_IN);
        // Sign-in and sign-up share a request code. The redirect type extra is the only
        // difference.
        startActivityForResult(intent, ORDER_AUTH_REQ_CODE);
    }

    public void redirectToSignUp() {
        Intent intent = new Intent(this, OrderAuthenticationActivity.class);
        intent.putExtra("extra_order_authentication_status", false);
        intent.putExtra(OrderAuthenticationActivity.EXTRA_REDIRECT_TYPE, OrderAuthenticationActivity.EXTRA__VALUE_SIGN_UP);
        startActivityForResult(intent, ORDER_AUTH_REQ_CODE);
    }

    // The theme is set before super.onCreate so it applies to the inflated layout. The extras are
    // read before initUi because initUi branches on isStoreHasOrderCapability.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_cart_card);
        initActionBar();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isStoreHasOrderCapability = bundle.getBoolean("intent_extra_store_has_order_capability",
                    false);
            // The store comes from the launching intent. replaceTipsDialogView and the ASAP check
            // in onOrderViewSuccess dereference it, so callers are expected to provide it.
            store = (Store) bundle.getParcelable("location.store");
            isReorder = getIntent().getBooleanExtra("intent_extra_store_is_reorder",
                    false);

            // A reorder is reported to Segment as soon as the cart opens.
            if (isReorder && IncentivioAplication.getIncentivioAplicationInstance().
                    getBrand().isSegmentEventsTrackEnabled()) {
                SegmentEvents.getInstance().callOrderUpdateCheckoutCompleted(
                        getApplicationContext(), "Reorder");
            }
        }

        initUi();

        initRecaptcha();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Announces the order list screen to accessibility services each time the activity
        // resumes.
        CommonUtils.announceScreensAccessibility(this,
                getString(R.string.accessbility_announcement_order_list));
    }

    /*
     * Set up the view for the action bar
     */
    private void initActionBar() {
        // The support action bar is hidden; the layout's own title, count and back button replace
        // it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        TextView title = (TextView) findViewById(R.id.action_bar_title);
        totalItemCount = (TextView) findViewById(R.id.order_cart_item_count);
        CommonUtils.setTextViewStyle(getApplicationContext(), title, TextViewUtils.TextViewTypes.ACTION_BAR);
        CommonUtils.setTextViewStyle(getApplicationContext(), totalItemCount, TextViewUtils.TextViewTypes.ACTION_BAR);

        totalItemCount.setVisibility(View.VISIBLE);
        // The count is shown in parentheses, e.g. "(3)"; setUiValues and the delete callback
        // refresh it later.
        totalItemCount.setText("(" + OrderManager.getOrderManagerInstance().getTotalItemCount() + ")");
        title.setText(CommonUtils.getFormattedText(this.getString(R.string.your_order)));

        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            title.setAllCaps(true);
        }

        ImageButton backButton = (ImageButton) findViewById(R.id.action_bar_back_image_button);
        // The back button calls finish so the back transition animation runs.
        backButton.setOnClickListener(v -> finish());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgressDialog(String message) {
        showCustomProgressDialog(message);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the application flags a pending payment-selection bottom sheet, payment opens
        // straight away and none of the refresh below runs.
        if (IncentivioAplication.getIncentivioAplicationInstance().isPerformPaymentSelectionBottomSheet()) {
            openPaymentActivity();
        } else {
            isFirstTime = true;

            // The order id is read again on each resume because other screens can create or
            // replace the order.
            orderID = OrderManager.getOrderManagerInstance().getOrderID();

            if (isStoreHasOrderCapability) {
                getViewOrder();
                updateOrderPickupTime();
            }

            // After a gift card top-up the OrderManager state replaced by showPurchaseAmountDialog
            // is restored from this activity's fields.
            if (isTopUpGiftCard) {
                isTopUpGiftCard = false;
                OrderManager.getOrderManagerInstance().setSelectedStore(store);
                OrderManager.getOrderManagerInstance().setOrderType(orderType);
                OrderManager.getOrderManagerInstance().setMerchantId(merchantId);
                OrderManager.getOrderManagerInstance().setOrderTotal(orderTotal);
            }
            updateStoreName();
        }
    }

    // Shows the header notice only when the brand enables it. With a positive maximum amount it is
    // visible only for pickup orders whose display total exceeds it, e.g. maximum 50 and pickup
    // total 62.10 shows it, a delivery order hides it; with no positive maximum it is always
    // visible.
    private void setTopHeaderNotificationUi() {
        if (headerNotification != null) {
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isShowViewOrderHeaderNotification()) {
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().viewOrderHeaderNotificationMaxOrderAmount() > 0) {
                    if (OrderManager.getOrderManagerInstance().getDisplayTotalAmount() > IncentivioAplication.getIncentivioAplicationInstance()
                            .getBrand().viewOrderHeaderNotificationMaxOrderAmount() && OrderManager.getOrderManagerInstance()
                            .getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
                        headerNotification.setVisibility(View.VISIBLE);
                    } else {
                        headerNotification.setVisibility(View.GONE);
                    }
                } else {
                    headerNotification.setVisibility(View.VISIBLE);
                }
            } else {
                headerNotification.setVisibility(View.GONE);
            }
        }
    }

    // Binds and styles every view, sets click handlers and chooses pickup or delivery layout.
    // Several later methods assume the fields set here exist, so it must run before any refresh.
    private void initUi() {

        final FrameLayout activityRootView = findViewById(R.id.activity_root);
        // The keyboard counts as open when the root view is taller than the activity root by more
        // than CommonUtils.dpToPx(250); the flag suppresses the scroll indicator.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
            if (heightDiff > CommonUtils.dpToPx(250, ViewOrderCart.this)) {
                Log.d(TAG, "keyboard opened " + heightDiff);
                isKeyBordShowing = true;
            } else {
                Log.d(TAG, "keyboard closed " + heightDiff);
                isKeyBordShowing = false;
            }
        });

        availableOfferIcon = findViewById(R.id.available_offer_icon);
        appliedOfferIcon = findViewById(R.id.applied_offer_icon);

        valDeliveryAddress = findViewById(R.id.val_delivery_address);

        scrollIndicator = findViewById(R.id.iv_scroll_indicator);

        // With brand gradients, API 28 and above get a plain tint, while older versions repaint
        // the bitmap through addGradient; without gradients a tint is used. The cast needs the
        // indicator drawable to be a BitmapDrawable.
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isAppSupportGradient())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                scrollIndicator.setColorFilter(ContextCompat.getColor(this, R.color.scroll_indicator_gradient_end_color));
            else {
                Bitmap bitmap = addGradient(((BitmapDrawable) scrollIndicator.getDrawable()).getBitmap());
                scrollIndicator.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            }
        else
            scrollIndicator.setColorFilter(ContextCompat.getColor(this, R.color.scroll_indicator_gradient_end_color));

        CommonUtils.setTextViewStyle(this, valDeliveryAddress, TextViewTypes.LABELS);
        deliveryInstructionEditText = findViewById(R.id.order_cart_layout_delivery_instruction);
        CommonUtils.setTextViewStyle(this, deliveryInstructionEditText, TextViewTypes.EDIT_TEXT);
        totalEditText = findViewById(R.id.edit_text_order_cart_card_total);
        offerTextView = findViewById(R.id.offer_text_view);
        CommonUtils.setTextViewStyle(this, offerTextView, TextViewTypes.APPLY_AVAILABLE_OFFERS_TEXT_VIEW);
        LinearLayout promoCodeLayout = findViewById(R.id.promo_code_layout);
        TextView orderDiscountsTextView = findViewById(R.id.label_discount);
        TextView promoCodeTextView = findViewById(R.id.promo_code_button);
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isEnterPromoCodeUnderlineEnabled())
            promoCodeTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        offerLayoutButton = findViewById(R.id.offer_layout);

        AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
        // The promo code entry is shown only when the app config enables code entry.
        if (appConfigResponse != null && appConfigResponse.isEnterCode()) {
            promoCodeLayout.setVisibility(View.VISIBLE);
        } else {
            promoCodeLayout.setVisibility(View.GONE);
        }

        // The watcher keeps the total field formatted with the "$,##0.00" pattern; its change
        // callback does nothing.
        final NumberTextWatcher totalAmountWatcher = new NumberTextWatcher(totalEditText, "$,##0.00", text -> {
        });
        totalEditText.addTextChangedListener(totalAmountWatcher);

        FlexboxLayout orderDetailsContainer = findViewById(R.id.order_details_container_layout);

        if (isStoreHasOrderCapability) {
            orderDetailsContainer.setVisibility(View.VISIBLE);

            lblPickUp = findViewById(R.id.tv_pick_up);
            lblPickUp.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            lblStore = findViewById(R.id.tv_store_text);
            ImageView ivEditIcon = findViewById(R.id.ll_pickup_details_container_edit_icon);
            TextView tvHyphenText = findViewById(R.id.tv_hyphen_text);
            TextView tvAtText = findViewById(R.id.tv_at_text);
            lblPickUpTime = findViewById(R.id.tv_pick_up_time);

            // Easy orders with fixed date and time lock the pickup method, store and time
            // controls.
            if (!isOrderEditable()) {
                lblPickUp.setEnabled(false);
                lblStore.setEnabled(false);
                lblPickUpTime.setEnabled(false);
                ivEditIcon.setEnabled(false);
            }

            updateOrderPickupTime();
            updateStoreName();

            // The time label prefers the pickup time and falls back to the delivery time; with
            // neither set it is left unchanged here. Letter case follows the brand flags.
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
                if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                    lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toLowerCase());
                } else if (OrderManager.getOrderManagerInstance().getPickupTime() == null && OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                    lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toLowerCase());
                }
            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                    lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toUpperCase());
                    lblPickUpTime.setAllCaps(true);
                } else if (OrderManager.getOrderManagerInstance().getPickupTime() == null && OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                    lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toUpperCase());
                    lblPickUpTime.setAllCaps(true);
                }

            } else {
                if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
                        // After convertToCamelCase, "Am" and "Pm" are replaced with "AM" and "PM"
                        // when the brand asks for upper-case meridiem.
                        String amPmUpper = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime())).replace("Am", "AM").replace("Pm", "PM");
                        lblPickUpTime.setText(amPmUpper);
                    } else {
                        lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime())));
                    }
                } else if (OrderManager.getOrderManagerInstance().getPickupTime() == null && OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
                        String amPmUpper = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())).replace("Am", "AM").replace("Pm", "PM");
                        lblPickUpTime.setText(amPmUpper);
                    } else {
                        lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())));
                    }
                }
            }

            lblPickUp.setOnClickListener(v -> openOrderMethodScreen());
            ivEditIcon.setOnClickListener(v -> openOrderMethodScreen());
            // With items in the cart the store change first asks for confirmation; an empty cart
            // opens the store list directly.
            lblStore.setOnClickListener(v -> {
                if (OrderManager.getOrderManagerInstance().getTotalItemCount() > 0) {
                    showLocationChangeAlert();
                } else {
                    openStoreList();
                }
            });

            // for setting the styles
            CommonUtils.setTextViewStyle(this, lblPickUp, TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(this, tvAtText, TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(this, lblPickUpTime, TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(this, lblStore, TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(this, tvHyphenText, TextViewTypes.LABELS);

        } else {
            orderDetailsContainer.setVisibility(View.GONE);
        }

        TextView orderSummaryTextView = findViewById(R.id.lbl_order_summary);
        CommonUtils.setTextViewStyle(this, orderSummaryTextView, TextViewTypes.LABELS);
        orderSummaryTextView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
        TextView yourOrderTextView = findViewById(R.id.text_view_order_cart_card_your_order);
        CommonUtils.setTextViewStyle(this, yourOrderTextView, TextViewTypes.LABELS);

        TextView lblEdit = findViewById(R.id.lbl_edit);
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFlyPieUIEnabled())
            CommonUtils.setTextViewStyle(this, lblEdit, TextViewTypes.TITLE);
        // Edit label is hidden for now
        lblEdit.setVisibility(View.GONE);
        if (lblEdit.getVisibility() == View.VISIBLE)
            lblEdit.setOnClickListener(v -> Toast.makeText(ViewOrderCart.this, getString(R.string.toast_edit_clicked_message), Toast.LENGTH_SHORT).show());

        lblDelivery = findViewById(R.id.lbl_delivery);
        lblDeliveryInstruction = findViewById(R.id.lbl_delivery_inc);
        lblCustomDeliveryInstructions = findViewById(R.id.custom_delivery_inc);
        CommonUtils.setTextViewStyle(this, lblCustomDeliveryInstructions, TextViewTypes.EDIT_TEXT);

        TextView subTotalTextView = findViewById(R.id.lbl_sub_total);
        CommonUtils.setTextViewStyle(this, subTotalTextView, TextViewTypes.LABELS);

        valSubTotal = findViewById(R.id.val_sub_total);
        orderDiscountsPrice = findViewById(R.id.tv_order_discounts_price);

        TextView offerRemove = findViewById(R.id.text_view_order_cart_card_offer_remove);
        CommonUtils.setTextViewStyle(this, offerRemove, TextViewTypes.TITLE);
        // The remove link acts only when an offer id is recorded.
        offerRemove.setOnClickListener(v -> {
            if (appliedOrderId != null)
                removeOrderOffer(null, 0, 0);
        });

        TextView totalTextView = findViewById(R.id.text_view_order_cart_card_total);
        CommonUtils.setTextViewStyle(this, totalEditText, TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(this, orderDiscountsPrice, TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(this, valSubTotal, TextViewTypes.LABELS);
        valOfferSavings = findViewById(R.id.val_offer_savings);
        valOfferSavingsPrice = findViewById(R.id.val_offer_savings_price);
        offerSavingsLayout = findViewById(R.id.ll_offer_savings);
        CommonUtils.setTextViewStyle(this, (TextView) findViewById(R.id.val_loyalty_savings), TextViewTypes.LABELS);

        lblCharges = findViewById(R.id.lbl_charges);
        CommonUtils.setTextViewStyle(this, lblCharges, TextViewTypes.TITLE);
        lblCharges.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());

        CommonUtils.setTextViewStyle(this, totalTextView, TextViewTypes.TITLE);
        orderItemListView = findViewById(R.id.order_item_list);
        orderSummary = findViewById(R.id.order_summary);
        deliveryAddressLayout = findViewById(R.id.delivery_address_layout);
        deliveryCardView = findViewById(R.id.delivery_card_view);
        deliveryInstructionsCard = findViewById(R.id.delivery_inc_card);
        headerNotification = findViewById(R.id.dont_forget_to_tip_notification);
        CommonUtils.setTextViewStyle(getApplicationContext(), headerNotification, TextViewTypes.SHORT_DESCRIPTION);

        View orderNoteCard = (View) findViewById(R.id.order_note_card);
        TextView orderNoteTextView = findViewById(R.id.lbl_order_note);
        orderNoteEditText = findViewById(R.id.order_cart_layout_order_note);
        CommonUtils.setTextViewStyle(this, orderNoteEditText, TextViewTypes.EDIT_TEXT);

        Button addAnotherItemButton = findViewById(R.id.add_another_item);
        CommonUtils.setTextViewStyle(this, addAnotherItemButton, TextViewTypes.BUTTON);
        // Reopens group listing with CLEAR_TOP, passing the order capability and store so the menu
        // stays tied to this store.
        addAnotherItemButton.setOnClickListener(v -> {
            final Intent productListingIntent = new Intent(ViewOrderCart.this, GroupListingActivity.class);
            productListingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("intent_extra_store_has_order_capability", isStoreHasOrderCapability);
            bundle.putParcelable("location.store", store);
            productListingIntent.putExtras(bundle);
            startActivity(productListingIntent);
        });

        CommonUtils.setTextViewStyle(this, orderDiscountsTextView, TextViewTypes.LABELS);
        CommonUtils.setTextViewStyle(this, promoCodeTextView, TextViewTypes.TITLE);
        // The promo screen reads the offer request and the applied offer id from OrderManager, so
        // both are stored before it opens.
        promoCodeTextView.setOnClickListener(v -> {
            OrderManager.getOrderManagerInstance().setOrderOfferRequest(getOrderOfferRequest());
            OrderManager.getOrderManagerInstance().setAppliedOfferId(appliedOrderId);

            Intent myIntent = new Intent(ViewOrderCart.this, FragmentHostActivity.class);
            myIntent.putExtra("is_coming_from_checkout", true);
            myIntent.putExtra("bottom_tab_navigation_fragment", "CheckInFragment");
            startActivity(myIntent);
        });

        // Tapping the offers row always fetches in the foreground, showing the progress dialog and
        // then the offer list or an error.
        offerLayoutButton.setOnClickListener(v ->
                getOrderOffers(false));

        buttonCheckout = findViewById(R.id.button_layout_checkout);
        CommonUtils.setTextViewStyle(this, buttonCheckout, TextViewTypes.BUTTON);
        // Checkout checks, in order: items present, min/max order value, an offer when the brand
        // requires one, a zero total when an offer is required, and a table number for pickup when
        // the brand requires it. For example, with an offer required and applied but a total of
        // 3.20, the zero-balance alert blocks checkout.
        buttonCheckout.setOnClickListener(v -> {
            CommonUtils.vibrateTheDevice(this);
            if (OrderManager.getOrderManagerInstance().getTotalItemCount() > 0) {
                String alertMessage = getMinMaxValidationMessage();
                if (alertMessage == null) {
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOfferRequiredForOrdering() && appliedOrderId == null) {
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                                customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.offer_required_for_ordering_alert));
                    } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOfferRequiredForOrdering() && OrderManager.getOrderManagerInstance().getTotalAmount() > 0) {
                        // here we are adding both below alert also have isOfferRequiredForOrdering after that only we check zero balance
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                                customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.zero_balance_required_for_ordering_alert));
                    } else if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP && IncentivioAplication.getIncentivioAplicationInstance().getBrand().isTableNumberRequired()) {
                        if (tableNumberEditText != null && tableNumberEditText.getText() != null && !tableNumberEditText.getText().toString().isEmpty()) {
                            // The table number is stored in OrderManager so the payment step can
                            // send it.
                            OrderManager.getOrderManagerInstance().setTableNumber(tableNumberEditText.getText().toString());

                            // check if Recommendations popup enable according to the config and if there is products set for that group
                            if (AppConfigs.isRecommendationEnabledForThisClient() && OrderManager.getOrderManagerInstance().isShouldShowRecommendationsAlert())
                                getRecommendations();
                            else
                                proceedToCheckout();
                        } else {
                            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                                    customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.table_number_required_alert));
                        }
                    } else {
                        // check if Recommendations popup enable according to the config and if there is products set for that group
                        if (AppConfigs.isRecommendationEnabledForThisClient() && OrderManager.getOrderManagerInstance().isShouldShowRecommendationsAlert())
                            getRecommendations();
                        else
                            proceedToCheckout();
                    }
                } else {
                    // The min/max dialog has no listener, so dismissing it only closes it.
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                            null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, alertMessage);
                }
            } else {
                Toast.makeText(ViewOrderCart.this, getResources().getText(R.string.order_authentication_no_orders), Toast.LENGTH_SHORT).show();
            }
        });

        setTopHeaderNotificationUi();

        mainScrollView = findViewById(R.id.order_cart_layout_scroll_view);
        CommonUtils.setupSurface(mainScrollView, this);
        mainScrollView.setFocusable(true);
        mainScrollView.setFocusableInTouchMode(true);

        // Focus is requested only on API 25 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
            mainScrollView.requestFocus();

        mainScrollView.setOnBottomReachedListener(this);
        // The indicator scrolls to the bottom in a posted runnable so it runs after pending
        // layout.
        scrollIndicator.setOnClickListener(v -> mainScrollView.post(() -> mainScrollView.fullScroll(View.FOCUS_DOWN)));

        // Pickup orders hide the delivery instruction views; delivery orders show them only when
        // the config enables delivery instructions.
        if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
            lblDeliveryInstruction.setVisibility(View.GONE);
            lblCustomDeliveryInstructions.setVisibility(View.GONE);
            deliveryInstructionEditText.setVisibility(View.GONE);
            if (deliveryCardView != null)
                deliveryCardView.setVisibility(View.GONE);
        } else {
            if (AppConfigs.isDeliveryInstructions()) {
                lblDeliveryInstruction.setVisibility(View.VISIBLE);
                // here we are getting the text delivery from the orderTypeLabels which is available in AppConfig
                if (appConfigResponse != null && appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getDelivery() != null && !appConfigResponse.getOrderTypeLabels().getDelivery().isEmpty()) {
                    // The label map is keyed by the app's language code; a non-empty entry
                    // replaces the default text in the title and, below, in the input hint.
                    String value = (String) appConfigResponse.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                    if (value != null && !value.isEmpty()) {
                        lblDeliveryInstruction.setText(getResources().getString(R.string.delivery_instructions_config, value));
                    }
                }
                CommonUtils.setTextViewStyle(getApplicationContext(), lblDeliveryInstruction, TextViewTypes.TITLE);
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderCartDeliveryTitleTextAllCapsEnabled())
                    lblDeliveryInstruction.setAllCaps(true);
                if (CommonUtils.isCustomDeliveryInstructionsEnabled())
                    lblCustomDeliveryInstructions.setVisibility(View.VISIBLE);
                deliveryInstructionEditText.setVisibility(View.VISIBLE);
                if (appConfigResponse != null && appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getDelivery() != null && !appConfigResponse.getOrderTypeLabels().getDelivery().isEmpty()) {
                    String value = (String) appConfigResponse.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                    if (value != null && !value.isEmpty()) {
                        deliveryInstructionEditText.setHint(CommonUtils.getEditTextCaseTypeFormattedHint(getResources().getString(R.string.delivery_instructions_edit_text_hint_config, value)));
                    }
                }
            } else {
                lblDeliveryInstruction.setVisibility(View.GONE);
                lblCustomDeliveryInstructions.setVisibility(View.GONE);
                deliveryInstructionEditText.setVisibility(View.GONE);
                if (deliveryCardView != null)
                    deliveryCardView.setVisibility(View.GONE);
            }
            CommonUtils.setTextViewStyle(getApplicationContext(), lblDelivery, TextViewTypes.TITLE);
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderCartDeliveryTitleTextAllCapsEnabled())
                lblDelivery.setAllCaps(true);
            if (appConfigResponse != null && appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getDelivery() != null && !appConfigResponse.getOrderTypeLabels().getDelivery().isEmpty()) {
                String value = (String) appConfigResponse.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                if (value != null && !value.isEmpty()) {
                    lblDelivery.setText(value);
                }
            }
        }

        // order note
        if (AppConfigs.showOrderNote()) {
            CommonUtils.setTextViewStyle(getApplicationContext(), orderNoteTextView, TextViewTypes.TITLE);
            orderNoteTextView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
            orderNoteTextView.setVisibility(View.VISIBLE);
            orderNoteEditText.setVisibility(View.VISIBLE);
            if (OrderManager.getOrderManagerInstance().getOrderNote() != null)
                orderNoteEditText.setText(OrderManager.getOrderManagerInstance().getOrderNote());
            orderNoteEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    OrderManager.getOrderManagerInstance().setOrderNote(s.toString());
                }
            });
        } else {
            orderNoteCard.setVisibility(View.GONE);
            orderNoteTextView.setVisibility(View.GONE);
            orderNoteEditText.setVisibility(View.GONE);
        }
        orderDiscountsLayout = findViewById(R.id.ll_order_discounts);
        orderDiscountsTitle = findViewById(R.id.tv_order_discounts_title);
        imageViewOffer = findViewById(R.id.image_view_order_cart_card_offer);
        CommonUtils.setTextViewStyle(this, orderDiscountsTitle, TextViewTypes.TITLE);
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isGroupAndItemTitleAllCaps())
            orderDiscountsTitle.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());

        availableOfferCountProgress = findViewById(R.id.pb_get_offers_count);

        // The table number field exists only for pickup when the brand requires it; otherwise
        // tableNumberEditText stays null, which the checkout check allows for.
        if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP && IncentivioAplication.getIncentivioAplicationInstance().getBrand().isTableNumberRequired()) {
            findViewById(R.id.table_number_layout).setVisibility(View.VISIBLE);
            tableNumberEditText = findViewById(R.id.order_cart_layout_add_table_number_edit_text);
            CommonUtils.setTextViewStyle(this, tableNumberEditText, TextViewTypes.EDIT_TEXT);
            TextView lblTableNumberTitle = findViewById(R.id.order_cart_layout_add_table_number_text_view);
            CommonUtils.setTextViewStyle(this, lblTableNumberTitle, TextViewTypes.TITLE);
        }
    }


    /*
    *
    * Utility method to open the order type screen for store selection.
    * */
    private void openOrderMethodScreen() {
        // The static tab id selects the orders tab (1 for delivery, 0 for pickup) before the
        // brand's implicit orders action is started. Any failure to start it shows a toast instead
        // of crashing.
        try {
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
            bundle.putParcelable("location.store", store);
            // The fragment mode is sent as a boolean: true when the brand has menu order
            // capability.
            bundle.putBoolean("intent_extra_store_fragment_is_type_menu", fragmentMode == StoresTabFragment.StoresFragmentMode.MENU);
            bundle.putBoolean("intent_extra_store_has_order_capability", true);
            bundle.putBoolean("intent_extra_change_pickup_time", true);
            bundle.putBoolean("is_easy_order", OrderManager.getOrderManagerInstance().isEasyOrder());
            bundle.putParcelable("easy_order_key", OrderManager.getOrderManagerInstance().getPresetOrderConfig());
            intent.putExtras(bundle);
            // The request code tells this result apart from the payment screen's.
            startActivityForResult(intent, CHANGE_ORDER_TIME_REQ_CODE);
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

    // Returns the store's limit message when the display total is outside the configured limits,
    // or null. Limits are in thousandths: a minimum of 10000 means 10.00, so a total of 8.50
    // fails. A maximum of 0 or less turns off the upper check. It uses the store held by
    // OrderManager, and a null store skips all checks.
    private String getMinMaxValidationMessage() {
        Store store = OrderManager.getOrderManagerInstance().getSelectedStore();
        if (store != null) {
            double total = OrderManager.getOrderManagerInstance().getOrderTotal().getDisplayTotal();
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
                if (store.getPickupOrderValueLimits() != null) {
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
        return null;
    }


    private boolean isOrderEditable() {
        // The order stays editable unless it is an easy order with a preset order type whose date
        // and time modes are both something other than USER_SELECT.
        return !OrderManager.getOrderManagerInstance().isEasyOrder() ||
                (OrderManager.getOrderManagerInstance().getPresetOrderConfig() == null || OrderManager.getOrderManagerInstance().getPresetOrderConfig().getOrderType() == null) ||
                OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode().equals(EasyCodeActivity.TimeSelection.USER_SELECT.getValue()) ||
                OrderManager.getOrderManagerInstance().getPresetOrderConfig().getTimeSelectionMode().equals(EasyCodeActivity.TimeSelection.USER_SELECT.getValue());
    }

    // The listener marks the content scrollable when the child is taller than the scroll view,
    // e.g. viewport 1600 and child 2100 gives -500. The first such pass after onResume shows the
    // indicator; any pass where content fits hides it.
    private void invalidateScrollView() {
        // The listener is added once; it reads the current fields on every layout pass.
        if (scrollLayoutListener != null) {
            return;
        }
        scrollLayoutListener = () -> {
            if ((mainScrollView.getMeasuredHeight() - mainScrollView.getChildAt(0).getHeight()) < 0) {
                isScrollable = true;
                if (isFirstTime) {
                    isFirstTime = false;
                    showHideScrollIndicator(true);
                }
            } else {
                isScrollable = false;
                showHideScrollIndicator(false);
            }
        };
        mainScrollView.getViewTreeObserver().addOnGlobalLayoutListener(scrollLayoutListener);
    }

    private void openPaymentActivity() {
        // Non-empty instructions and note are copied to OrderManager; empty fields leave earlier
        // stored values in place.
        if (deliveryInstructionEditText.getText().toString().length() > 0)
            OrderManager.getOrderManagerInstance().setDeliveryInstructions(deliveryInstructionEditText.getText().toString());

        if (orderNoteEditText != null && orderNoteEditText.getText().toString().length() > 0)
            OrderManager.getOrderManagerInstance().setOrderNote(orderNoteEditText.getText().toString());

        Intent intent = new Intent(this, OrderPaymentActivity.class);
        intent.putExtra("extra_order_authentication_status", true);
        intent.putExtra("is_from_gift_card_success", isFromGiftCardTopUpSuccess);
        intent.putExtra("location.store", store);
        isFromGiftCardTopUpSuccess = false;
        // The payment screen opens without the upward transition; startActivityForResult resets
        // the flag afterwards.
        showTransitionAnim = false;
        startActivityForResult(intent, ORDER_PAYMENT_REQ_CODE);
    }

    /**
     * Logs the checkout initiation event when enabled and opens the payment screen.
     */
    private void proceedToCheckout() {
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
            // The Facebook checkout event labels every order type other than delivery as "Pickup".
            String orderType = OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY ? "Delivery" : "Pickup";
            FacebookEventManager.getInstance().logCheckoutInitiate(this, OrderManager.getOrderManagerInstance().getTotalItemCount(), "USD", OrderManager.getOrderManagerInstance().getDisplayTotalAmount(), orderType, OrderManager.getOrderManagerInstance().getOrderID());
        }
        openPaymentActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code below is matched to one child screen; the gift card one is started from
        // the gift card amount dialog in this class. For payment, result code 1 only raises the
        // showPurchaseAmountDialog flag; the dialog itself is not opened here.
        if (requestCode == ORDER_PAYMENT_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                Log.v(TAG, "Payment Success.");
                openOrderConfirmationActivity();
            } else if (resultCode == 1) {
                showPurchaseAmountDialog = true;
            }
        } else if (requestCode == ORDER_PAYMENT_GIFT_CARD_REQ_CODE) {
            // The gift card payment result must carry the purchase request under
            // "purchase_card_req_obj" for the top-up to run.
            if (resultCode == RESULT_OK && data.getExtras() != null) {
                purchaseRequest = (GiftCardPurchaseRequest) data.getExtras().get("purchase_card_req_obj");
                topUpGiftCard();
            }
        } else if (requestCode == ORDER_AUTH_REQ_CODE) {
            // Only a cancelled sign-in is ignored; any other result loads the offer list in the
            // foreground.
            if (resultCode != RESULT_CANCELED) {
                getOrderOffers(false);
            }
        } else if (requestCode == CHANGE_ORDER_TIME_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                // A new time or method resets the tip to zero before the order is refetched.
                OrderManager.getOrderManagerInstance().setTipPercentage(0);
                OrderManager.getOrderManagerInstance().setTipAmount(0);
                getViewOrder();
                // Easy orders with a FIXED or TODAY date show the requested fulfilment time parsed
                // by getDate; otherwise the label follows the order type with the stored pickup or
                // delivery time, or the ASAP text when none is set.
                if (OrderManager.getOrderManagerInstance().isEasyOrder() && OrderManager.getOrderManagerInstance().getPresetOrderConfig() != null
                        && (OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode()
                        .equals("FIXED")
                        || OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode()
                        .equals("TODAY"))) {
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
                        if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null) {
                            Calendar calendar = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
                            if (calendar != null) {
                                lblPickUpTime.setText(getDateHeaderTitle(calendar).toLowerCase());
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                            }
                        } else {
                            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                        }
                    } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                        if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null) {
                            Calendar calendar = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
                            if (calendar != null) {
                                lblPickUpTime.setText(getDateHeaderTitle(calendar).toUpperCase());
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                            }
                        } else {
                            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                        }
                    } else {
                        if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null) {
                            Calendar calendar = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
                            if (calendar != null) {
                                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
                                    String text = CommonUtils.convertToCamelCase(getDateHeaderTitle(calendar)).replace("Am", "AM").replace("Pm", "PM");
                                    lblPickUpTime.setText(text);
                                } else {
                                    lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(calendar)));
                                }
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                            }
                        } else {
                            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                        }
                    }
                } else {
                    if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                        AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                        if (appConfigResponse != null) {
                            if (appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getDelivery() != null && !appConfigResponse.getOrderTypeLabels().getDelivery().isEmpty()) {
                                String orderTypeLabel = appConfigResponse.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                                if (orderTypeLabel != null && !orderTypeLabel.isEmpty()) {
                                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled()) {
                                        // The localized order type label is underlined in full, in
                                        // the letter case chosen by the brand flags; without a
                                        // usable label the default delivery text is used.
                                        SpannableString spannableString = new SpannableString(orderTypeLabel.toUpperCase());
                                        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                        lblPickUp.setText(spannableString);
                                    } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled()) {
                                        SpannableString spannableString = new SpannableString(orderTypeLabel.toLowerCase());
                                        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                        lblPickUp.setText(spannableString);
                                    } else {
                                        SpannableString spannableString = new SpannableString(StringUtils.capitalize(orderTypeLabel));
                                        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                        lblPickUp.setText(spannableString);
                                    }
                                } else {
                                    lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                                }
                            } else {
                                lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                            }
                        } else {
                            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                        }
                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
                            if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                                lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toLowerCase());
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                            }
                        } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                            if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                                lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toUpperCase());
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                            }
                        } else {
                            if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
                                    String text = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())).replace("Am", "AM").replace("Pm", "PM");
                                    lblPickUpTime.setText(text);
                                } else {
                                    lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())));
                                }
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                            }
                        }
                        if (AppConfigs.isDeliveryInstructions()) {
                            lblDeliveryInstruction.setVisibility(View.VISIBLE);
                            CommonUtils.setTextViewStyle(getApplicationContext(), lblDeliveryInstruction, TextViewUtils.TextViewTypes.TITLE);
                            lblDeliveryInstruction.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
                            if (CommonUtils.isCustomDeliveryInstructionsEnabled()) {
                                lblCustomDeliveryInstructions.setVisibility(View.VISIBLE);
                            }
                            deliveryInstructionEditText.setVisibility(View.VISIBLE);
                        } else {
                            lblDeliveryInstruction.setVisibility(View.GONE);
                            lblCustomDeliveryInstructions.setVisibility(View.GONE);
                            deliveryInstructionEditText.setVisibility(View.GONE);
                            if (deliveryCardView != null) {
                                deliveryCardView.setVisibility(View.GONE);
                            }
                        }
                        CommonUtils.setTextViewStyle(getApplicationContext(), lblDelivery, TextViewUtils.TextViewTypes.TITLE);
                        lblDelivery.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
                    } else if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
                        AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                        if (appConfigResponse != null) {
                            if (appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getPickup() != null && !appConfigResponse.getOrderTypeLabels().getPickup().isEmpty()) {
                                String orderTypeLabel = appConfigResponse.getOrderTypeLabels().getPickup().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                                if (orderTypeLabel != null && !orderTypeLabel.isEmpty()) {
                                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled()) {
                                        SpannableString spannableString = new SpannableString(orderTypeLabel.toUpperCase());
                                        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                        lblPickUp.setText(spannableString);
                                    } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled()) {
                                        SpannableString spannableString = new SpannableString(orderTypeLabel.toLowerCase());
                                        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                        lblPickUp.setText(spannableString);
                                    } else {
                                        SpannableString spannableString = new SpannableString(StringUtils.capitalize(orderTypeLabel));
                                        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                        lblPickUp.setText(spannableString);
                                    }
                                }
                            } else {
                                lblPickUp.setText(R.string.order_details_container_pick_up_label_text);
                            }
                        }
                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
                            if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                                lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toLowerCase());
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                            }
                        } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                            if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                                lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toUpperCase());
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                            }
                        } else {
                            if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
                                    String text = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime())).replace("Am", "AM").replace("Pm", "PM");
                                    lblPickUpTime.setText(text);
                                } else {
                                    lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime())));
                                }

                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                            }
                        }
                    }
                }
            }
        } else if (requestCode == ADD_ITEM_REQ_CODE) {
            // The recommendation sheet is updated only when it exists. The quantity defaults to 1
            // when the extra is missing.
            if ((resultCode == RESULT_OK) && (recommendationFragment != null)) {
                int itemCount = data.getIntExtra("extras_add_item_quantity", 1);
                String itemName = data.getStringExtra("extras_add_item_title");
                recommendationFragment.setMessageData(itemName, itemCount);
            }
        }
    }

    // Needs purchaseRequest and a default gift card in OrderManager. With a reCAPTCHA handle the
    // token is fetched first and the purchase sent from its callback; without one a null token is
    // sent. An unbound service is bound and its connection calls back in.
    private void topUpGiftCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (purchaseService != null) {
                showProgressDialog(getString(R.string.prog_title_topup_gift_card));
                purchaseRequest.setCardIdentifier(OrderManager.getOrderManagerInstance().getDefaultGiftCard().getPaymentInstrumentId());
                purchaseService.setGiftCardPurchaseListener(giftCardPurchaseListener);
                if (recaptchaHandle != null) {
                    CaptchaManager.getCaptchaToken(ViewOrderCart.this, recaptchaHandle, captchaToken -> {
                        try {
                            purchaseService.purchaseGiftCard(purchaseRequest, captchaToken);
                        } catch (IncentivioException e) {
                            stopProgressDialog();
                            Log.e(GiftCardViewActivity.class.getName(), e.getErrorMessage());
                        }
                    });
                } else {
                    try {
                        purchaseService.purchaseGiftCard(purchaseRequest, null);
                    } catch (IncentivioException e) {
                        stopProgressDialog();
                        Log.e(GiftCardViewActivity.class.getName(), e.getErrorMessage());
                    }
                }
            } else {
                Intent intent = new Intent(ViewOrderCart.this,
                        GiftCardPurchaseService.class);
                bindService(intent, purchaseGiftCardConnection,
                        Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null, false);
        }
    }

    // Asks for a gift card amount, then points OrderManager at the gift card default location and
    // merchant with a total equal to the amount, e.g. "$25" becomes 25.0, and opens payment under
    // the gift card request code. The app config with gift card settings must be present, since
    // requireNonNull throws otherwise. The dialog cannot be cancelled.
    private void showPurchaseAmountDialog() {
        GiftCardPurchaseFragment giftCardPurchaseFragment = new GiftCardPurchaseFragment();
        List<String> options = AppConfigs.getGiftCardValues();
        giftCardPurchaseFragment.setData(
                Objects.requireNonNull(IncentivioAplication.getIncentivioAplicationInstance()
                        .getAppConfigs()).getGiftCard().getMinAmount(),
                IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs().getGiftCard().getMaxAmount(),
                getString(R.string.gift_card_dialog_message),
                options,
                amountValue -> {
                    Store selectedStore;
                    if (OrderManager.getOrderManagerInstance().getSelectedStore() != null) {
                        selectedStore = OrderManager.getOrderManagerInstance().getSelectedStore();
                    } else {
                        selectedStore = new Store();
                    }
                    selectedStore.setStoreId(IncentivioAplication.getIncentivioAplicationInstance()
                            .getAppConfigs().getGiftCard().getDefaultLocation());
                    OrderManager.getOrderManagerInstance().setSelectedStore(selectedStore);
                    // Every dollar sign is stripped before parsing; a value that still fails to
                    // parse yields 0.
                    String filteredValue = amountValue.replaceAll("\\$", "");
                    OrderTotal orderTotal = new OrderTotal();
                    orderTotal.setDisplayTotal(getDoubleAmount(filteredValue));
                    OrderManager.getOrderManagerInstance().setOrderTotal(orderTotal);
                    OrderManager.getOrderManagerInstance().setMerchantId(IncentivioAplication.getIncentivioAplicationInstance()
                            .getAppConfigs().getGiftCard().getDefaultMerchant());
                    // Opens payment for the chosen amount; the result returns under its own code and leads
                    // to topUpGiftCard.
                    Intent intent = new Intent(ViewOrderCart.this, OrderPaymentActivity.class);
                    intent.putExtra("extra_order_authentication_status", true);
                    intent.putExtra("is_from_gift_card", true);
                    startActivityForResult(intent, ORDER_PAYMENT_GIFT_CARD_REQ_CODE);
                    isTopUpGiftCard = true;
                });
        giftCardPurchaseFragment.setCancelable(false);
        giftCardPurchaseFragment.show(getSupportFragmentManager(), GiftCardPurchaseFragment.TAG);
    }

    // Returns the parsed number or 0 on any failure, so "25.00" gives 25.0 and "abc" gives 0.
    private double getDoubleAmount(String amountValue) {
        try {
            return Double.parseDouble(amountValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Finish activity and start confirmation activity.
     */
    private void openOrderConfirmationActivity() {
        startActivity(new Intent(ViewOrderCart.this, OrderConfirmationActivity.class));
        finish();
    }

    // Redraws the whole cart from a fetched order and stores its totals, items, counts and
    // discounts in OrderManager. onOrderViewSuccess calls it after setCurrentlyAppliedOfferId, and
    // it ends by placing the tip view and registering the scroll listener.
    private void setUiValues(Order theOrder) {

        if (theOrder.getDelivery() != null) {
            DeliveryInfo deliveryInfo = theOrder.getDelivery();
            // Delivery instructions from the server win; otherwise the copy kept in OrderManager
            // is shown.
            if (deliveryInfo.getDeliveryInstructions() != null && deliveryInfo.getDeliveryInstructions().length() > 0) {
                deliveryInstructionEditText.setText(deliveryInfo.getDeliveryInstructions());
                OrderManager.getOrderManagerInstance().setDeliveryInstructions(deliveryInfo.getDeliveryInstructions());
            }
            else if (OrderManager.getOrderManagerInstance().getDeliveryInstructions() != null) {
                deliveryInstructionEditText.setText(OrderManager.getOrderManagerInstance().getDeliveryInstructions());
            }
            if (orderNoteEditText != null && OrderManager.getOrderManagerInstance().getOrderNote() != null) {
                orderNoteEditText.setText(OrderManager.getOrderManagerInstance().getOrderNote());
            }

            // For delivery with a full address in OrderManager, the apartment or suite is put
            // first when present, e.g. "Apt 4, <address>"; otherwise the address is built from the
            // order's delivery address parts joined by ", ".
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                && OrderManager.getOrderManagerInstance().getFullAddress() != null) {
                deliveryAddressLayout.setVisibility(View.VISIBLE);
                if (OrderManager.getOrderManagerInstance().getAptSuite() != null && !OrderManager.getOrderManagerInstance().getAptSuite().trim().equalsIgnoreCase("")) {
                    valDeliveryAddress.setText(OrderManager.getOrderManagerInstance().getAptSuite() + ", " + OrderManager.getOrderManagerInstance().getFullAddress());
                }
                else {
                    valDeliveryAddress.setText(OrderManager.getOrderManagerInstance().getFullAddress());
                }
            }
            else {
                Address orderDeliveryAddress = deliveryInfo.getDeliveryAddress();
                StringBuilder sb = new StringBuilder();
                if (orderDeliveryAddress != null) {
                    sb.append(orderDeliveryAddress.getStreet1());
                    sb.append(", ");
                    sb.append(orderDeliveryAddress.getStreet2());
                    sb.append(", ");
                    sb.append(orderDeliveryAddress.getCity());
                    sb.append(", ");
                    sb.append(orderDeliveryAddress.getState());
                    sb.append(", ");
                    sb.append(orderDeliveryAddress.getPostalCode());
                }
                valDeliveryAddress.setText(sb);
            }
        }

        // Pickup orders hide the address, delivery card and instruction card even if the order
        // carries delivery data.
        if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
            deliveryAddressLayout.setVisibility(View.GONE);
            if (deliveryCardView != null) {
                deliveryCardView.setVisibility(View.GONE);
            }
            if (deliveryInstructionsCard != null) {
                deliveryInstructionsCard.setVisibility(View.GONE);
            }
        }

        // Update Models in storage

        orderTotal = theOrder.getOrderTotal();
        // OrderManager is updated before the labels below because the item count and checkout
        // button text are read from it.
        OrderManager.getOrderManagerInstance().setOrderTotal(theOrder.getOrderTotal());
        OrderManager.getOrderManagerInstance().setOrderItems(theOrder.getOrderItems());
        OrderManager.getOrderManagerInstance().setItemsCountDetails(theOrder.getItemsCountDetails());
        OrderManager.getOrderManagerInstance().setOrderDiscounts(theOrder.getOrderDiscounts());

        totalItemCount.setText("(" + OrderManager.getOrderManagerInstance().getTotalItemCount() + ")");
        buttonCheckout.setText(CommonUtils.getCheckoutButtonText(this));

        orderItemList = theOrder.getOrderItems();
        OrderTotal orderTotal = theOrder.getOrderTotal();
        if (orderTotal != null) {
            // The subtotal is read before taxes are added, so the label shows the plain subtotal.
            orderSubTotal = orderTotal.getDisplaySubtotal();
            valSubTotal.setText("$" + formatter.format(orderSubTotal));
            totalEditText.setText("$" + formatter.format(orderTotal.getDisplayTotal()));

            // The offer counter is reset on every refresh so removed discounts stop counting.
            appliedOfferCount = 0;
            CommonUtils.setTextViewStyle(this, valOfferSavings, TextViewUtils.TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(this, valOfferSavingsPrice, TextViewUtils.TextViewTypes.LABELS);

            isOrderLevelOfferApplied = false;
            // Only the first order-level discount is shown, with the order total's total discount
            // applied as its price, in both the discount row and the savings row.
            if (theOrder.getOrderDiscounts() != null && !theOrder.getOrderDiscounts().isEmpty() && theOrder.getOrderDiscounts().get(0) != null) {
                appliedOfferCount += 1;

                orderDiscount = theOrder.getOrderDiscounts().get(0);
                if (OrderManager.getOrderManagerInstance().getAppliedOrderOfferImageLink() != null) {
                    ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(OrderManager.getOrderManagerInstance().getAppliedOrderOfferImageLink()), imageViewOffer, new SimpleImageLoadingListener());
                }

                orderDiscountsTitle.setText(orderDiscount.getDescription());
                orderDiscountsPrice.setText("(-$" + formatter.format(orderTotal.getDisplayTotalDiscountApplied()) + ")");

                orderDiscountsLayout.setVisibility(View.VISIBLE);

                valOfferSavings.setText(theOrder.getOrderDiscounts().get(0).getDescription());
                valOfferSavingsPrice.setText("-$" + formatter.format(orderTotal.getDisplayTotalDiscountApplied()));
                isOrderLevelOfferApplied = true;
            }
            else {
                // Without an order-level discount, items are scanned for item and option
                // discounts. The first item discount stops the scan; a discounted option stops
                // only that item's option loop, so later items are still checked and can replace
                // the savings text.
                orderDiscountsLayout.setVisibility(View.GONE);
                for (int i = 0; i < orderItemList.size(); i++) {
                    OrderItem item = orderItemList.get(i);
                    if (item.getItemDiscounts() != null && !item.getItemDiscounts().isEmpty() && item.getItemDiscounts().get(0) != null) {
                        appliedOfferCount += 1;
                        // Discounts are in thousandths: 2500 is shown as "-$2.50".
                        double itemDiscountValue = item.getItemDiscounts().get(0).getAppliedDiscount() / 1000.00;
                        String itemDiscountString = formatter.format(itemDiscountValue);
                        valOfferSavings.setText(item.getItemDiscounts().get(0).getDescription());
                        valOfferSavingsPrice.setText("-$" + itemDiscountString);
                        OrderManager.getOrderManagerInstance().setOrderDiscounts(item.getItemDiscounts());
                        break;
                    }
                    ArrayList<OrderSubItem> subOptions = (ArrayList<OrderSubItem>) item.getOptions();
                    if (subOptions != null && !subOptions.isEmpty()) {
                        for (int j = 0; j < subOptions.size(); j++) {
                            OrderSubItem subItem = subOptions.get(j);
                            if (subItem.getItemDiscounts() != null && !subItem.getItemDiscounts().isEmpty() && subItem.getItemDiscounts().get(0) != null) {
                                appliedOfferCount += 1;
                                double subItemDiscountValue = subItem.getItemDiscounts().get(0).getAppliedDiscount() / 1000.00;
                                String subItemDiscountString = formatter.format(subItemDiscountValue);
                                valOfferSavings.setText(subItem.getItemDiscounts().get(0).getDescription());
                                valOfferSavingsPrice.setText("-$" + subItemDiscountString);
                                OrderManager.getOrderManagerInstance().setOrderDiscounts(subItem.getItemDiscounts());
                                break;
                            }
                            else {
                                checkAllModifierLevelDiscounts(subItem);
                            }
                        }
                    }
                }
            }
            // The savings row is shown when any discount line was found; the divider is only shown
            // for the FlyPie UI.
            if (appliedOfferCount > 0) {
                offerSavingsLayout.setVisibility(View.VISIBLE);
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFlyPieUIEnabled()) {
                    findViewById(R.id.ll_offer_savings_divider).setVisibility(View.VISIBLE);
                }
            }
            else {
                offerSavingsLayout.setVisibility(View.GONE);
                findViewById(R.id.ll_offer_savings_divider).setVisibility(View.GONE);
                setDescriptionForAccessibility();
            }

            // Old tax and charge rows are removed first, so refreshing does not stack them.
            orderSummary.removeAllViews();
            boolean hasLines = false;
            TaxSummary taxSummary = orderTotal.getTaxSummary();
            double totalTaxWithoutFlyPie = 0.0d;
            if (taxSummary != null) {
                // A present tax summary is expected to carry a non-null tax list.
                for (Tax tax : taxSummary.getTaxes()) {
                    CustomTwoColTableRow row = new CustomTwoColTableRow(this);
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isTaxUpperCaseEnabled()) {
                        row.addRow(tax.getTaxDescription().toUpperCase(), formatter.format(tax.getDisplayTaxAmountApplied()));
                    }
                    else {
                        row.addRow(tax.getTaxDescription(), formatter.format(tax.getDisplayTaxAmountApplied()));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        row.setFocusable(View.FOCUSABLE);
                    }
                    orderSummary.addView(row);
                    totalTaxWithoutFlyPie += tax.getDisplayTaxAmountApplied();
                    hasLines = true;
                }
                // With tip calculated on tax, the tip base becomes subtotal plus all taxes, e.g.
                // 20.00 + 1.65 = 21.65.
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isTipCalculatedWithTax()) {
                    orderSubTotal += totalTaxWithoutFlyPie;
                }
            }

            // The tip view is built after the tax loop because it reads the final orderSubTotal.
            replaceTipsDialogView();

            ChargeSummary chargeSummary = orderTotal.getChargeSummary();
            if (chargeSummary != null) {
                if (chargeSummary.getCharges() != null && chargeSummary.getCharges().size() > 0) {
                    for (Charge charge : chargeSummary.getCharges()) {
                        CustomTwoColTableRow row = new CustomTwoColTableRow(this);
                        row.addRow(charge.getChargeDescription(), formatter.format(charge.getDisplayChargeApplied()));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            row.setFocusable(View.FOCUSABLE);
                        }
                        orderSummary.addView(row);
                        hasLines = true;
                    }
                }
            }
            // The charges heading shows when at least one tax or charge row exists and the brand
            // does not hide it.
            if (hasLines && !IncentivioAplication.getIncentivioAplicationInstance().getBrand().isChargesTextHidden()) {
                lblCharges.setVisibility(View.VISIBLE);
            }
            else {
                lblCharges.setVisibility(View.GONE);
            }
        }

        if (orderItemList != null) {
            // A new adapter is built on each refresh and the list is then sized to its rows.
            ViewOrderItemArrayAdapter viewOrderItemArrayAdapter = new ViewOrderItemArrayAdapter(this, orderItemList, isOrderLevelOfferApplied);
            viewOrderItemArrayAdapter.setViewOrderItemAdapterListener(viewOrderItemAdapterListener);
            orderItemListView.setAdapter(viewOrderItemArrayAdapter);
            setListViewHeightBasedOnItems();
        }

        setTopHeaderNotificationUi();
        // Registers the scroll listener on the first refresh only; later calls return at once.
        invalidateScrollView();
    }

    // Depth-first search of an option's modifiers; the first modifier with discounts is counted
    // and shown, and the return ends only the current level of the recursion.
    private void checkAllModifierLevelDiscounts(OrderSubItem subItem) {
        if (subItem.getOptions() != null && !subItem.getOptions().isEmpty()) {
            List<OrderSubItem> modifierOptions = subItem.getOptions();
            for (OrderSubItem modifier : modifierOptions) {
                if (modifier.getItemDiscounts() != null && !modifier.getItemDiscounts().isEmpty()) {
                    appliedOfferCount += 1;
                    double modifierDiscountValue = modifier.getItemDiscounts().get(0).getAppliedDiscount() / 1000.00;
                    String modifierDiscountString = formatter.format(modifierDiscountValue);
                    valOfferSavings.setText(modifier.getItemDiscounts().get(0).getDescription());
                    valOfferSavingsPrice.setText("-$" + modifierDiscountString);
                    OrderManager.getOrderManagerInstance().setOrderDiscounts(modifier.getItemDiscounts());
                    return;
                }
                else {
                    checkAllModifierLevelDiscounts(modifier);
                }
            }
        }
    }


    // The offer text is also set as the view's content description, which is read instead of the
    // spans.
    private void setDescriptionForAccessibility() {
        CommonUtils.setContentDescriptionForView(offerTextView, offerTextView.getText().toString(), this);
    }

    private void editOrderItem(OrderItem item) {
        // The item screen is started without a result; onResume refetches the order when this
        // screen comes back.
        Intent intent = new Intent(this, OrderItemDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_extra_store_edit_order_item", item);
        intent.putExtras(bundle);

        this.startActivity(intent);
    }

    /**
     * Open item detail activity.
     */
    private void openItemDetailActivity() {
        // Needs recommendationItemToAdd and recommendationItemQuantityToAdd to be set first. The
        // result comes back under ADD_ITEM_REQ_CODE.
        Intent intent = new Intent(this, OrderItemDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_extra_store_has_order_capability", true);

        bundle.putBoolean("is_coming_from_recommendation_page", true);
        bundle.putInt("intent_extra_order_item_quantity", recommendationItemQuantityToAdd);

        bundle.putString("intent_extra_store_selected_group_id", recommendationItemToAdd.getGroupId());
        bundle.putString("intent_extra_store_selected_item_id", recommendationItemToAdd.getItemId());

        // Parent option groups are sent only for items that inherit them and have a non-empty
        // list.
        ArrayList parentOptionGroupArrayList = new ArrayList<>();
        if (recommendationItemToAdd.isInheritParentOptions() &&
            recommendationItemToAdd.getParentOptionGroups() != null && !recommendationItemToAdd.getParentOptionGroups().isEmpty()) {
            parentOptionGroupArrayList.addAll(recommendationItemToAdd.getParentOptionGroups());
        }

        if (parentOptionGroupArrayList.size() > 0) {
            bundle.putParcelableArrayList("intent_extra_store_selected_group_item_options", parentOptionGroupArrayList);
        }

        // The item is also stored in OrderManager as the selected item for the detail screen.
        OrderManager.getOrderManagerInstance().setSelectedItem(recommendationItemToAdd);
        intent.putExtras(bundle);

        startActivityForResult(intent, ADD_ITEM_REQ_CODE);
    }

    // Each row is measured with the list width as an upper bound and unbounded height, then the
    // rows and dividers are summed: three rows of 120, 150 and 120 with a divider of 2 give 390 +
    // 4 = 394.
    public void setListViewHeightBasedOnItems() {
        // Sizes the list view to the summed height of all its rows
        ListAdapter arrayAdapter = orderItemListView.getAdapter();

        if (arrayAdapter == null) {
            return;
        }

        int numberOfItems = arrayAdapter.getCount();

        int totalItemsHeight = 0;
        int width = View.MeasureSpec.makeMeasureSpec(orderItemListView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
            View item = arrayAdapter.getView(itemPos, null, orderItemListView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            totalItemsHeight += item.getMeasuredHeight();
        }

        int totalDividersHeight = orderItemListView.getDividerHeight() * (numberOfItems - 1);
        ViewGroup.LayoutParams params = orderItemListView.getLayoutParams();
        params.height = totalItemsHeight + totalDividersHeight;
        orderItemListView.setLayoutParams(params);
        orderItemListView.requestLayout();
    }

    // Fetches the order with the orderID field that onResume sets. Offline sets the retry flag and
    // shows the no-internet dialog; an unbound service is bound first.
    public void getViewOrder() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (viewOrderService != null) {
                viewOrderService.setOrderViewListener(this);
                try {
                    showProgressDialog(getString(R.string.prog_title_get_view_order));
                    viewOrderService.viewOrder(orderID);
                }
                catch (IncentivioException e) {
                    stopProgressDialog();
                    Log.e(TAG, e.getErrorMessage());
                }
            }
            else {
                bindService(new Intent(this, ViewOrderService.class), viewOrderServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
        else {
            isGetViewOrderError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }



    // Handles a fetched order: records the applied offer before drawing, redraws, refreshes offers
    // silently, then either leaves an empty cart for the menu or checks items against the current
    // catalogs. It also checks ASAP availability and sends cart analytics.
    @Override
    public void onOrderViewSuccess(final Order order) {
        // Stop progress dialog
        stopProgressDialog();
        // A pending gift card amount dialog from payment result code 1 opens as soon as the order
        // arrives.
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
            getOrderOffers(true);
            showHideScrollIndicator(true);
            // An empty cart clears the tip and opens group listing with CLEAR_TOP; this activity
            // is not finished here.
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
                    orderItemsToBeDeleted = new ArrayList<>();
                    for (OrderItem orderItem : order.getOrderItems()) {
                        // Each order item's group must be non-null, since its id is read directly.
                        if (!catalogIds.contains(orderItem.getCatalogId()) || !groupIds.contains(orderItem.getGroup().getGroupId())) {
                            orderItemsToBeDeleted.add(orderItem.getOrderItemId());
                        }
                    }
                    if (!orderItemsToBeDeleted.isEmpty()) {
                        setUpTimeValidationPopup();
                    }
                }
            }

            // Java evaluates && before ||, so this reads as (pickup, pickup ASAP supported, no
            // pickup time) or (delivery, delivery ASAP supported, no delivery time). The store
            // field must be non-null here.
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP
                    && store.isPickupAsapSupported() && OrderManager.getOrderManagerInstance().getPickupTime() == null
                    || OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                    && store.isDeliveryAsapSupported() && OrderManager.getOrderManagerInstance().getDeliveryTime() == null) {

                checkOrderAvailabilityAsap();
            }

            // A coupon recorded by the last apply is reported now, after the refreshed total is in
            // OrderManager.
            callItemLevelCouponApply();
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                SegmentEvents.getInstance().callCartViewed(getApplicationContext());
            }
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                callHeapCartView();
            }
        } else {
            // A null order clears the recorded offer, shows the generic error and marks the view
            // for retry.
            setCurrentlyAppliedOfferId(null);
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            isGetViewOrderError = true;
        }
    }

    // Appends every nested subgroup id depth first; a null or empty list adds nothing.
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
        // Sets the retry flag and resets the offer row text before showing the generic error.
        isGetViewOrderError = true;
        offerTextView.setText(CommonUtils.getFormattedText(getString(R.string.no_apply_offers)));
        setDescriptionForAccessibility();
        stopProgressDialog();
        Log.e(TAG, exception.getErrorMessage());
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
    }

    // Records which offer is applied: an order-level discount first, else the first item-level
    // discount, else a discount found on item options. Order-level and item-level hits also send
    // "Coupon Applied" analytics; option-level hits do not. A null order clears the record.
    private void setCurrentlyAppliedOfferId(Order order) {
        if (order != null) {
            if (order.getOrderDiscounts() != null && !order.getOrderDiscounts().isEmpty() && order.getOrderDiscounts().get(0) != null) {
                appliedOrderId = order.getOrderDiscounts().get(0).getDiscountId();
                this.appliedOfferAmount = order.getOrderDiscounts().get(0).getAppliedDiscount();
                offerTextView.setText(CommonUtils.getFormattedText(getString(R.string.apply_offers_change)));
                setDescriptionForAccessibility();
                availableOfferIcon.setVisibility(View.GONE);
                appliedOfferIcon.setVisibility(View.VISIBLE);
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()
                        || IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                    // The flag is consumed only here, so with both Segment and Heap disabled it
                    // stays set.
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
                appliedOrderId = null;
                appliedOfferAmount = 0;
                // The item loop stops at the first item discount; an option match does not stop
                // it, so a later item discount can replace the id found on an option.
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

    // Searches options depth first; the break stops the current level only, so an outer level can
    // still overwrite the result with a later match.
    private void checkModifierOfferApplied(List<OrderSubItem> options) {
        for (OrderSubItem orderSubItem : options) {
            if (orderSubItem.getItemDiscounts() != null && !orderSubItem.getItemDiscounts().isEmpty() && orderSubItem.getItemDiscounts().get(0) != null) {
                appliedOrderId = orderSubItem.getItemDiscounts().get(0).getDiscountId();
                appliedOfferAmount = orderSubItem.getItemDiscounts().get(0).getAppliedDiscount();
                offerTextView.setText(CommonUtils.getFormattedText(getString(R.string.apply_offers_change)));
                setDescriptionForAccessibility();
                availableOfferIcon.setVisibility(View.GONE);
                appliedOfferIcon.setVisibility(View.VISIBLE);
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

    public void deleteOrderItem(String itemID) {
        // The id is stored before anything else so the bind callback and the Retry button can
        // resend it.
        this.itemIDTobeDeleted = itemID;
        if (CommonUtils.isConnectionAvailable(ViewOrderCart.this)) {
            if (deleteOrderItemService != null) {
                deleteOrderItemService.setDeleteOrderItemListener(this);
                try {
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
            isDeleteOrderItemError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    // On success the response's items and total update OrderManager and the count and button text.
    // In the batch from the time popup the countdown moves to the next id; e.g. for ids [a,b,c]
    // the popup deletes c, then b, then a, and only after a reaches zero is the order refetched.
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
            OrderManager.getOrderManagerInstance().setOrderItems(deleteOrderItemResponse.getOrderItems());
            OrderManager.getOrderManagerInstance().setOrderTotal(deleteOrderItemResponse.getOrderTotal());
            totalItemCount.setText("(" + String.valueOf(OrderManager.getOrderManagerInstance().getTotalItemCount()) + ")");
            buttonCheckout.setText(CommonUtils.getCheckoutButtonText(this));
            if (isDeleteFromValidation) {
                --numberOfItemsToBeDeleted;
                if (numberOfItemsToBeDeleted == 0) {
                    isDeleteFromValidation = false;
                    getViewOrder();
                } else {
                    deleteOrderItem(orderItemsToBeDeleted.get(numberOfItemsToBeDeleted - 1));
                }
            } else {
                getViewOrder();
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            isDeleteOrderItemError = true;
        }
    }

    // The Retry button of the error dialog resends the delete for itemIDTobeDeleted.
    @Override
    public void onOrderIntemDelettionError(IncentivioException exception) {
        // Stop progress dialog
        stopProgressDialog();
        isDeleteOrderItemError = true;
        Log.e(TAG, exception.getErrorMessage());
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
    }

    // Loads offers only with items in the cart, a signed-in session and a connection; in
    // background mode each of those failures is silent. The offers button is disabled while the
    // request runs, and either a small spinner or a progress dialog is shown depending on the
    // mode.
    public void getOrderOffers(boolean doOrderOffersInBackground) {
        if (OrderManager.getOrderManagerInstance().getTotalItemCount() > 0) {
            if (IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() != null) {
                if (CommonUtils.isConnectionAvailable(ViewOrderCart.this)) {
                    this.doOrderOffersInBackground = doOrderOffersInBackground;
                    if (orderOffersService != null) {
                        orderOffersService.setOrderOffersListener(this);
                        try {
                            offerLayoutButton.setEnabled(false);
                            orderOffersService.getOrderOffers(getOrderOfferRequest());
                            if (!doOrderOffersInBackground) {
                                showProgressDialog(getString(R.string.prog_title_get_order_offer));
                                availableOfferCountProgress.setVisibility(View.GONE);
                            } else {
                                availableOfferCountProgress.setVisibility(View.VISIBLE);
                            }
                        } catch (IncentivioException e) {
                            offerLayoutButton.setEnabled(true);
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

    // Builds the offers request from the current location, time, language and a trimmed copy of
    // each order item. The current location from LocationUtil must be non-null.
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
            // Option group ids are written onto the original option objects, and the same option
            // list is then shared by the copied item.
            if (orderItemList.get(i).getOptions() != null && orderItemList.get(i).getOptions().size() > 0) {
                for (int j = 0; j < orderItemList.get(i).getOptions().size(); j++) {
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
        if (OrderManager.getOrderManagerInstance().getSelectedStore() != null) {
            // The location id is added only when OrderManager holds a selected store.
            orderOfferRequest.setLocationId(OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
        }
        orderOfferRequest.setOrderOptionType(CommonUtils.getOrderTypeOptionName());
        return orderOfferRequest;
    }

    // Drops variable-points offers that cannot be used. In foreground mode the offer list opens,
    // or a message when none apply. The offers row shows either the change text when an offer is
    // applied, or a count of available offers.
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
            if (response.getApplicableOffers() != null && !response.getApplicableOffers().isEmpty() && IncentivioAplication.getIncentivioAplicationInstance().getAuthenticationSession() != null) {
                offerLayoutButton.setVisibility(View.VISIBLE);
                if (appliedOrderId != null) {
                    offerTextView.setText(CommonUtils.getFormattedText(getString(R.string.apply_offers_change)));
                    setDescriptionForAccessibility();
                    availableOfferIcon.setVisibility(View.GONE);
                    appliedOfferIcon.setVisibility(View.VISIBLE);
                } else {
                    appliedOfferIcon.setVisibility(View.GONE);
                    availableOfferIcon.setVisibility(View.VISIBLE);
                    final int count = response.getApplicableOffers().size();
                    // One offer uses the singular string and any other count the plural, e.g. 3
                    // gives the plural text with "3" in bold.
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

    // Errors in the foreground show an alert; in the background only the offer row text is reset.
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

    // Acts only on offer types 3, 4 and 5. With an offer applied: choosing the same fixed offer
    // again shows the already-applied error, the same variable-amount offer is removed and
    // reapplied with the new amount, and any other choice removes the current one then applies the
    // new one. With none applied the offer is applied directly.
    @Override
    public void onDoneApplyOffer(OrderOffer orderOffer, int points, double amount) {
        if (appliedOrderId != null && (orderOffer.getOfferType() == 3 || orderOffer.getOfferType() == 4 || orderOffer.getOfferType() == 5)) {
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

    @Override
    public void onRemoveAppliedOffer() {
        if (appliedOrderId != null) {
            removeOrderOffer(null, 0, 0.0);
        }
    }

    // Drops variable-points offers whose discount amount exceeds the pre-discount subtotal, e.g.
    // subtotal 8000 with discount 10000 is removed. The index steps back after each removal so the
    // next offer is not skipped. The response list is changed in place.
    private void removeUnusableOffers(OrderOffersResponse response) {
        if (response.getApplicableOffers() != null && response.getApplicableOffers().size() > 0) {
            for (int i = 0; i < response.getApplicableOffers().size(); i++) {
                if (response.getApplicableOffers().get(i).isVariablePoints() && OrderManager.getOrderManagerInstance().getPreDiscountSubtotal() < response.getApplicableOffers().get(i).getDiscountAmount()) {
                    response.getApplicableOffers().remove(i);
                    i--;
                }
            }
        }
    }

    // Removes the offer in appliedOrderId; the offer passed in is only stored as the next offer to
    // apply once removal succeeds. Offline shows the no-internet dialog; an unbound service is
    // bound first with the pending values saved.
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

    // Reports the removed discount to analytics, then either applies the pending offer or
    // refreshes the order.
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

    // Returns the order discount if set, otherwise the item-level one last reported, otherwise
    // null.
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
        selectedOrderOffer = null;
        selectedPoints = 0;
        selectedAmount = 0.0;
        Log.e(TAG, exception.getErrorMessage());
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.error_message_order_offer_remove));
    }

    // Sends an apply request. Points are sent only for variable-points offers and an amount only
    // for variable-amount offers, with points taking precedence. The offer must be non-null; an
    // unbound service is bound first with the pending values saved.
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

    // The small image of the applied offer is stored so setUiValues can show it next to the
    // discount. The analytics discount is built before selectedOrderOffer is cleared, because it
    // reads that field.
    @Override
    public void onGetOrderOfferApplySuccess(OrderOfferApplyResponse response) {
        OrderManager.getOrderManagerInstance().setAppliedOrderOfferImageLink(selectedOrderOffer.getSmallImage());

        callAnalyticsAddCoupon();

        selectedOrderOffer = null;
        selectedPoints = 0;
        selectedAmount = 0.0;
        IS_OFFER_APPLIED = true;
        getViewOrder();
    }

    // Denial analytics read selectedOrderOffer before it is cleared below.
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

    // Builds the discount to report later from the pending offer, so it must run before
    // selectedOrderOffer is cleared.
    private void callAnalyticsAddCoupon() {
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled() || IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            orderDiscountOnItem = new OrderDiscount();
            orderDiscountOnItem.setDiscountId(selectedOrderOffer.getDistributedOfferId());
            orderDiscountOnItem.setDescription(selectedOrderOffer.getLongDescription());
            orderDiscountOnItem.setAppliedDiscount(selectedOrderOffer.getDiscountAmount());
        }
    }

    @Override
    public void onBottomReached(boolean isBottomReached) {
        showHideScrollIndicator(!isBottomReached);
    }

    // Shows the indicator with a one-second bounce dropping from 80 dp above, only when it is
    // INVISIBLE, the content scrolls and the keyboard is closed; otherwise a visible indicator is
    // hidden. INVISIBLE keeps its layout space, and the show path only starts from that state.
    private void showHideScrollIndicator(boolean show) {
        if (show && !isKeyBordShowing) {
            if (scrollIndicator.getVisibility() == View.INVISIBLE && isScrollable) {
                scrollIndicator.clearAnimation();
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

    @Override
    public void startActivity(Intent intent) {
        // Every launch uses the upward transition unless openPaymentActivity turned it off for
        // this one launch.
        super.startActivity(intent);
        if (showTransitionAnim)
            CommonUtils.makeScreenUpTransitionAnimation(this);
        else
            showTransitionAnim = true;
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (showTransitionAnim)
            CommonUtils.makeScreenUpTransitionAnimation(this);
        else
            showTransitionAnim = true;
    }

    @Override
    public void onBackPressed() {
        // Routing back through finish makes the back transition run.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    // Underlines the store's first display title in the brand's letter case; nothing changes when
    // the store is null.
    private void updateStoreName() {
        if (store != null) {
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerStoreNameTextLowerCaseEnabled()) {
                SpannableString formattedString = new SpannableString(store.getDisplayInfo().get(0).getTitle().toLowerCase());
                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                lblStore.setText(formattedString);
            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerStoreNameTextUpperCaseEnabled()) {
                SpannableString formattedString = new SpannableString(store.getDisplayInfo().get(0).getTitle().toUpperCase());
                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                lblStore.setText(formattedString);
            } else {
                SpannableString formattedString = new SpannableString(CommonUtils.convertToCamelCase(store.getDisplayInfo().get(0).getTitle()));
                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                lblStore.setText(formattedString);
            }
        }
    }


    // In the change-store dialog only the CANCEL event opens the store list; other events leave
    // the cart as it is.
    private void showLocationChangeAlert() {
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), (event, type) -> {

            if (type.equals(CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE)) {
                switch (event) {
                    case CANCEL:
                        openStoreList();
                        break;
                }
            }
        }, CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE, null, false);

    }

    // Opens the stores screen in a fresh task and finishes this one. Delivery orders with a stored
    // delivery location pass its latitude and longitude.
    public void openStoreList() {
        Intent intent = new Intent(this, FragmentHostActivity.class);
        intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");

        if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                && OrderManager.getOrderManagerInstance().getDeliveryLatLng() != null) {
            intent.putExtra(
                    "store_delivery location_lat",
                    OrderManager.getOrderManagerInstance().getDeliveryLatLng().latitude);

            intent.putExtra(
                    "store_delivery location_log",
                    OrderManager.getOrderManagerInstance().getDeliveryLatLng().longitude);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    // Redraws the method label and time label. Easy orders with a FIXED or TODAY date use the
    // requested fulfilment time; other orders use the stored pickup or delivery time. A missing or
    // unparsable time falls back to ASAP text, and the method label uses the localized order type
    // name when one exists.
    public void updateOrderPickupTime() {
        if (OrderManager.getOrderManagerInstance().isEasyOrder() && OrderManager.getOrderManagerInstance().getPresetOrderConfig() != null &&
                (OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode().equals("FIXED")
                        || OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode().equals("TODAY"))) {
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
                if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null && !OrderManager.getOrderManagerInstance().getRequestedFulFillTime().isEmpty()) {
                    Calendar selectedDateTime = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
                    if (selectedDateTime != null)
                        lblPickUpTime.setText(getDateHeaderTitle(selectedDateTime).toLowerCase());
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                } else {
                    setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                }

            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null && !OrderManager.getOrderManagerInstance().getRequestedFulFillTime().isEmpty()) {
                    Calendar selectedDateTime = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
                    if (selectedDateTime != null)
                        lblPickUpTime.setText(getDateHeaderTitle(selectedDateTime).toUpperCase());
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                } else {
                    setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                }
            } else {
                if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null && !OrderManager.getOrderManagerInstance().getRequestedFulFillTime().isEmpty()) {
                    Calendar selectedDateTime = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
                    if (selectedDateTime != null)
                    {
                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
                            // "Am" and "Pm" become "AM" and "PM" after camel casing when the brand
                            // asks for it.
                            String amPmUpperCase = CommonUtils.convertToCamelCase(getDateHeaderTitle(selectedDateTime)).replace("Am", "AM");
                            amPmUpperCase = amPmUpperCase.replace("Pm", "PM");
                            lblPickUpTime.setText(amPmUpperCase);
                        } else
                            lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(selectedDateTime)));
                    }
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                } else {
                    setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                }
            }

            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                AppConfigResponse appConfig = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                if (appConfig != null)
                {
                    if (appConfig.getOrderTypeLabels() != null && appConfig.getOrderTypeLabels().getDelivery() != null && !appConfig.getOrderTypeLabels().getDelivery().isEmpty())
                    {
                        String pickUpDisplayName = (appConfig.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode()));
                        if(pickUpDisplayName != null && !pickUpDisplayName.isEmpty())
                        {
                            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toUpperCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toLowerCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else {
                                SpannableString formattedString = new SpannableString(StringUtils.capitalize(pickUpDisplayName));
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            }
                        }
                        else
                            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                    }
                    else
                        lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                }
                else
                    lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
            } else {
                AppConfigResponse appConfig = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                if (appConfig != null)
                {
                    if (appConfig.getOrderTypeLabels() != null && appConfig.getOrderTypeLabels().getPickup() != null && !appConfig.getOrderTypeLabels().getPickup().isEmpty())
                    {
                        String pickUpDisplayName = (appConfig.getOrderTypeLabels().getPickup().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode()));
                        if(pickUpDisplayName != null && !pickUpDisplayName.isEmpty())
                        {
                            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toUpperCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toLowerCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else {
                                SpannableString formattedString = new SpannableString(StringUtils.capitalize(pickUpDisplayName));
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            }
                        }
                    }
                    else
                        lblPickUp.setText(R.string.order_details_container_pick_up_label_text);
                }
            }
        } else {
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
                    if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null){
                        lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().
                                getDeliveryTime()).toLowerCase());
                    }
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                    if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null){
                        lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().
                                getDeliveryTime()).toUpperCase());
                    }
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                } else {
                    if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null){
                        if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable())
                        {
                            String amPmUpperCase = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()));
                            amPmUpperCase = amPmUpperCase.replace("Am", "AM");
                            amPmUpperCase = amPmUpperCase.replace("Pm", "PM");
                            lblPickUpTime.setText(amPmUpperCase);
                        }
                        else
                            lblPickUpTime.setText(CommonUtils.convertToCamelCase
                                (getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())));
                    }
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                }

                AppConfigResponse appConfig = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                if (appConfig != null)
                {
                    if (appConfig.getOrderTypeLabels() != null && appConfig.getOrderTypeLabels().getDelivery() != null && !appConfig.getOrderTypeLabels().getDelivery().isEmpty())
                    {
                        String pickUpDisplayName = (appConfig.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode()));
                        if(pickUpDisplayName != null && !pickUpDisplayName.isEmpty())
                        {
                            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toUpperCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toLowerCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else {
                                SpannableString formattedString = new SpannableString(StringUtils.capitalize(pickUpDisplayName));
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            }
                        }
                        else
                            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                    }
                    else
                        lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                }
                else
                    lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
            } else {
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
                    if (OrderManager.getOrderManagerInstance().getPickupTime() != null){
                        lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().
                                getPickupTime()).toLowerCase());
                    }
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                    if (OrderManager.getOrderManagerInstance().getPickupTime() != null){
                        lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().
                                getPickupTime()).toUpperCase());
                    }
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                } else {
                    if (OrderManager.getOrderManagerInstance().getPickupTime() != null){
                        if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable())
                        {
                            String amPmUpperCase = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()));
                            amPmUpperCase = amPmUpperCase.replace("Am", "AM");
                            amPmUpperCase = amPmUpperCase.replace("Pm", "PM");
                            lblPickUpTime.setText(amPmUpperCase);
                        }
                        else
                            lblPickUpTime.setText(CommonUtils.convertToCamelCase
                                (getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime())));
                    }
                    else
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                }

                AppConfigResponse appConfig = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                if (appConfig != null)
                {
                    if (appConfig.getOrderTypeLabels() != null && appConfig.getOrderTypeLabels().getPickup() != null && !appConfig.getOrderTypeLabels().getPickup().isEmpty())
                    {
                        String pickUpDisplayName = (appConfig.getOrderTypeLabels().getPickup().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode()));
                        if(pickUpDisplayName != null && !pickUpDisplayName.isEmpty())
                        {
                            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toUpperCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled()) {
                                SpannableString formattedString = new SpannableString(pickUpDisplayName.toLowerCase());
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            } else {
                                SpannableString formattedString = new SpannableString(StringUtils.capitalize(pickUpDisplayName));
                                formattedString.setSpan(new UnderlineSpan(), 0, formattedString.length(), 0);
                                lblPickUp.setText(formattedString);
                            }
                        }
                    }
                    else
                        lblPickUp.setText(R.string.order_details_container_pick_up_label_text);
                }
            }
        }
    }

    // Parses times in "yyyy-MM-dd'T'HH:mm:ss" with the default locale. On a ParseException the
    // calendar keeps the current time, so the result is not null.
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

    // Paints a diagonal gradient only where the original bitmap has pixels: the original is drawn,
    // then a rectangle with SRC_IN keeps the gradient inside the drawn shape, running from the end
    // color at top-left to the start color at bottom-right.
    public Bitmap addGradient(Bitmap originalBitmap) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        Bitmap updatedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(updatedBitmap);

        canvas.drawBitmap(originalBitmap, 0, 0, null);

        Paint paint = new Paint();
        LinearGradient shader = new LinearGradient(0, 0, width, height, this.getResources().getColor(R.color.scroll_indicator_gradient_end_color),
                this.getResources().getColor(R.color.scroll_indicator_gradient_start_color),
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, width, height, paint);

        return updatedBitmap;
    }

    // Builds the out-of-scope items popup once, with no close option. One button opens the orders
    // tab to pick another time; the other deletes the queued items. It is shown only if not
    // already showing.
    private void setUpTimeValidationPopup() {
        if (timeValidationDialog == null) {
            timeValidationDialog = new Dialog(ViewOrderCart.this);
            if (timeValidationDialog.getWindow() != null) {
                timeValidationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                timeValidationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            timeValidationDialog.setContentView(R.layout.custom_dialog_layout);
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
            // Choosing another time opens the orders tab under the time request code; if that
            // cannot start, a toast is shown and the cart closes.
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
                    oBundle.putParcelable("location.store", store);
                    oBundle.putBoolean("intent_extra_store_fragment_is_type_menu",
                            storesFragmentMode
                                    == StoresTabFragment.StoresFragmentMode.MENU);
                    oBundle.putBoolean("intent_extra_store_has_order_capability", true);
                    oBundle.putBoolean("intent_extra_change_pickup_time", true);
                    oBundle.putBoolean("is_easy_order",
                            OrderManager.getOrderManagerInstance().isEasyOrder());
                    oBundle.putParcelable("easy_order_key",
                            OrderManager.getOrderManagerInstance().getPresetOrderConfig());
                    orderingActivityIntent.putExtras(oBundle);
                    // The request code identifies this result when the orders tab returns.
                    startActivityForResult(orderingActivityIntent, CHANGE_ORDER_TIME_REQ_CODE);
                } catch (ActivityNotFoundException e) {
                    Log.v(TAG, "[ActivityNotFoundException:" + "OrdersTabActivity" + "]"
                            + e.getMessage());
                    e.printStackTrace();
                    Toast.makeText(ViewOrderCart.this,
                            getResources()
                                    .getString(R.string.unable_to_load_the_activity_error_text),
                            Toast.LENGTH_SHORT).show();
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
            // Deleting starts at the last queued id; onOrderItemDeletionSuccess continues toward
            // the first.
            button_one.setOnClickListener(v -> {
                timeValidationDialog.dismiss();
                isDeleteFromValidation = true;
                if (orderItemsToBeDeleted != null && !orderItemsToBeDeleted.isEmpty()) {
                    numberOfItemsToBeDeleted = orderItemsToBeDeleted.size();
                    deleteOrderItem(orderItemsToBeDeleted.get(numberOfItemsToBeDeleted - 1));
                }
            });
            Button button_three = timeValidationDialog
                    .findViewById(R.id.custom_dialog_vertical_layout_button_three);
            button_three.setVisibility(View.GONE);
        }

        if (!timeValidationDialog.isShowing()) {
            timeValidationDialog.show();
        }
    }

    // Each connection is unbound in its own try because unbindService throws for a connection that
    // was never bound, and one failure must not skip the rest.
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
        for (ServiceConnection connection : new ServiceConnection[]{orderOffersApplyServiceConnection,
                orderOffersRemoveServiceConnection, orderAvailabilityAsapServiceConnection, itemDetailsServiceConnection}) {
            try {
                unbindService(connection);
            } catch (Exception ex) {
                Log.v(TAG, "Exception Occurred:" + ex.getMessage());
                ex.printStackTrace();
            }
        }
        if (recaptchaHandle != null) {
            CaptchaManager.closeCaptcha(ViewOrderCart.this, recaptchaHandle);
        }
        super.onDestroy();
    }

    // Requests recommendations once per order flow: when the one-time flag is already set, or
    // there is no connection, checkout continues at once. The request needs a selected store, an
    // order total and order items in OrderManager. The flag is set after sending.
    private void getRecommendations() {

        if (CommonUtils.isConnectionAvailable(this)) {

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
                            recommendationsRequest.setUserId("");
                        }

                        if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null && !OrderManager.getOrderManagerInstance().getRequestedFulFillTime().isEmpty()) {
                            recommendationsRequest.setOrderDate(CommonUtils.formatterRequestDateTime(OrderManager.getOrderManagerInstance().getRequestedFulFillTime()));
                        } else {
                            recommendationsRequest.setOrderDate("");
                        }
                        recommendationsRequest.setInitialBasketValue(
                                OrderManager.getOrderManagerInstance().getOrderTotal().getDisplayTotal() + "");

                        List<RecommendationItemRequest> recommendationItemRequestList = new ArrayList<>();

                        for (int i = 0; i < OrderManager.getOrderManagerInstance().getOrderItems().size(); i++) {
                            RecommendationItemRequest itemRequest = new RecommendationItemRequest();

                            // Each item reports its external id and item id, falling back to the
                            // order item id when either is missing or empty.
                            if (OrderManager.getOrderManagerInstance().getOrderItems().get(i).getExternalId() != null && !OrderManager.getOrderManagerInstance().getOrderItems().get(i).getExternalId().isEmpty()) {
                                itemRequest.setExternalId(OrderManager.getOrderManagerInstance().getOrderItems().get(i).getExternalId());
                            } else {
                                itemRequest.setExternalId(OrderManager.getOrderManagerInstance().getOrderItems().get(i).getOrderItemId());
                            }

                            if (OrderManager.getOrderManagerInstance().getOrderItems().get(i).getItemId() != null && !OrderManager.getOrderManagerInstance().getOrderItems().get(i).getItemId().isEmpty()) {
                                itemRequest.setItemId(OrderManager.getOrderManagerInstance().getOrderItems().get(i).getItemId());
                            } else {
                                itemRequest.setItemId(OrderManager.getOrderManagerInstance().getOrderItems().get(i).getOrderItemId());
                            }
                            recommendationItemRequestList.add(itemRequest);
                        }

                        recommendationsRequest.setOrderItems(recommendationItemRequestList);
                        recommendationsRequest.setTimeZone(OrderManager.getOrderManagerInstance().getSelectedStore().getTimeZone());

                        recommendationsService.getRecommendations(recommendationsRequest);

                        OrderManager.getOrderManagerInstance().setShouldRequestRecommendationsOneTime(true);


                    } catch (IncentivioException ie) {
                        Log.e(GiftCardViewActivity.class.getName(),
                                ie.getErrorMessage());
                        stopProgressDialog();
                    }
                } else {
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
        if (CommonUtils.isConnectionAvailable(this)) {
            // Needs itemToAdd, quantity and itemToAddOptionsGroups, all set by directAddItemToCart
            // and the sheet callback.
            if (addOrderItemService != null) {
                try {
                    showProgressDialog(getString(R.string.prog_title_add_order_item));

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
                        // Options found in the out-of-stock list are collected and then removed,
                        // so the add request carries only options in stock.
                        List<AddOrderItem> dummyOptions = new ArrayList<>();
                        for (AddOrderItem addOrderItem : addOrderItemsOptions) {
                            if (isOptionOutOfStock(addOrderItem.getItemId())) {
                                dummyOptions.add(addOrderItem);
                            }
                        }
                        if (!dummyOptions.isEmpty()) {
                            for (AddOrderItem a : dummyOptions) {
                                addOrderItemsOptions.remove(a);
                            }
                        }
                        addOrderItemRequest.setOptions(addOrderItemsOptions);
                    }

                    Map<String, String> additionalAttributes = new HashMap<>(0);
                    // Each add carries the item's recommendation status under
                    // recommendation_status.
                    additionalAttributes.put("recommendation_status", CommonUtils.getRecommendationStatus(itemToAdd.getItemId()));
                    addOrderItemRequest.setAdditionalAttributes(additionalAttributes);

                    addOrderItemService.addOrderItem(orderId, addOrderItemRequest);
                } catch (IncentivioException ie) {
                    stopProgressDialog();
                    Log.v(TAG, "[addOrderItem]" + "Exception Occurred:" + ie.getErrorMessage());
                    ie.printStackTrace();
                }
            } else {
                Log.v(TAG, "[addOrderItem]" + "Binding Service");
                Intent serviceIntent = new Intent(this, AddOrderItemService.class);
                bindService(serviceIntent, addOrderItemServiceConnection, BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(ViewOrderCart.this.getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

	// Fetches full item details for the item chosen by isDirectAdd, setting the listener on every
	// call. selectedStore must be set, as the sheet callbacks do before calling this.
	private void getItemDetails() {
		if (CommonUtils.isConnectionAvailable(this)) {
			if (itemDetailsService != null) {
				itemDetailsService.setItemDetailsListener(itemDetailsListener);
				showProgressDialog(getString(R.string.loading_caption));
				Item item = isDirectAdd ? itemToAdd : recommendationItemToAdd;
				itemDetailsService.getItemDetails(selectedStore.getStoreId(), item.getCatalogId(), item.getGroupId(), item.getItemId());
			} else {
				bindService(new Intent(getApplicationContext(), ItemDetailsService.class),
						itemDetailsServiceConnection, Context.BIND_AUTO_CREATE);
			}
		} else {
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
		}
	}

	// Maps recommendation results to catalog items; with none left the progress dialog closes and
	// checkout continues. Otherwise the list is kept, the sheet's actions are wired, the alert is
	// marked as shown, and the sheet opens.
	private void showRecommendationAlertDialog(List<RecommendationDetails> recommendationDetails) {
		List<Item> recommendationItems = fetchItemsFromCatalogs(recommendationDetails);
		if (!recommendationItems.isEmpty()) {


			RECOMMENDATION_ITEMS = recommendationItems;

			recommendationFragment = new RecommendationFragmentBottomSheet();
			recommendationFragment.setRecommendationList(recommendationItems);
			recommendationFragment.setActionListener(new RecommendationFragmentBottomSheet.RecommendationActionListener() {

				@Override
				public void continueOrdering() {
					// Skipping the sheet continues straight to checkout.
					proceedToCheckout();
				}

				@Override
				public void addItemToOrder(Item item, int quantity) {
					IS_RECOMMEND_ITEM_ADDED = true;

					itemToAdd = item;
					ViewOrderCart.this.quantity = quantity;
                    selectedStore = OrderManager.getOrderManagerInstance()
                            .getSelectedStore();
                    if (selectedStore != null) {

                        CatalogResponse catalog = DatabaseHelper.getDbHelper(getApplicationContext())
                                .getStoreCatalog(selectedStore.getStoreId(), item.getCatalogId());
                        // Catalogs in large menu mode are fetched with getItemDetails first so the
                        // item's option groups are filled before it is added; other items are
                        // added at once.
                        if (catalog != null && catalog.getLargeMenuMode()) {
                            isDirectAdd = true;
                            getItemDetails();
                        } else {
                            directAddItemToCart();
                        }
                    }else {
                        directAddItemToCart();
                    }

				}

				@Override
				public void viewItemDetailPage(Item item, int quantity) {
					IS_RECOMMEND_ITEM_ADDED = true;

					recommendationItemToAdd = item;
					recommendationItemQuantityToAdd = quantity;

					selectedStore = OrderManager.getOrderManagerInstance().getSelectedStore();
					if (selectedStore != null) {

                        CatalogResponse catalog = DatabaseHelper.getDbHelper(getApplicationContext())
                                .getStoreCatalog(selectedStore.getStoreId(), item.getCatalogId());
                        // Large menu mode items also need details before their page opens; other
                        // items open directly.
                        if (catalog != null && catalog.getLargeMenuMode()) {
                            getItemDetails();
                        } else {
                            openItemDetailActivity();
                        }
                    }else {
                        openItemDetailActivity();
                    }

				}
			});

			OrderManager.getOrderManagerInstance().setShouldShowRecommendationsAlert(false);
			stopProgressDialog();
			recommendationFragment.show(getSupportFragmentManager(), "TAG_RECOMMENDATION");

		} else {
			stopProgressDialog();
			proceedToCheckout();
		}
	}

	// Collects every item in the groups and their subgroups, filling in a missing catalog id or
	// group id from the parent and giving inheriting items their group's option groups. A group's
	// title is recorded only when it filled an item's group id. The name map is pushed to the
	// application after each level.
	private void fetchItemsFromGroup(List<Item> recommendedCatalogs, String catalogId, List<GroupResponse> groups) {
		for (int i = 0; i < groups.size(); i++) {
			recommendedCatalogs.addAll(groups.get(i).getItems());

			for (int j = 0; j < groups.get(i).getItems().size(); j++) {
				if (groups.get(i).getItems().get(j).getCatalogId() == null) {
					groups.get(i).getItems().get(j).setCatalogId(catalogId);
				}
				if (groups.get(i).getItems().get(j).getGroupId() == null) {
					groups.get(i).getItems().get(j).setGroupId(groups.get(i).getGroupId());
					recommendedCatalogNames.put(groups.get(i).getGroupId(), groups.get(i).getDisplayInfo().get(0).getTitle());
				}

				if (groups.get(i).getItems().get(j).isInheritParentOptions()) {
					List<SubGroup> optionGroups = groups.get(i).getOptionGroups();
					if (optionGroups != null && !optionGroups.isEmpty()) {
						groups.get(i).getItems().get(j).setParentOptionGroups(optionGroups);
					}
				}
			}

			if (groups.get(i).getSubGroups() != null
					&& !groups.get(i).getSubGroups().isEmpty()) {
				fetchItemsFromGroup(recommendedCatalogs, catalogId, groups.get(i).getSubGroups());
			}
		}

		IncentivioAplication.getIncentivioAplicationInstance().setRecommendedCatalogNames(recommendedCatalogNames);
	}

	// Flattens all items in scope, keeps those whose id matches a recommendation object id
	// ignoring case, in recommendation order and without duplicates, then drops out-of-stock ones.
	// For example, details [X, Y] with Y out of stock give [X].
	private List<Item> fetchItemsFromCatalogs(List<RecommendationDetails> recommendationDetails) {
		List<CatalogResponse> allCatalogs = CommonUtils
				.getFilteredCatalogList(IncentivioAplication.getIncentivioAplicationInstance().getAllCatalogs());

		List<Item> itemList = new ArrayList<Item>();
		for (int i = 0; i < allCatalogs.size(); i++) {
			if (allCatalogs.get(i).getGroups() != null
					&& !allCatalogs.get(i).getGroups().isEmpty()) {
				fetchItemsFromGroup(itemList, allCatalogs.get(i)
						.getCatalogId(), allCatalogs.get(i).getGroups());
			}
		}

		List<Item> recommendedItems = new ArrayList<>();
		for (int i = 0; i < recommendationDetails.size(); i++) {
			for (int j = 0; j < itemList.size(); j++) {
				if (recommendationDetails.get(i).getObjId()
						.equalsIgnoreCase(itemList.get(j).getItemId())) {
					if (!contains(recommendedItems, itemList.get(j).getItemId())) {
						recommendedItems.add(itemList.get(j));
					}
				}
			}
		}

		// filter out of stock items
		List<Item> outOfStockItemList = new ArrayList<>();
		OutOfStockResponse outOfStockResponse = IncentivioAplication
				.getIncentivioAplicationInstance().getOutOfStockResponse();
		if (outOfStockResponse != null
				&& outOfStockResponse.getOutOfStockItemList() != null
				&& !outOfStockResponse.getOutOfStockItemList().isEmpty()) {
			List<String> outOfStocks = outOfStockResponse.getOutOfStockItemList();
			for (int i = 0; i < outOfStocks.size(); i++) {
				for (int j = 0; j < recommendedItems.size(); j++) {
					if (recommendedItems.get(j).getItemId()
							.equalsIgnoreCase(outOfStocks.get(i))) {
						outOfStockItemList.add(recommendedItems.get(j));
					}
				}
			}
		}
		for (int i = 0; i < outOfStockItemList.size(); i++) {
			recommendedItems.remove(outOfStockItemList.get(i));
		}

		IncentivioAplication.getIncentivioAplicationInstance()
				.setRecommendedCatalogItems(recommendedItems);
		return recommendedItems;
	}

	// Matches item ids ignoring case.
	boolean contains(List<Item> itemList, String itemId) {
		for (Item obj : itemList) {
			if (obj.getItemId().equalsIgnoreCase(itemId))
				return true;
		}
		return false;
	}

	//Set the ASAP text
	private void setAsapText(String type) {
		// The formatted ASAP duration is appended after the given prefix.
		lblPickUpTime.setText(type + CommonUtils.getFormattedAsapDuration(ViewOrderCart.this,true));
	}

	private void callHeapCartView() {
		//call heap event when an order is updated
		HeapEvents.getInstance().callOrderUpdateCheckoutCompleted("Order Updated");
		//call heap for view cart
		HeapEvents.getInstance().callCartViewed();
	}

	/**
	 * call analytics for item level coupon applied on an item
	 */
	private void callItemLevelCouponApply(){
		// Reports a coupon applied in the last apply, using the refreshed order total's total
		// discount applied as its value, then moves it to tempAppliedOffer so a later removal can
		// be reported. It runs once per apply.
		if (orderDiscountOnItem != null) {
			OrderManager orderManager = OrderManager.getOrderManagerInstance();
			//set the discount value to be shown in heap and segment
			orderDiscountOnItem.setAppliedDiscount(orderManager.getOrderTotal().getTotalDiscountApplied());
			if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
				//call segment view for coupons
				SegmentEvents.getInstance().callCouponActionView(getApplicationContext(), "Coupon Applied", orderDiscountOnItem);

			}
			//if heap enabled
			if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
				//call heap events
				HeapEvents.getInstance().callCouponActionView("Coupon Applied", orderDiscountOnItem);
			}

			tempAppliedOffer = orderDiscountOnItem;
			orderDiscountOnItem = null;
		}
	}

	/**
	 * Returns desired format of Date header
	 * @param calendar Date passed in Calendar form
	 */
	private String getDateHeaderTitle(Calendar calendar){
		// Today's times show weekday, hour and minute; other days show month/day, hour and minute,
		// both with a 12-hour clock and AM/PM.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, hh:mm a", Locale.getDefault());
		SimpleDateFormat format = new SimpleDateFormat("MM/dd hh:mm a", Locale.getDefault());
		if (isToday(calendar)){
			return dateFormat.format(calendar.getTime());
		} else {
			return format.format(calendar.getTime());
		}
	}

	/**
	 * Checks if Date is today's date
	 * @param calendar Date received which needs to be checked with today's date
	 * @return If the date passed is todays date
	 */
	public static boolean isToday(Calendar calendar) {

		// Both calendars are cut to midnight before comparing. Calendar.equals also compares
		// calendar settings such as time zone, so both must share them to match. A null input
		// returns false.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		if(calendar != null) {
			Calendar date = (Calendar) calendar.clone();
			date.set(Calendar.HOUR_OF_DAY, 0);
			date.set(Calendar.MINUTE, 0);
			date.set(Calendar.SECOND, 0);
			date.set(Calendar.MILLISECOND, 0);
			return date.equals(today);
		}
		return false;
	}

	/**
	 * check if ASAP is available for the order type selected
	 */
	protected void checkOrderAvailabilityAsap(){
		// Offline does nothing. The first call binds the service and the connection calls back in;
		// then the check is sent with the store id, the order address, the order id when one
		// exists, and the order type. Exceptions are ignored, so the label keeps its current text.
		if (CommonUtils.isConnectionAvailable(this)){
			try {
				//If order availability asap service is not bound
				if (orderAvailabilityAsapService == null){
					bindService(new Intent(this, OrderAvailabilityAsapService.class),
							orderAvailabilityAsapServiceConnection, Context.BIND_AUTO_CREATE);
				} else {
					if (store != null) {
						String orderId = OrderManager.getOrderManagerInstance().hasOrderID() ? OrderManager.getOrderManagerInstance().getOrderID() : null;
						orderAvailabilityAsapService.setOrderAvailabilityAsapListener(orderAvailabilityAsapListener);
						orderAvailabilityAsapService.checkOrderAvailabilityAsap(store.getStoreId(), OrderManager.getOrderManagerInstance().getAddress(), orderId, OrderManager.getOrderManagerInstance().getOrderType().toString());
					}
				}
			} catch (IncentivioException e) {
			}
		}
	}

	private void initRecaptcha() {
		// The captcha starts only when it is active, has a non-empty key and is enabled for
		// payment. The handle arrives later through the callback, so a top-up before then sends a
		// null token.
		Recaptcha recaptcha = AppConfigs.getRecaptcha();
		if (recaptcha != null && recaptcha.getIsActive()&& recaptcha.getKeyId() != null && !recaptcha.getKeyId().isEmpty()) {
			if (recaptcha.getEnableFor()!= null && recaptcha.getEnableFor().isPayment()
			) {
				CaptchaManager.initCaptcha(this, recaptcha.getKeyId(), recaptchaHandle -> {
					this.recaptchaHandle = recaptchaHandle;
				});
			}
		}
	}

	private boolean isOptionOutOfStock(String optionID) {
		// Compares the option id with each out-of-stock id, ignoring case; without a list nothing
		// is out of stock.
		OutOfStockResponse outOfStockResponse = IncentivioAplication
				.getIncentivioAplicationInstance().getOutOfStockResponse();
		if (outOfStockResponse != null
				&& outOfStockResponse.getOutOfStockItemList() != null
				&& !outOfStockResponse.getOutOfStockItemList().isEmpty()) {
			List<String> outOfStocks = outOfStockResponse.getOutOfStockItemList();
			for (int i = 0; i < outOfStocks.size(); i++) {
				if (optionID.equalsIgnoreCase(outOfStocks.get(i))){
					return true;
				}
			}
		}
		return false;
	}

	private void directAddItemToCart() {
		// Builds the options from the item's own groups followed by inherited parent groups, then
		// sends the add.
		itemToAddOptionsGroups = new ArrayList<>();
		if (itemToAdd.getOptionGroups() != null
				&& !itemToAdd.getOptionGroups().isEmpty()) {
			itemToAddOptionsGroups.addAll(itemToAdd.getOptionGroups());
		}
		if (itemToAdd.isInheritParentOptions() && itemToAdd.getParentOptionGroups() != null
				&& !itemToAdd.getParentOptionGroups().isEmpty()) {
			itemToAddOptionsGroups.addAll(itemToAdd.getParentOptionGroups());
		}


		addOrderItem();
	}

}
