/*
 * Shows one menu item so the user can add it to the current order, or edit an item already in the
 * order, with its options, quantity, special instructions and price. For a new item, onCreate
 * builds everything from the item held by OrderManager. In edit mode it first shows the order item
 * from the intent, then fetches its group (after the store catalog when cached catalog services
 * are on), and sometimes full item details, before building the option tree and marking the
 * existing selections. Each service is bound on first use, and its connection callback calls back
 * into the step that needed it. Failures set flags that the shared retry dialog reads to repeat
 * only the failed step. Prices are kept in thousandths and computed either locally or by a server
 * price request.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.treeview.view.TreeNodeWrapperView;
import com.bumptech.glide.Glide;
import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.ImageSliderAdapter;
import com.ce.android.base.app.fragment.CustomizeOrderFragment;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.SpecialInfoFragment;
import com.ce.android.base.app.holders.CustomizeOrderItemHolder;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.FacebookEventManager;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.number_picker.HorizontalNumberPicker;
import com.ce.sdk.services.item.ItemDetailsListener;
import com.ce.sdk.services.item.ItemDetailsService;
import com.ce.sdk.services.mobilelist.CatalogRetrievalListener;
import com.ce.sdk.services.mobilelist.CatalogRetrievalService;
import com.ce.sdk.services.mobilelist.GroupRetrievalListener;
import com.ce.sdk.services.mobilelist.GroupRetrievalService;
import com.ce.sdk.services.order.AddOrderItemListener;
import com.ce.sdk.services.order.AddOrderItemService;
import com.ce.sdk.services.order.GetOrderItemPriceListener;
import com.ce.sdk.services.order.UpdateOrderItemsListener;
import com.ce.sdk.services.order.UpdateOrderItemsService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.incentivio.sdk.data.jackson.mobilelist.DisplayInfo;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.mobilelist.SubGroup;
import com.incentivio.sdk.data.jackson.order.AddOrderItem;
import com.incentivio.sdk.data.jackson.order.AddOrderItemRequest;
import com.incentivio.sdk.data.jackson.order.AddOrderItemResponse;
import com.incentivio.sdk.data.jackson.order.ItemType;
import com.incentivio.sdk.data.jackson.order.OrderItem;
import com.incentivio.sdk.data.jackson.order.OrderSubItem;
import com.incentivio.sdk.data.jackson.order.OrderTotal;
import com.incentivio.sdk.data.jackson.order.OrderUpdateItemResponse;
import com.incentivio.sdk.data.jackson.order.UpdateOrderItem;
import com.incentivio.sdk.data.jackson.order.UpdateOrderItemsRequest;
import com.incentivio.sdk.data.jackson.stores.OutOfStockResponse;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.database.DatabaseHelper;
import com.incentivio.sdk.exceptions.IncentivioException;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderItemDetailActivity extends RootActivity {

    private static final String TAG = "OrderItemDetailActivity";

    /**
     * Keys of the result intent set whenever the screen closes after a successful add: the picker
     * quantity and the first display-info title of the item.
     */
    public static final String EXTRAS_ADDED_ITEM_QUANTITY = "extras_add_item_quantity";
    public static final String EXTRAS_ADDED_ITEM_TITLE = "extras_add_item_title";

    /**
     * Outer scroll view. The more-customization toggle and showSelectionErrorDialog scroll it to
     * bring an option group or an invalid choice into view.
     */
    private NestedScrollView containerScrollView;
    // Order Items
    private TextView itemTitleTextView;
    private TextView itemDescriptionTextView;
    private RelativeLayout moreCustomizationOptionsContainerLayout;
    private ImageView moreCustomizationOptionsIndicatorImageView;
    private TextView moreCustomizationOptionsTextView;

    /**
     * Raw option groups for the item: the item's own groups, plus the parent group's groups when
     * the item inherits parent options. It is created only once an item is known, so it can still
     * be null in edit mode until the group response arrives.
     */
    private List<SubGroup> optionGroups;
    /**
     * Option tree built from optionGroups. After getDetailPageOptions runs, it holds only the
     * groups shown under the more-customization header; the groups shown inline are moved out into
     * customizeOrderGroupsDetailPage.
     */
    private List<CustomizeOrderItemHolder.CustomizeOrderItem> customizeOrderGroups;
    /**
     * Groups shown inline on the detail page: those with a minimum selection above zero, or
     * flagged for the detail screen. It stays null until getDetailPageOptions runs, and
     * isDetailPageOptionsAvailable treats null and empty alike.
     */
    private List<CustomizeOrderItemHolder.CustomizeOrderItem> customizeOrderGroupsDetailPage;
    /**
     * Fragment showing the inline groups. Selections are read through it, and
     * showSelectionErrorDialog asks it to expand an invalid node.
     */
    private CustomizeOrderFragment customizeOrderFragmentDetailPage;

    /**
     * Sub-item lists for the add and edit flows. addOrderSubItems is refreshed from the
     * more-customization tree on each add. updateOrderSubItems is seeded from the existing order
     * item's options, pruned on the first edit-mode selection, and refreshed on each update.
     */
    private List<AddOrderItem> addOrderSubItems;
    private List<UpdateOrderItem> updateOrderSubItems;

    private LinearLayout horizontalNumberPickerLayout;
    private HorizontalNumberPicker horizontalNumberPicker;

    private RelativeLayout imageSliderLayout;
    private ViewPager imageSliderViewPager;
    private CirclePageIndicator imageSliderCirclePageIndicator;

    private MaterialButton addOrderBtn;
    private LinearLayout loadingLinearLayout;
    private FrameLayout imageFrame;
    private ImageView defaultImage;
    private ProgressBar addToOrderTextProgress;
    private BottomSheetDialog bottomDialogOrderOption;

    private EditText specialInstructionEditText;

    /**
     * Read from the intent. Together with edit mode, it decides whether the add button gets a
     * click handler.
     */
    private boolean isStoreHasOrderCapability  = false;
    /**
     * True when the intent carries an order item to edit. The customize fragment listener can also
     * change it.
     */
    private boolean isEditingOrderItem = false;

    /**
     * detailItem is the menu item being shown. In edit mode it stays null until the group response
     * contains a match. orderItem is the order line being edited, or null for a new item.
     */
    private Item detailItem = null;
    private OrderItem orderItem = null;
    /**
     * Out-of-stock item ids held by the application. isItemOutOfStock checks option items against
     * this list while building the option tree.
     */
    private OutOfStockResponse outOfStockResponse;
    private AddOrderItemService addOrderItemService = null;
    private UpdateOrderItemsService updateOrderItemsService = null;
    private GroupRetrievalService groupRetrievalService = null;
    private String groupID;
    private String itemID;
    private Store selectedStore;
    private CatalogRetrievalService catalogRetrievalService = null;
    /**
     * Failure flags for the edit-mode fetch chain and the update call. The retry dialog checks
     * them in a fixed order and repeats the first one set. Each flag is cleared when its call
     * succeeds.
     */
    private boolean isGetCachedCatalogError = false;
    private boolean isGetGroupItemsError = false;
    private boolean isUpdateOrderItemError = false;
    /**
     * Set when addOrderItem has to bind the add service first. The connection callback then adds
     * the item instead of requesting a price.
     */
    private boolean isWaitingToAddItem = false;
    /**
     * In edit mode, the first optionItemSelected call only prunes updateOrderSubItems and sends no
     * price request.
     */
    private boolean isFirstTime = true;
    /**
     * Set when option validation fails in dynamic price mode, so a price response that arrives
     * after the reset is ignored. It is cleared just before each price request.
     */
    private boolean isPriceReset;
    /**
     * Set when a dynamic price request fails, so that retry asks for the price again.
     */
    private boolean isGetItemPriceError = false;
    /**
     * unitPrice is the base price in display units (thousandths divided by 1000). totalPrice
     * depends on the mode: in dynamic mode it is the server subtotal for the whole quantity, in
     * static mode it is one unit plus its options. Zero means no computed total yet.
     */
    private double unitPrice = 0.0, totalPrice = 0.0;
    /**
     * Per-unit price derived from the last dynamic subtotal. The quantity picker scales it to a
     * new total without sending another request.
     */
    private double itemPrice = 0.0;
    private int totalQty = 1;
    private ItemDetailsService itemDetailsService = null;
    /**
     * Browse-only mode from the intent: quantity changes are ignored and the order button is shown
     * under a disabling overlay. The first price calculation in this mode is always done locally.
     */
    private boolean isMenuBrowsing = false;
    private boolean isFirstTimeForMenuBrowsing = true;

    /**
     * Binding is started only by updateOrderItem when the service is null. Once connected, this
     * registers the listener and sends the update straight away.
     */
    private ServiceConnection updateOrderItemServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.
            LocalBinder localBinder = (LocalBinder) service;
            updateOrderItemsService = (UpdateOrderItemsService) localBinder.getService();
            if (updateOrderItemsService != null) {
                updateOrderItemsService.setUpdateOrderItemsListener(updateOrderItemsListener);
                Log.v(TAG, "[updateOrderItemServiceConnection]Service Ready.");
                // Re-enters updateOrderItem, which now finds the service set and builds the
                // request.
                updateOrderItem();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            updateOrderItemsService = null;
        }
    };

    /**
     * Receives dynamic price results. On success the button shows the server total. On failure it
     * raises the price error flag so that retry asks for the price again.
     */
    private final GetOrderItemPriceListener getOrderItemPriceListener = new GetOrderItemPriceListener() {
        @Override
        public void onGetOrderItemPriceSuccess(OrderTotal orderTotal) {
            // When a validation failure reset the price after this request was sent, the result is
            // dropped. The spinner is still hidden below.
            if (!isPriceReset) {
                if (orderTotal != null) {
                    // The subtotal is in thousandths and covers the whole quantity. Example:
                    // subtotal 13500 with totalQty 3 gives totalPrice 13.5 and itemPrice 4.5.
                    totalPrice = (double) orderTotal.getSubtotal() / 1000;
                    itemPrice = totalPrice/totalQty;
                    updateItemValueButton();
                } else {
                    isGetItemPriceError = true;
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            }
            // Runs on every outcome, so the spinner shown by getItemPrice is replaced by the
            // button again.
            addToOrderTextProgress.setVisibility(View.GONE);
            addOrderBtn.setVisibility(View.VISIBLE);
        }

        @Override
        public void onGetOrderItemPriceError(IncentivioException exception) {
            if (!isPriceReset) {
                isGetItemPriceError = true;
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
            addToOrderTextProgress.setVisibility(View.GONE);
            addOrderBtn.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Bound from both addOrderItem and getItemPrice. isWaitingToAddItem tells which of the two
     * started the binding, so the right call resumes.
     */
    private ServiceConnection addOrderItemServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.
            LocalBinder localBinder = (LocalBinder) service;
            addOrderItemService = (AddOrderItemService) localBinder.getService();
            if (addOrderItemService != null) {
                addOrderItemService.setAddOrderItemListener(addOrderItemListener);
                Log.v(TAG, "[addOrderItemServiceConnection]Service Ready.");
                if (isWaitingToAddItem) {
                    addOrderItem();
                } else {
                    // Uses the stored sub-item lists. getAddOrderSubItemsForPriceUpdate merges in
                    // the live tree selections.
                    getItemPrice(isEditingOrderItem, addOrderSubItems, updateOrderSubItems);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            addOrderItemService = null;
        }
    };

    /**
     * Called by the customize fragments. It records the edit flag and reprices with no lists
     * passed, so the selections are read afresh from the option trees.
     */
    private CustomizeOrderFragment.CustomizeOrderFragmentListener customizeOrderFragmentListener = isEditOrderItem -> {
        isEditingOrderItem = isEditOrderItem;
        getItemPrice(isEditingOrderItem, null, null);
    };

    /**
     * Retry repeats the step that failed. In edit mode it checks update, then group fetch, then
     * catalog fetch, and each flag is cleared when its call succeeds. Outside edit mode it repeats
     * a failed price request, or else adding the item.
     */
    private CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (which, customAlertDialogType) -> {
        // Only the retry button is handled. Any other button closes the dialog and changes no
        // state.
        switch (which) {
            case RETRY:
                Log.v(TAG, "Custom Alert Dialog retry clicked.");
                if (isEditingOrderItem) {
                    if (isUpdateOrderItemError) {
                        updateOrderItem();
                    } else if (isGetGroupItemsError) {
                        // Picks the same group endpoint as groupRetrievalServiceConnection, using
                        // the store from OrderManager.
                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isApplicationUseCachedCatalogServices()) {
                            getCachedGroupWithOptions(orderItem.getGroup().getGroupId(), OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
                        } else {
                            getGroupItems(orderItem.getGroup().getGroupId());
                        }
                    } else if (isGetCachedCatalogError) {
                        getCachedCatalogResponse();
                    }
                } else if (isGetItemPriceError) {
                    // Cleared first, so a new failure of the repeated request sets it again.
                    isGetItemPriceError = false;
                    getItemPrice(false, addOrderSubItems, updateOrderSubItems);
                } else {
                    addOrderItem();
                }
                break;
        }
    };

    private final AddOrderItemListener addOrderItemListener = new AddOrderItemListener() {
        @Override
        public void onOrderItemAddSuccess(AddOrderItemResponse orderResponse) {
            // Closes the progress dialog opened by addOrderItem before any branch runs.
            stopProgressDialog();
            Log.d(TAG, "Received Response:" + orderResponse);
            if (orderResponse != null) {
                // The first add opens the order: later adds, the cart and checkout use its id.
                OrderManager.getOrderManagerInstance().setOrderID(orderResponse.getOrderId());
                // Stores the server's item list, totals and counts in OrderManager. The cart and
                // the checkout button title in the success popup read them from there.
                OrderManager.getOrderManagerInstance().setOrderItems(orderResponse.getOrderItems());
                OrderManager.getOrderManagerInstance().setOrderTotal(orderResponse.getOrderTotal());
                OrderManager.getOrderManagerInstance().setItemsCountDetails(orderResponse.getItemsCountDetails());
                // The brand setting chooses between showing the success bottom sheet and closing
                // at once with the result extras.
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isAddItemSuccessPopupRequired()) {
                    getSelectedItemSuccessPopup(orderResponse.getOrderItems());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRAS_ADDED_ITEM_QUANTITY,horizontalNumberPicker.getValue());
                    intent.putExtra(EXTRAS_ADDED_ITEM_TITLE, detailItem.getDisplayInfo().get(0).getTitle());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
                    // This local shadows the itemPrice field. It is the item's base price only,
                    // rounded to two decimals by formatting and parsing again. Example: 4500
                    // becomes 4.5, then "4.50", then 4.5. A price of zero or less is sent as 0.0.
                    double itemPrice = 0.0;
                    if (detailItem.getPrice() > 0) {
                        double displayPrice = (double) detailItem.getPrice() / 1000;
                        NumberFormat formatter = CommonUtils.getLocale("#0.00");
                        itemPrice = Double.parseDouble(formatter.format(displayPrice));
                    }
                    String groupName = "";
                    // Takes the group name from the first returned order line with the same item
                    // id (compared without case) that has a group. It stays empty when none
                    // matches.
                    if (orderResponse.getOrderItems() != null && !orderResponse.getOrderItems().isEmpty()) {
                        for (int i = 0; i < orderResponse.getOrderItems().size(); i++) {
                            if (detailItem.getItemId().equalsIgnoreCase(orderResponse.getOrderItems().get(i).getItemId()) && orderResponse.getOrderItems().get(i).getGroup() != null) {
                                groupName = orderResponse.getOrderItems().get(i).getGroup().getGroupName();
                                break;
                            }
                        }
                    }
                    // Keeps only the last part of names that contain " - ". Example: "Lunch -
                    // Burgers" becomes "Burgers". "Combo-Meal" contains "-" but has no " - ", so
                    // the split returns it whole.
                    if (!groupName.isEmpty() && groupName.contains("-")) {
                        String[] groupNames = groupName.split(" - ");
                        groupName = groupNames[groupNames.length - 1];
                    }
                    FacebookEventManager.getInstance().logAddToCart(OrderItemDetailActivity.this, itemPrice, OrderManager.getOrderManagerInstance().getOrderID(), "USD", groupName, horizontalNumberPicker.getValue());
                }

                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                    SegmentEvents.getInstance().callProductAdd(getApplicationContext(), detailItem.getItemId(),orderResponse);
                }

                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                    HeapEvents.getInstance().callProductAdd(detailItem.getItemId(),orderResponse);
                }

                // Clears the static flag in ViewOrderCart after a successful add.
                if (ViewOrderCart.IS_RECOMMEND_ITEM_ADDED) {
                    ViewOrderCart.IS_RECOMMEND_ITEM_ADDED = false;
                }
            } else {
                Log.v(TAG, "No Response received.");
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }
        @Override
        public void onOrderItemAddError(IncentivioException exception) {
            // Shows the server's error description. Outside edit mode, with no price error
            // pending, retry calls addOrderItem again.
            stopProgressDialog();
            Log.d(TAG, "Error occurred while retrieving order: " + exception.getErrorMessage());
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(OrderItemDetailActivity.this));
        }
    };

    /**
     * Bound by getItemDetails. Once connected, it calls getItemDetails again, which now finds the
     * service.
     */
    private ServiceConnection itemDetailsServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            LocalBinder localBinder = (LocalBinder) service;
            itemDetailsService = (ItemDetailsService) localBinder.getService();
            if(itemDetailsService != null){
                getItemDetails();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            itemDetailsService = null;
        }
    };

    /**
     * Used in edit mode when the store catalog is in large-menu mode and the matched group item
     * came without option groups.
     */
    private ItemDetailsListener itemDetailsListener = new ItemDetailsListener(){

        @Override
        public void onItemDetailsSuccess(Item item) {
            stopProgressDialog();
            if(item != null){
                // updateOptionsGroup set detailItem to the matched group item before requesting
                // details, so this is that item; it is used to size the quantity picker.
                Item parentItem = detailItem;
                if(item.getOptionGroups() != null && item.getOptionGroups().size() > 0){
                    // Appends the detailed item's option groups after any inherited parent groups
                    // that updateOptionsGroup already added.
                    optionGroups.addAll(item.getOptionGroups());
                }
                // Rebuilds the tree, marks the order item's current options as selected, then
                // rebuilds the views from it. Marking must come before the views are built.
                customizeOrderGroups = getCustomizeOrderGroups(optionGroups);
                updateCustomizeOrderGroups(customizeOrderGroups, orderItem.getOptions());
                setEditOrderItemDetails(orderItem, parentItem);
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getString(R.string.failed_to_get_item_details));
            }
        }

        @Override
        public void onItemDetailsFailed(IncentivioException exception) {
            stopProgressDialog();
            Log.d(TAG, "Error occurred while get item details" + exception.getErrorMessage());
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(OrderItemDetailActivity.this));
        }
    };

    private final GroupRetrievalListener groupRetrievalListener = new GroupRetrievalListener() {
        @Override
        public void onSuccess(final GroupResponse groupResponse) {
            // The progress dialog is closed one second later, so updateOptionsGroup can build the
            // views while it is still showing. onError closes it at once.
            new Handler().postDelayed(new Runnable() {
                // Using handler with postDelayed called runnable run method

                @Override
                public void run() {
                    stopProgressDialog();
                }
            }, 1000);
            if (groupResponse != null) {
                // A non-null response clears the group error flag before the options are rebuilt.
                isGetGroupItemsError = false;
                Log.v(TAG, "Received PresetOrderConfig:" + groupResponse);
                updateOptionsGroup(groupResponse);
            } else {
                isGetGroupItemsError = true;
                Log.v(TAG, "Empty response.");
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }

        @Override
        public void onError(IncentivioException exception) {
            stopProgressDialog();
            isGetGroupItemsError = true;
            Log.v(TAG, "Exception Occurred:" + exception.getErrorMessage());
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(OrderItemDetailActivity.this));
        }
    };

    /**
     * Binding is started from getCachedGroupWithOptions or getGroupItems. The callback reads
     * orderItem, so it depends on the edit flow having set it.
     */
    private final ServiceConnection groupRetrievalServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.
            LocalBinder localBinder = (LocalBinder) service;
            groupRetrievalService = (GroupRetrievalService) localBinder.getService();
            if (groupRetrievalService != null) {
                // The brand setting chooses the endpoint again here, with the store taken from
                // OrderManager.
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isApplicationUseCachedCatalogServices()) {
                    getCachedGroupWithOptions(orderItem.getGroup().getGroupId(), OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
                } else {
                    getGroupItems(orderItem.getGroup().getGroupId());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            groupRetrievalService = null;
        }
    };

    /**
     * Fetching the store catalog is the step before the cached group fetch. Any non-null array
     * moves on to the group; the content of the array is not inspected.
     */
    private final CatalogRetrievalListener catalogRetrievalListener = new CatalogRetrievalListener() {
        @Override
        public void onSuccess(CatalogResponse[] arrayOfCatalogResponses) {
            if (arrayOfCatalogResponses != null) {
                isGetCachedCatalogError = false;
                getCachedGroupWithOptions(orderItem.getGroup().getGroupId(), selectedStore.getStoreId());
            } else {
                // Only the failure branches close the progress dialog here. On success the dialog
                // stays up into the group fetch.
                stopProgressDialog();
                isGetCachedCatalogError = true;
                Log.v(TAG, "Received empty response.");
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }

        @Override
        public void onError(IncentivioException exception) {
            stopProgressDialog();
            isGetCachedCatalogError = true;
            Log.v(TAG, "Exception Occurred:" + exception.getErrorMessage());
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(OrderItemDetailActivity.this));
        }
    };

    private final ServiceConnection catalogRetrievalServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.
            LocalBinder localBinder = (LocalBinder) service;
            catalogRetrievalService = (CatalogRetrievalService) localBinder.getService();
            if (catalogRetrievalService != null) {
                getCachedCatalogResponse();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            catalogRetrievalService = null;
        }
    };

    /**
     * On success it marks the cart as changed through the static ViewOrderCart flag and finishes
     * without setting a result. On failure it sets the update error flag that retry checks first.
     */
    private final UpdateOrderItemsListener updateOrderItemsListener = new UpdateOrderItemsListener() {
        @Override
        public void onOrderItemsUpdateSuccess(OrderUpdateItemResponse orderResponse) {
            stopProgressDialog();
            ViewOrderCart.IS_ORDER_UPDATED = true;
            isUpdateOrderItemError = false;
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                SegmentEvents.getInstance().callProductUpdated(getApplicationContext(), orderResponse);
            }
            finish();
        }
        @Override
        public void onOrderUpdateError(IncentivioException exception) {
            stopProgressDialog();
            isUpdateOrderItemError = true;
            Log.d(TAG, "Error occurred while retrieving order: " + exception.getErrorMessage());
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription(OrderItemDetailActivity.this));
        }
    };

    /**
     * Adds one centered TextView per sub-item to the success sheet. The text is "(Nx) title
     * (+price)", then a discount line, then nested options, all passed through Html.fromHtml so
     * the <br> breaks in the nested text take effect.
     */
    private void getSubItemList(ArrayList<OrderSubItem> subItemList, LinearLayout parentView) {
        for (int i = 0; i< subItemList.size(); i++) {
            OrderSubItem subItem = subItemList.get(i);
            String nameQtyText = "", additionalPriceText = "", discountText = "", subItemDescriptionText;
            // The quantity prefix appears only above 1. Example: quantity 2 gives "(2x) ".
            if (subItem.getQuantity() > 1) {
                nameQtyText = "(" + subItem.getQuantity() + "x) ";
            }
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isExtraSpaceRemovedFromSubItems()) {
                subItemDescriptionText = subItem.getDisplayInfoTitle();
            } else {
                subItemDescriptionText = "- " + subItem.getDisplayInfoTitle();
            }
            double subItemPrice = 0.0D;
            // A positive pre-discount display subtotal is used as is. Otherwise the unit price is
            // divided by 1000. Example: unit price 750 gives " (+0.75)". A result of zero or less
            // adds no price text.
            if (subItem.getItemTotal() != null && subItem.getItemTotal().getDisplayPreDiscountSubtotal() > 0) {
                subItemPrice = subItem.getItemTotal().getDisplayPreDiscountSubtotal();
            } else {
                subItemPrice = (double) subItem.getUnitPrice() / 1000;
            }
            if (subItemPrice > 0) {
                additionalPriceText = " (+" + CommonUtils.getLocale("#0.00").format(subItemPrice) + ")";
            }
            double totalLineItemDiscountAmount = 0.0D;
            // Only the first discount on the list is shown, converted from thousandths. Example:
            // 1000 gives the discount label followed by " (-1.00)".
            if (subItem.getItemDiscounts() != null && !subItem.getItemDiscounts().isEmpty()) {
                totalLineItemDiscountAmount = (double) subItem.getItemDiscounts().get(0).getAppliedDiscount() / 1000;
                String displayLineItemDiscountAmount = CommonUtils.getLocale("#0.00").format(totalLineItemDiscountAmount);
                discountText = getString(R.string.order_summery_item_options_discount_text) + " (-" + displayLineItemDiscountAmount + ")";
            }
            // Sub-items with options add their nested option lines and use the label style.
            // Sub-items without options use the short description style.
            if(subItem.getOptions() != null && subItem.getOptions().size() > 0){
                String subItemOptionsDisplayText = "";
                subItemOptionsDisplayText = getAllSubItemOptionsText(subItem.getOptions());
                TextView toppingsTitle = new TextView(getApplicationContext());
                toppingsTitle.setGravity(Gravity.CENTER);
                toppingsTitle.setEllipsize(TextUtils.TruncateAt.END);
                toppingsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.view_cart_item_toppings_text_size));
                toppingsTitle.setTextColor(getResources().getColor(R.color.success_popup_sub_item_text_color));
                CommonUtils.setTextViewStyle(OrderItemDetailActivity.this, toppingsTitle, TextViewUtils.TextViewTypes.LABELS);
                parentView.addView(toppingsTitle);
                // Titles longer than 50 characters, counting the "- " prefix when it is added, are
                // cut to 50 characters followed by "...".
                if (subItemDescriptionText.length() > 50) {
                    toppingsTitle.setText(Html.fromHtml(nameQtyText + subItemDescriptionText.substring(0, 50) + "..." + " " + additionalPriceText + getSubOptionOfferText(discountText) +  subItemOptionsDisplayText));
                } else {
                    toppingsTitle.setText(Html.fromHtml(nameQtyText + subItemDescriptionText + " " + additionalPriceText + getSubOptionOfferText(discountText) + subItemOptionsDisplayText));
                }

            } else {
                TextView toppingsTitle = new TextView(getApplicationContext());
                toppingsTitle.setGravity(Gravity.CENTER);
                toppingsTitle.setEllipsize(TextUtils.TruncateAt.END);
                toppingsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.view_cart_item_toppings_text_size));
                if (subItemDescriptionText.length() > 50) {
                    toppingsTitle.setText(Html.fromHtml(nameQtyText + subItemDescriptionText.substring(0, 50) + "..." + " " + additionalPriceText + getSubOptionOfferText(discountText)));
                } else {
                    toppingsTitle.setText(Html.fromHtml(nameQtyText + subItemDescriptionText + " " + additionalPriceText + getSubOptionOfferText(discountText)));
                }
                toppingsTitle.setTextColor(getResources().getColor(R.color.success_popup_sub_item_text_color));
                CommonUtils.setTextViewStyle(getApplicationContext(), toppingsTitle, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
                parentView.addView(toppingsTitle);
            }
        }
    }


    /**
     * Current nesting depth, shared by getAllSubItemOptionsText and getSubOptionOfferText to
     * choose indentation. It is 0 for the first level of options.
     */
    private int optionsTitleCounter = 0;
    /**
     * Builds the nested option text by recursion. Each option becomes a line that starts with
     * <br>, then 1 to 5 tabs by depth, then quantity, title, price and discount. Children are
     * written right after their parent at one level deeper. Example: option A with child B gives
     * "<br>\t A<br>\t\t B".
     */
    private String getAllSubItemOptionsText(List<OrderSubItem> orderSubItems) {
        String subItemOptionsDisplayText = "";
        for (int i = 0; i < orderSubItems.size(); i++) {
            OrderSubItem orderSubItem = orderSubItems.get(i);
            String nameQtyText = "", additionalPriceText = "", discountText = "";
            if (orderSubItem.getQuantity() > 1) {
                nameQtyText = "(" + orderSubItem.getQuantity() + "x) ";
            }
            double subItemPrice = 0.0D;
            if (orderSubItem.getItemTotal() != null && orderSubItem.getItemTotal().getDisplayPreDiscountSubtotal() > 0) {
                subItemPrice = orderSubItem.getItemTotal().getDisplayPreDiscountSubtotal();
            } else {
                subItemPrice = (double) orderSubItem.getUnitPrice() / 1000;
            }
            if (subItemPrice > 0) {
                additionalPriceText = " (+" + CommonUtils.getLocale("#0.00").format(subItemPrice) + ")";
            }

            if(orderSubItem.getItemDiscounts() != null && !orderSubItem.getItemDiscounts().isEmpty()) {
                double totalLineItemDiscountAmount = (double) orderSubItem.getItemDiscounts().get(0).getAppliedDiscount() / 1000;
                String displayLineItemDiscountAmount = CommonUtils.getLocale("#0.00").format(totalLineItemDiscountAmount);
                discountText = getString(R.string.order_summery_item_options_discount_text) + " (-" + displayLineItemDiscountAmount + ")";
            }

            if(optionsTitleCounter == 0) {
                subItemOptionsDisplayText = subItemOptionsDisplayText + "<br>" + "\t" + " " + nameQtyText + orderSubItem.getDisplayInfoTitle() + additionalPriceText + getSubOptionOfferText(discountText);
            } else if(optionsTitleCounter == 1){
                subItemOptionsDisplayText = subItemOptionsDisplayText + "<br>" + "\t\t" + " " + nameQtyText + orderSubItem.getDisplayInfoTitle() + additionalPriceText + getSubOptionOfferText(discountText);
            } else if(optionsTitleCounter == 2){
                subItemOptionsDisplayText = subItemOptionsDisplayText + "<br>" + "\t\t\t" + " " + nameQtyText + orderSubItem.getDisplayInfoTitle() + additionalPriceText + getSubOptionOfferText(discountText);
            } else if(optionsTitleCounter == 3){
                subItemOptionsDisplayText = subItemOptionsDisplayText + "<br>" + "\t\t\t\t" + " " + nameQtyText + orderSubItem.getDisplayInfoTitle() + additionalPriceText + getSubOptionOfferText(discountText);
            } else{
                subItemOptionsDisplayText = subItemOptionsDisplayText + "<br>" + "\t\t\t\t\t" + " " + nameQtyText + orderSubItem.getDisplayInfoTitle() + additionalPriceText + getSubOptionOfferText(discountText);
            }
            if(orderSubItem.getOptions() != null && !orderSubItem.getOptions().isEmpty()){
                // Saves the depth before recursing, because the nested call resets the counter to
                // 0 on return. Restoring it keeps the remaining siblings at their own indent.
                int depth = optionsTitleCounter;
                optionsTitleCounter ++;
                subItemOptionsDisplayText = subItemOptionsDisplayText + getAllSubItemOptionsText(orderSubItem.getOptions());
                optionsTitleCounter = depth;
            }
        }
        // Reset so that the next call from getSubItemList starts at the first level again.
        optionsTitleCounter = 0;
        return subItemOptionsDisplayText;
    }

    /**
     * Returns "" when there is no discount. Otherwise it returns a line break, 1 to 5 em spaces by
     * the current depth (depth 4 and deeper all get 5), and the discount text in the applied-offer
     * color.
     */
    private String getSubOptionOfferText(String discountText){
        if(discountText.isEmpty()){
            return discountText;
        } else{
            if(optionsTitleCounter == 0){
                return "<Br>" + "&emsp;" + "<font color=" + getResources().getColor(R.color.applied_offer_color) + ">- " + discountText + "</font>";
            } else if(optionsTitleCounter == 1){
                return "<Br>" + "&emsp;&emsp;" + "<font color=" + getResources().getColor(R.color.applied_offer_color) + ">- " + discountText + "</font>";
            } else if(optionsTitleCounter == 2){
                return "<Br>" + "&emsp;&emsp;&emsp;" + "<font color=" + getResources().getColor(R.color.applied_offer_color) + ">- " + discountText + "</font>";
            } else if(optionsTitleCounter == 3){
                return "<Br>" + "&emsp;&emsp;&emsp;&emsp;" + "<font color=" + getResources().getColor(R.color.applied_offer_color) + ">- " + discountText + "</font>";
            } else{
                return "<Br>" + "&emsp;&emsp;&emsp;&emsp;&emsp;" + "<font color=" + getResources().getColor(R.color.applied_offer_color) + ">- " + discountText + "</font>";
            }
        }
    }

    /**
     * When the screen was opened from the recommendation page, it returns the same result extras
     * as a normal add. Otherwise it opens the cart with the order capability flag and the selected
     * store, then closes this screen.
     */
    private void checkoutNow() {
        if (getIntent().getBooleanExtra("is_coming_from_recommendation_page", false)) {
            Intent intent = new Intent();
            intent.putExtra(EXTRAS_ADDED_ITEM_QUANTITY, horizontalNumberPicker.getValue());
            intent.putExtra(EXTRAS_ADDED_ITEM_TITLE, detailItem.getDisplayInfo().get(0).getTitle());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(OrderItemDetailActivity.this, ViewOrderCart.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("intent_extra_store_has_order_capability", isStoreHasOrderCapability);
            bundle.putParcelable("location.store", selectedStore);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Finds the first returned order line whose display title matches the item's first title,
     * ignoring case, and shows the sheet with that line's options. With a null list or no match,
     * no sheet is shown.
     */
    private void getSelectedItemSuccessPopup(List<OrderItem> orderItems) {
        String itemName = detailItem.getDisplayInfo().get(0).getTitle();
        if (orderItems != null) {
            for (OrderItem orderItem : orderItems) {
                if (orderItem.getDisplayInfoTitle().equalsIgnoreCase(itemName)) {
                    // The cast requires the options list of the order line to be an ArrayList at
                    // run time.
                    showAddItemSuccessPopup(itemName, (ArrayList<OrderSubItem>) orderItem.getOptions());
                    break;
                }
            }
        }
    }

    private void showAddItemSuccessPopup(String itemName, ArrayList<OrderSubItem> orderSubItemList) {
        bottomDialogOrderOption = new BottomSheetDialog(OrderItemDetailActivity.this);
        bottomDialogOrderOption.getWindow().getAttributes().windowAnimations = R.style.bottomDialogAnimation;
        // Posting with no delay runs after the sheet has been laid out, so its design_bottom_sheet
        // view exists and can be fully expanded.
        bottomDialogOrderOption.setOnShowListener(dialog -> new Handler().postDelayed(() -> {
            FrameLayout bottomSheet = bottomDialogOrderOption.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }, 0));
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_add_item_success, null);
        bottomDialogOrderOption.setContentView(view);

        TextView heading = view.findViewById(R.id.txt_header);
        TextView itemTitle = view.findViewById(R.id.txt_add_item_title);

        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isAddItemSuccessPopupTitleUpperCase()) {
            heading.setAllCaps(true);
            itemTitle.setAllCaps(true);
        }
        NestedScrollView itemListScrollView = view.findViewById(R.id.item_list_scroll_view);
        LinearLayout subItemListLayout = view.findViewById(R.id.item_list_view);

        MaterialButton btnCheckout = view.findViewById(R.id.btn_checkout);
        MaterialButton btnContinueShopping = view.findViewById(R.id.btn_cont_shopping);
        btnContinueShopping.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isContinueOrderingButtonEnabled()){
            btnContinueShopping.setVisibility(View.VISIBLE);
        } else {
            btnContinueShopping.setVisibility(View.GONE);
        }

        CommonUtils.setTextViewStyle(getApplicationContext(), heading, TextViewUtils.TextViewTypes.ADD_ITEM_SUCCESS_HEADER);
        CommonUtils.setTextViewStyle(getApplicationContext(), itemTitle, TextViewUtils.TextViewTypes.ADD_ITEM_SUCCESS_TITLE);
        CommonUtils.setTextViewStyle(getApplicationContext(), btnCheckout, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getApplicationContext(), btnContinueShopping, TextViewUtils.TextViewTypes.ADD_ITEM_SUCCESS_CONTINUE_ORDERING);
        // The checkout label is built from the OrderManager totals stored by the add response.
        btnCheckout.setText(CommonUtils.getFormattedText(getCheckoutTitle().toString()));
        itemTitle.setText(CommonUtils.getFormattedText(itemName));
        // A null options list hides the scroll area. An empty list keeps it visible with no rows.
        if (orderSubItemList != null) {
            getSubItemList(orderSubItemList, subItemListLayout);
            itemListScrollView.setVisibility(View.VISIBLE);
        } else {
            itemListScrollView.setVisibility(View.GONE);
        }

        // Continue shopping, dismissing the sheet and the optional auto-collapse timer all go
        // through dismissBottomDialog, which closes the screen with the result extras.
        btnContinueShopping.setOnClickListener(v -> {
            dismissBottomDialog();
        });
        btnCheckout.setOnClickListener(v -> {
            CommonUtils.vibrateTheDevice(OrderItemDetailActivity.this);
            // Dismissing here also fires the dismiss listener set below. checkoutNow then opens
            // the cart or returns the recommendation result.
            bottomDialogOrderOption.dismiss();
            checkoutNow();
        });
        bottomDialogOrderOption.setOnDismissListener(dialog -> {
            dismissBottomDialog();
        });
        bottomDialogOrderOption.show();
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSuccessPopUpAutoCollapseEnabled()) {
            new Handler().postDelayed(() -> {
                dismissBottomDialog();
            }, getResources().getInteger(R.integer.popup_dismiss_time_in_seconds));
        }
    }

    /**
     * This can be reached more than once, from the button, the dismiss listener and the timer.
     * Each call dismisses the sheet, sets the same result and calls finish.
     */
    private void dismissBottomDialog() {
        bottomDialogOrderOption.dismiss();
        Intent intent = new Intent();
        intent.putExtra(EXTRAS_ADDED_ITEM_QUANTITY,horizontalNumberPicker.getValue());
        intent.putExtra(EXTRAS_ADDED_ITEM_TITLE, detailItem.getDisplayInfo().get(0).getTitle());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds "CHECKOUT - ", then a label, then "$" and the order total with two decimals. Example
     * with custom text off, one item and a total of 12.5: the checkout string, " - 1", the
     * singular item string, then "$12.50". With custom text on and an order type other than
     * delivery, the label is a single space.
     */
    private StringBuilder getCheckoutTitle() {
        double totalPrice = 0.0;
        // Formats and parses again to round to two decimals. A total of zero or less leaves 0.0,
        // shown as "$0.00".
        if (OrderManager.getOrderManagerInstance().getDisplayTotalAmount() > 0) {
            Double displayPrice = OrderManager.getOrderManagerInstance().getDisplayTotalAmount();
            NumberFormat formatter = CommonUtils.getLocale("#0.00");
            totalPrice = Double.parseDouble(formatter.format(displayPrice));
        }
        String itemCount = null, deliveryLabelText = null;
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCheckoutScreenBottomCheckoutButtonCustomTextEnabled()) {
            // For delivery, the label comes from the app config for the current language. The
            // resource string is used when the config, its label map or the language's label is
            // missing.
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                if (appConfigResponse != null) {
                    if (appConfigResponse.getOrderTypeLabels() != null &&
                            appConfigResponse.getOrderTypeLabels().getDelivery() != null &&
                            !appConfigResponse.getOrderTypeLabels().getDelivery().isEmpty()) {
                        String orderTypeLabel = appConfigResponse.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                        if (orderTypeLabel != null && !orderTypeLabel.isEmpty()) {
                            deliveryLabelText = CommonUtils.getFormattedText(" " + orderTypeLabel + " - ");
                        } else {
                            deliveryLabelText = " " + getResources().getString(R.string.order_cart_delivery_label_text) + " - ";
                        }
                    } else {
                        deliveryLabelText = " " + getResources().getString(R.string.order_cart_delivery_label_text) + " - ";
                    }
                } else {
                    deliveryLabelText = " " + getResources().getString(R.string.order_cart_delivery_label_text) + " - ";
                }
            } else {
                deliveryLabelText = " ";
            }
        } else {
            // The singular string is used only when the count is exactly 1. Any other count, zero
            // included, gets the plural string.
            itemCount = OrderManager.getOrderManagerInstance().getTotalItemCount() == 1 ? OrderManager.getOrderManagerInstance().getTotalItemCount() + getString(R.string.item_for) : OrderManager.getOrderManagerInstance().getTotalItemCount() + getString(R.string.items_for);
        }
        StringBuilder checkOutTitle = new StringBuilder();
        checkOutTitle.append(getString(R.string.checkout).toUpperCase());
        checkOutTitle.append(" - ");
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCheckoutScreenBottomCheckoutButtonCustomTextEnabled()) {
            checkOutTitle.append(deliveryLabelText);
        } else {
            checkOutTitle.append(itemCount);
        }
        checkOutTitle.append("$").append(CommonUtils.getLocale("#0.00").format(totalPrice));
        return checkOutTitle;
    }

    /**
     * Returns to MainActivity. The clear-top and single-top flags reuse a running instance and
     * close the screens above it.
     */
    private void backToHome() {
        Intent mainIntent = new Intent(OrderItemDetailActivity.this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Finds the order line's item in the group response by exact item id and uses it as
     * detailItem. It then builds the option tree from that item, or first fetches full item
     * details for large-menu catalogs. Last, it seeds updateOrderSubItems from the order line's
     * options and prices them.
     */
    private void updateOptionsGroup(GroupResponse groupResponse) {
        // Looks up the store's catalog in the local database by the order line's catalog id. Null
        // means it is not cached, so the large-menu details fetch is skipped.
        CatalogResponse storeCatalog = DatabaseHelper.getDbHelper(getApplicationContext()).getStoreCatalog(selectedStore.getStoreId(), orderItem.getCatalogId());
        for (Item item : groupResponse.getItems()) {
            if (item.getItemId().equals(orderItem.getItemId())) {
                detailItem = item;
                setUpSpecialInfoDialog();
                if(optionGroups == null){
                    optionGroups = new ArrayList<>();
                }
                if(item.getOptionGroups() != null && item.getOptionGroups().size() > 0){
                    optionGroups.addAll(item.getOptionGroups());
                }
                List<SubGroup> subGroups = groupResponse.getOptionGroups();
                // The group's own option groups are added only when the matched item inherits
                // parent options.
                if (subGroups != null && subGroups.size() > 0 && item.isInheritParentOptions()) {
                    optionGroups.addAll(subGroups);
                }
                // Only a null option group list starts the details fetch. An empty list builds an
                // empty tree instead.
                if(storeCatalog != null && storeCatalog.getLargeMenuMode() && (item.getOptionGroups() == null)) {
                    getItemDetails();
                } else {
                    customizeOrderGroups = getCustomizeOrderGroups(optionGroups);
                    updateCustomizeOrderGroups(customizeOrderGroups, orderItem.getOptions());
                    setEditOrderItemDetails(orderItem, item);
                }
                break;
            }
        }
        // Runs even when no item in the response matched, so the price request still reflects the
        // order line's current options.
        updateOrderSubItems = setInitialOrderItems(orderItem.getOptions());
        if (updateOrderSubItems.size() > 0) {
            getItemPrice(true, addOrderSubItems, updateOrderSubItems);
        }
    }

    /**
     * Copies order sub-items into update items by recursion, keeping ids, group id, quantity and
     * nested options. It returns an empty list, never null, for null or empty input, and it needs
     * every sub-item to have a group.
     */
    private List<UpdateOrderItem> setInitialOrderItems(List<OrderSubItem> orderSubItems) {
        List<UpdateOrderItem> updateOrderItems = new ArrayList<>();
        if (orderSubItems != null && orderSubItems.size() > 0) {
            for (OrderSubItem orderSubItem : orderSubItems) {
                UpdateOrderItem updateOrderItem = new UpdateOrderItem();
                updateOrderItem.setItemId(orderSubItem.getItemId());
                updateOrderItem.setOrderItemId(orderSubItem.getOrderItemId());
                updateOrderItem.setGroupId(orderSubItem.getGroup().getGroupId());
                updateOrderItem.setQuantity(orderSubItem.getQuantity());
                updateOrderItem.setOptions(setInitialOrderItems(orderSubItem.getOptions()));
                updateOrderItems.add(updateOrderItem);
            }
        }
        return updateOrderItems;
    }

    private void showSelectionErrorDialog() {
        // The fragment's static error message names the unmet groups. When it is empty, a default
        // message built around the item title is used.
        String errorMessage = CustomizeOrderFragment.getErrorMessage();
        String sampleText = getResources().getString(R.string.order_customize_clickable_text_sample) + " " + itemTitleTextView.getText().toString();
        String finalErrorMessage = "";
        if (errorMessage != null && !errorMessage.equals("")) {
            finalErrorMessage = getResources().getString(R.string.error_message_mandatory_item_selection_not_reached_statement_begin) + errorMessage + ".";
        } else {
            finalErrorMessage = String.format(
                    getResources().getString(R.string.error_message_mandatory_item_selection_not_reached_default_statement),
                    sampleText
            );
        }
        // Runs when the user closes the error dialog, and scrolls to the invalid choice or opens
        // it.
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), (which, customAlertDialogType) -> {
            LinearLayout container = findViewById(R.id.detail_page_options_container);
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOptionGroupViewType() == IBrandProperties.OptionsGroupsViewType.TILE_VIEW) {
                // Tile view: index -1 with a non-null invalid item means the invalid choice sits
                // inside a tile's nested options, so the sheet for the parent tile is opened
                // instead of scrolling.
                int groupIndex = customizeOrderGroupsDetailPage.indexOf(CustomizeOrderFragment.getInvalidSelectionItem());
                if (groupIndex != -1 || CustomizeOrderFragment.getInvalidSelectionItem() == null) {
                    containerScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // An index of 0, or -1 when no invalid item is recorded, scrolls to
                            // the top of the options container.
                            if (groupIndex <= 0) {
                                containerScrollView.smoothScrollTo(0, container.getTop());
                            } else {
                                // Relies on the fragment layout: the container's first child is a
                                // ScrollView wrapping a LinearLayout of group rows, in the same
                                // order as customizeOrderGroupsDetailPage.
                                LinearLayout itemsView = (LinearLayout) ((ScrollView) container.getChildAt(0)).getChildAt(0);
                                LinearLayout child = (LinearLayout) itemsView.getChildAt(groupIndex);
                                containerScrollView.smoothScrollTo(0, container.getTop() + child.getTop());
                            }
                        }
                    });
                } else {
                    openNestedOptionsAsBottomSheetDialog(getInvalidSelectionParentItemTileView(CustomizeOrderFragment.getInvalidSelectionItem()));
                }
            } else {
                // List view: an index of 0 or more is a top-level group, which is scrolled to and
                // expanded.
                int groupIndex = customizeOrderGroupsDetailPage.indexOf(CustomizeOrderFragment.getInvalidSelectionItem());
                if (groupIndex >= 0) {
                    containerScrollView.post(new Runnable() {

                        @Override
                        public void run() {
                            LinearLayout itemsView = (LinearLayout) ((ScrollView) container.getChildAt(0)).getChildAt(0);
                            LinearLayout child = (LinearLayout) itemsView.getChildAt(groupIndex);
                            containerScrollView.smoothScrollTo(0, container.getTop() + child.getTop());
                            customizeOrderFragmentDetailPage.expandInvalidNode(groupIndex, false, -1);
                        }
                    });
                } else {
                    // Otherwise the invalid choice is one level down. The returned triple names
                    // the group row, the option node and the child inside that node.
                    int[] invalidScrollAbleValues = getInvalidSelectionParentItemListView(CustomizeOrderFragment.getInvalidSelectionItem());
                    if (invalidScrollAbleValues != null && invalidScrollAbleValues.length != 0) {
                        LinearLayout itemsView = (LinearLayout) ((ScrollView) container.getChildAt(0)).getChildAt(0);
                        TreeNodeWrapperView parent = (TreeNodeWrapperView) itemsView.getChildAt(invalidScrollAbleValues[0]);
                        // The offset adds up the tops of each nesting layer: the container, the
                        // group row, its items container, the option node holding the invalid
                        // choice and that node's items container. These tops are relative to
                        // their parents.
                        TreeNodeWrapperView optionNode = (TreeNodeWrapperView) parent.getNodeItemsContainer().getChildAt(invalidScrollAbleValues[2]);
                        int parentOffset = container.getTop() + parent.getTop() + parent.getNodeItemsContainer().getTop() + optionNode.getTop() + optionNode.getNodeItemsContainer().getTop();
                        int finalScrollOffset = parentOffset;
                        // When the child row exists, its top is added so that the view lands on
                        // the exact choice rather than on the top of its option node.
                        if (optionNode.getNodeItemsContainer().getChildAt(invalidScrollAbleValues[1]) != null) {
                            finalScrollOffset = parentOffset + optionNode.getNodeItemsContainer().getChildAt(invalidScrollAbleValues[1]).getTop();
                        }
                        int finalScrollOffset1 = finalScrollOffset;
                        containerScrollView.smoothScrollTo(0, finalScrollOffset1);
                        customizeOrderFragmentDetailPage.expandInvalidNode(invalidScrollAbleValues[0], false, invalidScrollAbleValues[1]);
                    }
                }
            }
        }, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, finalErrorMessage);
    }

    /**
     * Searches the detail page groups first and then the more-customization groups. It returns the
     * second-level tile whose nested options contain the invalid item, looking up to three levels
     * down, and returns the invalid item itself when no tile holds it.
     */
    private CustomizeOrderItemHolder.CustomizeOrderItem getInvalidSelectionParentItemTileView(CustomizeOrderItemHolder.CustomizeOrderItem invalidOrderSubItem) {
        for (int i = 0; i < customizeOrderGroupsDetailPage.size(); i++) {
            if (customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems != null && !customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.isEmpty()) {
                for (int j = 0; j < customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.size(); j++) {
                    if (customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered != null &&
                            !customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.isEmpty()) {
                        if (customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.contains(invalidOrderSubItem)) {
                            return customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j);
                        }
                        for (int l = 0; l < customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.size(); l++) {
                            if (customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.get(l).customizeOrderSubItems.contains(invalidOrderSubItem)) {
                                return customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j);
                            }
                            for (int o = 0; o < customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.get(l).customizeOrderSubItems.size(); o++) {
                                if (customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.get(l).customizeOrderSubItems.get(o).customizeOrderSubItems.contains(invalidOrderSubItem)) {
                                    return customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The same search repeated over the more-customization tree, for an invalid choice that
        // sits outside the detail page groups.
        for (int i = 0; i < customizeOrderGroups.size(); i++) {
            if (customizeOrderGroups.get(i).customizeOrderSubItems != null && !customizeOrderGroups.get(i).customizeOrderSubItems.isEmpty()) {
                for (int j = 0; j < customizeOrderGroups.get(i).customizeOrderSubItems.size(); j++) {
                    if (customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered != null && !customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.isEmpty()) {
                        if (customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.contains(invalidOrderSubItem)) {
                            return customizeOrderGroups.get(i).customizeOrderSubItems.get(j);
                        }
                        for (int l = 0; l < customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.size(); l++) {
                            if (customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.get(l).customizeOrderSubItems.contains(invalidOrderSubItem)) {
                                return customizeOrderGroups.get(i).customizeOrderSubItems.get(j);
                            }
                            for (int o = 0; o < customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.get(l).customizeOrderSubItems.size(); o++) {
                                if (customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered.get(l).customizeOrderSubItems.get(o).customizeOrderSubItems.contains(invalidOrderSubItem)) {
                                    return customizeOrderGroups.get(i).customizeOrderSubItems.get(j);
                                }
                            }
                        }
                    }
                }
            }
        }
        return invalidOrderSubItem;
    }

    /**
     * Returns {group index, index of the option within its parent option's list, index of that
     * parent option within the group} for the detail page, or null when it is not found there.
     */
    private int[] getInvalidSelectionParentItemListView(CustomizeOrderItemHolder.CustomizeOrderItem invalidOrderSubItem) {
        for (int i = 0; i < customizeOrderGroupsDetailPage.size(); i++) {
            if (customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems != null && !customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.isEmpty()) {
                for (int j = 0; j < customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.size(); j++) {
                    if (customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems != null && !customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems.isEmpty()) {
                        for (int l = 0; l < customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems.size(); l++) {
                            if (customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems.contains(invalidOrderSubItem)) {
                                return new int[]{i, customizeOrderGroupsDetailPage.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems.indexOf(invalidOrderSubItem), j};
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No window action bar: the screen sets its toolbar (or its own bar) itself.
        setTheme(R.style.AppThemeMaterial_NoActionBar);
        setContentView(R.layout.view_order_item_layout_material);

        // The out-of-stock list must be read before any option tree is built, because
        // getCustomizeOrderGroups checks it.
        outOfStockResponse = IncentivioAplication.getIncentivioAplicationInstance().getOutOfStockResponse();
        isStoreHasOrderCapability = getIntent().getBooleanExtra("intent_extra_store_has_order_capability", false);
        String selectedItemId = getIntent().getStringExtra("intent_extra_store_selected_item_id");
        if (getIntent().hasExtra("is_menu_browsing")) {
            isMenuBrowsing = getIntent().getBooleanExtra("is_menu_browsing", false);
        }
        // The item held by OrderManager is used only when its id matches the intent's item id,
        // ignoring case. Otherwise detailItem stays null.
        Item selectedItem = OrderManager.getOrderManagerInstance().getSelectedItem();
        if (selectedItem != null && selectedItem.getItemId().equalsIgnoreCase(selectedItemId)) {
            detailItem = selectedItem;
            List<DisplayInfo> displayInfoList = selectedItem.getDisplayInfo();
            if (displayInfoList != null && !displayInfoList.isEmpty() && displayInfoList.get(0) != null) {
                DisplayInfo displayInfo = displayInfoList.get(0);
                setTitle(displayInfo.getTitle());
            }
        }
        groupID = getIntent().getStringExtra("intent_extra_store_selected_group_id");
        selectedStore = OrderManager.getOrderManagerInstance().getSelectedStore();
        if (detailItem != null) {
            if (optionGroups == null) {
                optionGroups = new ArrayList<>();
            }
            if (detailItem.getOptionGroups() != null && detailItem.getOptionGroups().size() > 0) {
                optionGroups.addAll(detailItem.getOptionGroups());
            }
            itemID = detailItem.getItemId();
        }

        // Parent group options passed in the intent are appended only for an inheriting item.
        // optionGroups is never null at this point, because this branch requires detailItem.
        List<SubGroup> parentSubGroup = getIntent().getParcelableArrayListExtra("intent_extra_store_selected_group_item_options");
        if (parentSubGroup != null && parentSubGroup.size() > 0 && detailItem != null && detailItem.isInheritParentOptions()) {
            optionGroups.addAll(parentSubGroup);
        }
        // An order line in the intent switches to edit mode. Its item and group ids replace the
        // ones used by price requests.
        orderItem = getIntent().getParcelableExtra("intent_extra_store_edit_order_item");
        if (orderItem != null) {
            isEditingOrderItem = true;
            itemID = orderItem.getItemId();
            groupID = orderItem.getGroup().getGroupId();
        }
        // Reads detailItem, so in edit mode, where detailItem is still null here, no icons are
        // shown.
        setViewIconUI();
        containerScrollView = findViewById(R.id.item_detail_view);
        itemTitleTextView = findViewById(R.id.item_title);
        CommonUtils.setTextViewStyle(getApplicationContext(), itemTitleTextView, TextViewUtils.TextViewTypes.TITLE_ALTERNATE);
        itemTitleTextView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
        setUpSpecialInfoDialog();
        moreCustomizationOptionsContainerLayout = findViewById(R.id.more_customization_options_container);
        moreCustomizationOptionsIndicatorImageView = findViewById(R.id.more_customization_options_indicator);
        moreCustomizationOptionsTextView = findViewById(R.id.more_customization_options_text);
        CommonUtils.setTextViewStyle(getApplicationContext(), moreCustomizationOptionsTextView, TextViewUtils.TextViewTypes.MORE_CUSTOMIZATION_TEXT);
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isItemCustomizeOptionsHeadersUpperCase()) {
            moreCustomizationOptionsTextView.setAllCaps(true);
        }

        LinearLayout moreCustomizationOptionsParentContainer = findViewById(R.id.more_customization_options);
        // Toggles the more-customization area. On expand, it waits 200 ms for layout, then scrolls
        // by a third of the scroll view height when the header's screen Y plus that third passes
        // the height. Example: height 1200, header at 900: 1200 < 900 + 400, so it scrolls down
        // 400.
        moreCustomizationOptionsContainerLayout.setOnClickListener((View v) -> {
            if (moreCustomizationOptionsParentContainer.getVisibility() == View.GONE) {
                moreCustomizationOptionsParentContainer.setVisibility(View.VISIBLE);
                moreCustomizationOptionsIndicatorImageView.setImageResource(R.drawable.ic_indicator_minus);
                new Handler().postDelayed(() -> {
                    int scrollViewHeight = containerScrollView.getHeight();
                    int[] scrollViewLoc = new int[2];
                    moreCustomizationOptionsContainerLayout.getLocationOnScreen(scrollViewLoc);
                    int viewStartPointY = scrollViewLoc[1];
                    int scrollOffsizeBy = scrollViewHeight / 3;
                    if (scrollViewHeight < (viewStartPointY + scrollOffsizeBy)) {
                        containerScrollView.post(() -> containerScrollView.smoothScrollTo(0, containerScrollView.getScrollY() + scrollOffsizeBy));
                    }
                }, 200);
            } else {
                moreCustomizationOptionsParentContainer.setVisibility(View.GONE);
                moreCustomizationOptionsIndicatorImageView.setImageResource(R.drawable.ic_indicator_plus);
            }
        });

        itemDescriptionTextView = findViewById(R.id.item_long_description);
        CommonUtils.setTextViewStyle(getApplicationContext(), itemDescriptionTextView, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);
        horizontalNumberPickerLayout = findViewById(R.id.item_quantity_picker_layout);
        if(!AppConfigs.hideQtyPicker()) {
            horizontalNumberPickerLayout.setVisibility(View.VISIBLE);
        } else {
            horizontalNumberPickerLayout.setVisibility(View.GONE);
        }
        horizontalNumberPicker = findViewById(R.id.item_quantity_picker);
        // Quantity changes are ignored in browse mode. In dynamic mode the total is scaled from
        // the last per-unit price without a new request. Example: itemPrice 4.5 at quantity 3
        // gives 13.5.
        horizontalNumberPicker.setListener((view, value) -> {
            if (!isMenuBrowsing) {
                totalQty = value;
                if (isDynamicPriceEnabled()) {
                    totalPrice = itemPrice * totalQty;
                }
                updateItemValueButton();
            }
        });
        // The starting quantity comes from the intent when present, otherwise 1. The minimum is 1.
        horizontalNumberPicker.setMinValue(1);
        if (getIntent().hasExtra("intent_extra_order_item_quantity")) {
            horizontalNumberPicker.setValue(getIntent().getIntExtra("intent_extra_order_item_quantity", 1));
        } else {
            horizontalNumberPicker.setValue(1);
        }
        imageSliderViewPager = findViewById(R.id.view_item_layout_image_pager);
        imageSliderCirclePageIndicator = findViewById(R.id.view_item_layout_image_swipe_indicator);
        imageSliderViewPager.setContentDescription(getString(R.string.accessibility_detail_item_page_view));
        addOrderBtn = findViewById(R.id.btn_add_order);
        FrameLayout addOrderButtonFrameView = findViewById(R.id.add_order_button_frame_view);
        LinearLayout specialInstructionLayout = findViewById(R.id.special_instructions_layout);

        // Sets the accessibility order: the button frame is read after the instructions field when
        // it is shown, otherwise after the customize view.
        if(AppConfigs.showItemInstructions()) {
            specialInstructionLayout.setVisibility(View.VISIBLE);
            setAccessibilityAfter(addOrderButtonFrameView, R.id.special_instructions_edittext);
        } else {
            specialInstructionLayout.setVisibility(View.GONE);
            setAccessibilityAfter(addOrderButtonFrameView, R.id.customize_order);
        }

        TextView specialInstructionTitle = findViewById(R.id.special_instructions_title);
        CommonUtils.setTextViewStyle(getApplicationContext(), specialInstructionTitle, TextViewUtils.TextViewTypes.SPECIAL_INSTRUCTIONS_TITLE);
        specialInstructionEditText = findViewById(R.id.special_instructions_edittext);
        CommonUtils.setTextViewStyle(getApplicationContext(), specialInstructionEditText, TextViewUtils.TextViewTypes.SPECIAL_INFO_EDIT_TEXT);
        // The instruction length limit is applied only when the configured value is positive.
        int customizationCharLength = AppConfigs.customizationChars();
        if(customizationCharLength > 0) {
            specialInstructionEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(customizationCharLength)});
        }
        TextView specialInstructionUndernNeathTextView = findViewById(R.id.special_instructions_underneath_text);
        CommonUtils.setTextViewStyle(getApplicationContext(), specialInstructionUndernNeathTextView, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSpecialInstructionNoteShow()) {
            specialInstructionUndernNeathTextView.setVisibility(View.VISIBLE);
        } else {
            specialInstructionUndernNeathTextView.setVisibility(View.GONE);
        }
        TextView specialInstructionNoteTextView = findViewById(R.id.special_instructions_note_text);
        CommonUtils.setTextViewStyle(getApplicationContext(), specialInstructionNoteTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().showAdditionalNoteInSpecialInstructions()) {
            specialInstructionNoteTextView.setVisibility(View.VISIBLE);
        }
        loadingLinearLayout = findViewById(R.id.view_item_loading_layout);
        imageFrame = findViewById(R.id.item_detail_frame_layout);
        defaultImage = findViewById(R.id.image_default);
        imageSliderLayout = findViewById(R.id.order_item_detail_image_slider_layout);
        // The add button gets a handler only when the store can take orders or an item is being
        // edited, and the screen is not in browse mode. Otherwise its frame is hidden.
        if ((isStoreHasOrderCapability || isEditingOrderItem) && !isMenuBrowsing) {
            addOrderBtn.setOnClickListener(v -> {
                CommonUtils.vibrateTheDevice(getApplicationContext());
                // Both option trees must pass validation: the more-customization tree, then the
                // detail page tree. Either failure shows the same error dialog.
                if (isOptionGroupsAreValidated()) {
                    if (isOptionGroupsAreValidatedForItemDetail()) {
                        if (isEditingOrderItem) {
                            updateOrderItem();
                        } else {
                            addOrderItem();
                        }
                    } else {
                        showSelectionErrorDialog();
                    }
                } else {
                    showSelectionErrorDialog();
                }
            });
        } else {
            addOrderButtonFrameView.setVisibility(View.GONE);
        }

        // Browse mode shows the frame again behind a disabling overlay, with no click handler, and
        // caps the quantity at 1.
        if (isMenuBrowsing) {
            findViewById(R.id.view_disable_order_button).setVisibility(View.VISIBLE);
            specialInstructionLayout.setVisibility(View.GONE);
            addOrderButtonFrameView.setVisibility(View.VISIBLE);
            horizontalNumberPicker.setMaxValue(1);
        }

        // Edit path: shows the order line's own data at once, then fetches its group. Cached
        // services need the store catalog stored locally first; otherwise the group is fetched
        // directly.
        if (isEditingOrderItem) {
            setEditOrderItemDetails(orderItem, null);
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isApplicationUseCachedCatalogServices()) {
                if (DatabaseHelper.getDbHelper(getApplicationContext()).hasStoreCatalog(selectedStore.getStoreId())) {
                    getCachedGroupWithOptions(orderItem.getGroup().getGroupId(), selectedStore.getStoreId());
                } else {
                    getCachedCatalogResponse();
                }
            } else {
                getGroupItems(orderItem.getGroup().getGroupId());
            }
        } else {
            // New item path: builds the whole screen from detailItem without waiting for a
            // request.
            setItemDetails(detailItem);
        }

        // Must be assigned before getItemPrice below, which shows it while a dynamic price request
        // runs.
        addToOrderTextProgress = findViewById(R.id.view_order_add_to_order_progress);

        CommonUtils.setTextViewStyle(OrderItemDetailActivity.this, addOrderBtn, TextViewUtils.TextViewTypes.BUTTON);
        // Replaces the priced label written by setItemDetails with plain text. getItemPrice below
        // writes a priced label again.
        if (isEditingOrderItem) {
            addOrderBtn.setText(CommonUtils.getFormattedText
                    (getResources().getString(R.string.view_order_add_to_order_text)));
        } else {
            addOrderBtn.setText(CommonUtils.getFormattedText(getResources().getString(R.string.view_order_add_to_order_text_value)));
        }
        getItemPrice(isEditingOrderItem, addOrderSubItems, updateOrderSubItems);
    }

    /**
     * With an image, the screen uses the translucent material theme, draws under the status bar
     * and uses the toolbar. Without one, the app bar is hidden and the custom action bar is shown
     * instead.
     */
    private void setupViews(boolean isMaterial) {
        if (isMaterial) {
            setTheme(R.style.AppThemeMaterialTranslucentStatus);
            findViewById(R.id.store_detail_main_coordinator_layout).setFitsSystemWindows(true);
            changeStatusBarView();
            setupMaterialActionBar();
        } else {
            View actionBarView = findViewById(R.id.action_bar_view);
            AppBarLayout appBarLayout = findViewById(R.id.appbar_item_details);
            appBarLayout.setVisibility(View.GONE);
            actionBarView.setVisibility(View.VISIBLE);
            setupCustomActionBar();
        }
    }

    private void setupMaterialActionBar() {
        Toolbar mActionBarToolbar = findViewById(R.id.toolbar_item_details);
        setSupportActionBar(mActionBarToolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            mActionBarToolbar.setTitle("");
            actionBar.setTitle("");
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(OrderItemDetailActivity.this, R.drawable.nav_back));
        }
    }

    private void changeStatusBarView() {
        // Lays the content out under the status bar, clears the translucent flag and makes the bar
        // transparent, so the image shows through it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setWindowFlag(OrderItemDetailActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Sets or clears the given bits in the window flags. Example: flags 0b0110 with bits 0b0100
     * and on false gives 0b0010.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Shows up to five icons whose image sources are stored under the extended attribute keys
     * ViewItemIcon1 to ViewItemIcon5, loaded with Glide. Each key is checked on its own, so any
     * subset can appear.
     */
    private void setViewIconUI() {
        if (detailItem != null && detailItem.getExtendedAttributes() != null && !detailItem.getExtendedAttributes().isEmpty()) {
            if (detailItem.getExtendedAttributes().containsKey("ViewItemIcon1")) {
                findViewById(R.id.ll_view_item_icon_1).setVisibility(View.VISIBLE);
                Glide.with(this).load(detailItem.getExtendedAttributes().get("ViewItemIcon1")).into((ImageView) findViewById(R.id.iv_view_item_icon_1));
            }
            if (detailItem.getExtendedAttributes().containsKey("ViewItemIcon2")) {
                findViewById(R.id.ll_view_item_icon_2).setVisibility(View.VISIBLE);
                Glide.with(this).load(detailItem.getExtendedAttributes().get("ViewItemIcon2")).into((ImageView) findViewById(R.id.iv_view_item_icon_2));
            }
            if (detailItem.getExtendedAttributes().containsKey("ViewItemIcon3")) {
                findViewById(R.id.ll_view_item_icon_3).setVisibility(View.VISIBLE);
                Glide.with(this).load(detailItem.getExtendedAttributes().get("ViewItemIcon3")).into((ImageView) findViewById(R.id.iv_view_item_icon_3));
            }
            if (detailItem.getExtendedAttributes().containsKey("ViewItemIcon4")) {
                findViewById(R.id.ll_view_item_icon_4).setVisibility(View.VISIBLE);
                Glide.with(this).load(detailItem.getExtendedAttributes().get("ViewItemIcon4")).into((ImageView) findViewById(R.id.iv_view_item_icon_4));
            }
            if (detailItem.getExtendedAttributes().containsKey("ViewItemIcon5")) {
                findViewById(R.id.ll_view_item_icon_5).setVisibility(View.VISIBLE);
                Glide.with(this).load(detailItem.getExtendedAttributes().get("ViewItemIcon5")).into((ImageView) findViewById(R.id.iv_view_item_icon_5));
            }
        }
    }

    private void setAccessibilityAfter(View view, int id) {
        if (view != null) {
            view.setAccessibilityTraversalAfter(id);
        }
    }

    /**
     * Looks up a brand-chosen extended attribute, suffixed with "_" and the lower-case language
     * code when the language is not the default. Example: key "info" with language "FR" becomes
     * "info_fr". When present, it shows a title that opens the attribute's value in
     * SpecialInfoFragment.
     */
    private void setUpSpecialInfoDialog() {
        String attributeKey = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getItemDetailSpecialInfoAttributeKey();
        String languageCode = IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode();
        if (!languageCode.equalsIgnoreCase(IncentivioAplication.getIncentivioAplicationInstance().getDefaultLanguageCode())) {
            attributeKey = attributeKey + "_" + languageCode.toLowerCase();
        }
        if (attributeKey != null && detailItem != null && detailItem.getExtendedAttributes() != null && detailItem.getExtendedAttributes().containsKey(attributeKey)) {
            TextView specialInfoTitle = findViewById(R.id.special_info_title);
            specialInfoTitle.setVisibility(View.VISIBLE);
            CommonUtils.setTextViewStyle(getApplicationContext(), specialInfoTitle, TextViewUtils.TextViewTypes.TITLE);
            // attributeKey is reassigned above, so the lambda needs this separate, effectively
            // final copy.
            String selectedInfoImageUrl = attributeKey;
            specialInfoTitle.setOnClickListener(v -> {
                openSpecialInfoFragment(detailItem.getExtendedAttributes().get(selectedInfoImageUrl));
            });
        }
    }

    /**
     * Builds the more-customization tree if needed and marks each top-level group as a root node
     * before validating it.
     */
    private boolean isOptionGroupsAreValidated() {
        if (customizeOrderGroups == null) {
            customizeOrderGroups = getCustomizeOrderGroups(optionGroups);
        }
        if (customizeOrderGroups.size() > 0) {
            for (CustomizeOrderItemHolder.CustomizeOrderItem customizeOrderItem : customizeOrderGroups) {
                customizeOrderItem.treeViewType = CustomizeOrderItemHolder.CustomizeTreeViewType.VIEW_TYPE_ROOT;
            }
        }
        return CustomizeOrderFragment.isValidSelections(this, customizeOrderGroups, false);
    }

    private boolean isOptionGroupsAreValidatedForItemDetail() {
        if (customizeOrderGroups != null && customizeOrderGroups.size() > 0) {
            for (CustomizeOrderItemHolder.CustomizeOrderItem customizeOrderItem : customizeOrderGroups) {
                customizeOrderItem.treeViewType = CustomizeOrderItemHolder.CustomizeTreeViewType.VIEW_TYPE_ROOT;
            }
        }
        // Validates the detail page groups. A null or empty list is passed as is to the fragment's
        // check.
        return CustomizeOrderFragment.isValidSelections(this, customizeOrderGroupsDetailPage, false);
    }

    /**
     * Splits the groups first, then shows the inline fragment only when some groups belong on the
     * detail page. Its listener reprices whenever a selection changes.
     */
    private void replaceDetailPageCustomizeOptionsView() {
        getDetailPageOptions();
        if (isDetailPageOptionsAvailable()) {
            customizeOrderFragmentDetailPage = new CustomizeOrderFragment();
            customizeOrderFragmentDetailPage.setCustomizeOrderFragmentListener(customizeOrderFragmentListener);
            customizeOrderFragmentDetailPage.setIsEditMode(isEditingOrderItem);
            customizeOrderFragmentDetailPage.setDialogMode(false);
            customizeOrderFragmentDetailPage.setTileViewEnabled(IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOptionGroupViewType() == IBrandProperties.OptionsGroupsViewType.TILE_VIEW);
            customizeOrderFragmentDetailPage.setCustomizeOrderGroups(customizeOrderGroupsDetailPage);
            findViewById(R.id.detail_page_options_container).setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_options_container, customizeOrderFragmentDetailPage, "customize_order_fragment_tag").commit();
        }
    }

    /**
     * Shows the more-customization fragment when there are option groups, at least one of them is
     * not flagged for the detail screen, and the detail page does not already hold as many groups
     * as optionGroups. Its listener is null.
     */
    private void replaceDetailPageMoreCustomizeOptionsView() {
        if (optionGroups != null && optionGroups.size() > 0 && isCustomizeOptionsAvailable() && (customizeOrderGroupsDetailPage == null || customizeOrderGroupsDetailPage.size() != optionGroups.size())) {
            if (customizeOrderGroups == null) {
                customizeOrderGroups = getCustomizeOrderGroups(optionGroups);
            }
            CustomizeOrderFragment customizeOrderFragment = new CustomizeOrderFragment();
            customizeOrderFragment.setCustomizeOrderFragmentListener(null);
            customizeOrderFragment.setIsEditMode(false);
            customizeOrderFragment.setDialogMode(false);
            customizeOrderFragment.setTileViewEnabled(IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOptionGroupViewType() == IBrandProperties.OptionsGroupsViewType.TILE_VIEW);
            customizeOrderFragment.setCustomizeOrderGroups(customizeOrderGroups);
            getSupportFragmentManager().beginTransaction().replace(R.id.more_customization_options, customizeOrderFragment, "customize_order_fragment_tag").commit();
            // When no groups are shown inline, the header gets the general customize text instead.
            if (moreCustomizationOptionsContainerLayout.getVisibility() == View.GONE) {
                moreCustomizationOptionsContainerLayout.setVisibility(View.VISIBLE);
                if (!isDetailPageOptionsAvailable()) {
                    moreCustomizationOptionsTextView.setText(R.string.order_customize_text);
                }
            }
        }
    }

    /**
     * Every caller here uses the returned fragment only to read selections through
     * getAddOrderSubItems or getUpdateOrderSubItems. It is never attached.
     */
    private CustomizeOrderFragment getCustomizeOrderFragment() {
        CustomizeOrderFragment customizeOrderFragment = new CustomizeOrderFragment();
        customizeOrderFragment.setCustomizeOrderFragmentListener(customizeOrderFragmentListener);
        customizeOrderFragment.setIsEditMode(isEditingOrderItem);
        customizeOrderFragment.setDialogMode(true);
        customizeOrderFragment.setTileViewEnabled(false);
        customizeOrderFragment.setCustomizeOrderGroups(customizeOrderGroups);
        return customizeOrderFragment;
    }

    /**
     * Opens a tile's nested options as a cancellable sheet, showing its filtered sub-items. It
     * does nothing outside tile view.
     */
    public void openNestedOptionsAsBottomSheetDialog(CustomizeOrderItemHolder.CustomizeOrderItem menuItem) {
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOptionGroupViewType() == IBrandProperties.OptionsGroupsViewType.TILE_VIEW) {
            FragmentManager manager = getSupportFragmentManager();
            CustomizeOrderFragment customizeOrderOptionsFragment = new CustomizeOrderFragment();
            customizeOrderOptionsFragment.setCustomizeOrderFragmentListener(customizeOrderFragmentListener);
            customizeOrderOptionsFragment.setIsEditMode(isEditingOrderItem);
            customizeOrderOptionsFragment.setDialogMode(true);
            customizeOrderOptionsFragment.setAutoExpandDisabled(!IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCustomizedOrderItemsAutoExpandEnabled());
            customizeOrderOptionsFragment.setCancelable(true);
            customizeOrderOptionsFragment.setTileViewEnabled(false);
            customizeOrderOptionsFragment.setCustomizeOrderGroups(menuItem.customizeOrderSubItemsFiltered);
            customizeOrderOptionsFragment.show(manager, "customize_order_fragment_tag");
        }
    }

    private boolean isDetailPageOptionsAvailable() {
        return (customizeOrderGroupsDetailPage != null && customizeOrderGroupsDetailPage.size() > 0);
    }

    /**
     * True when any nested group of the tile needs exactly one choice. Example: min 1 and max 3
     * gives true; min 2 gives false.
     */
    private boolean hasMandatoryOptions(CustomizeOrderItemHolder.CustomizeOrderItem item) {
        if (item.customizeOrderSubItemsFiltered != null && !item.customizeOrderSubItemsFiltered.isEmpty()) {
            for (CustomizeOrderItemHolder.CustomizeOrderItem item1 : item.customizeOrderSubItemsFiltered) {
                if (item1.minItemSelections == 1 && item1.maxItemSelections >= 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * itemPosition is either the multi-select sentinel or an index into
     * item.customizeOrderSubItems. Removing a choice whose nested options include a required group
     * opens those options instead of repricing. Any other change reprices with the inline
     * selections merged with the rest.
     */
    public void optionItemSelected(CustomizeOrderItemHolder.CustomizeOrderItem item, int itemPosition, boolean removeItem) {
        if (isDetailPageOptionsAvailable() && customizeOrderFragmentDetailPage != null) {
            List<AddOrderItem> addOrderItems = customizeOrderFragmentDetailPage.getAddOrderSubItems(customizeOrderGroupsDetailPage);
            List<UpdateOrderItem> updateOrderItems = customizeOrderFragmentDetailPage.getUpdateOrderSubItems(customizeOrderGroupsDetailPage);
            if (!isEditingOrderItem) {
                // Adds the more-customization selections saved by the last add request to the
                // inline ones.
                if (addOrderSubItems != null && addOrderSubItems.size() > 0) {
                    addOrderItems.addAll(addOrderSubItems);
                }
                if (itemPosition == CustomizeOrderItemHolder.CustomizeOrderItem.SELECTION_TYPE_MULTI) {
                    if (item.customizeOrderSubItemsFiltered == null) {
                        getItemPrice(false, addOrderItems, updateOrderItems);
                    } else if (item.itemSelected && removeItem) {
                        if (hasMandatoryOptions(item)) {
                            openNestedOptionsAsBottomSheetDialog(item);
                        } else {
                            getItemPrice(false, addOrderItems, updateOrderItems);
                        }
                    } else {
                        getItemPrice(false, addOrderItems, updateOrderItems);
                    }
                } else {
                    if (item.customizeOrderSubItems.get(itemPosition).customizeOrderSubItemsFiltered == null) {
                        getItemPrice(false, addOrderItems, updateOrderItems);
                    } else if (removeItem) {
                        if (item.customizeOrderSubItems.get(itemPosition).itemSelected && hasMandatoryOptions(item.customizeOrderSubItems.get(itemPosition))) {
                            openNestedOptionsAsBottomSheetDialog(item.customizeOrderSubItems.get(itemPosition));
                        } else {
                            getItemPrice(false, addOrderItems, updateOrderItems);
                        }
                    } else {
                        getItemPrice(false, addOrderItems, updateOrderItems);
                    }
                }
            } else {
                // On the first edit-mode call, entries also present in the inline selections (same
                // group and item id, ignoring case) are dropped from updateOrderSubItems, so they
                // are not counted twice. No price request is sent on this call.
                if (isFirstTime) {
                    List<UpdateOrderItem> temp = new ArrayList<>(updateOrderSubItems);
                    updateOrderSubItems.clear();
                    for (int i = 0; i < temp.size(); i++) {
                        boolean isAvailable = false;
                        for (int j = 0; j < updateOrderItems.size(); j++) {
                            if (temp.get(i).getGroupId().equalsIgnoreCase(updateOrderItems.get(j).getGroupId()) &&
                                    temp.get(i).getItemId().equalsIgnoreCase(updateOrderItems.get(j).getItemId())) {
                                isAvailable = true;
                            }
                        }
                        if (!isAvailable) {
                            updateOrderSubItems.add(temp.get(i));
                        }
                    }
                } else {
                    if (itemPosition == CustomizeOrderItemHolder.CustomizeOrderItem.SELECTION_TYPE_MULTI) {
                        if (item.customizeOrderSubItemsFiltered == null) {
                            getItemPrice(true, addOrderItems, updateOrderItems);
                        } else if (item.itemSelected && removeItem) {
                            if (hasMandatoryOptions(item)) {
                                openNestedOptionsAsBottomSheetDialog(item);
                            } else {
                                getItemPrice(true, addOrderItems, updateOrderItems);
                            }
                        } else {
                            getItemPrice(true, addOrderItems, updateOrderItems);
                        }
                    } else if (item.customizeOrderSubItems.get(itemPosition).customizeOrderSubItemsFiltered == null && removeItem) {
                        getItemPrice(true, addOrderItems, updateOrderItems);
                    } else if (removeItem) {
                        if (hasMandatoryOptions(item.customizeOrderSubItems.get(itemPosition))) {
                            openNestedOptionsAsBottomSheetDialog(item.customizeOrderSubItems.get(itemPosition));
                        } else {
                            getItemPrice(true, addOrderItems, updateOrderItems);
                        }
                    } else {
                        getItemPrice(true, addOrderItems, updateOrderItems);
                    }
                }
            }
            // Cleared after any call that found inline options, so pruning runs only once.
            isFirstTime = false;
        } else if (!isDetailPageOptionsAvailable() && customizeOrderFragmentDetailPage == null) {
            CustomizeOrderFragment customizeOrderFragment = getCustomizeOrderFragment();
            List<AddOrderItem> addOrderItems = customizeOrderFragment.getAddOrderSubItems(customizeOrderGroups);
            List<UpdateOrderItem> updateOrderItems = customizeOrderFragment.getUpdateOrderSubItems(customizeOrderGroups);
            getItemPrice(isEditingOrderItem, addOrderItems, updateOrderItems);
        }
    }

    /**
     * Runs only once, while the inline list is still null. In tile view, each item's nested groups
     * are moved into customizeOrderSubItemsFiltered and cleared from customizeOrderSubItems, so
     * they open in a sheet instead of inline.
     */
    private void getDetailPageOptions() {
        if (customizeOrderGroupsDetailPage == null && optionGroups != null && optionGroups.size() > 0) {
            if (customizeOrderGroups == null) {
                customizeOrderGroups = getCustomizeOrderGroups(optionGroups);
            }
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().getOptionGroupViewType() == IBrandProperties.OptionsGroupsViewType.TILE_VIEW && !customizeOrderGroups.isEmpty()) {
                for (int i = 0; i < customizeOrderGroups.size(); i++) {
                    if (customizeOrderGroups.get(i).customizeOrderSubItems != null && !customizeOrderGroups.get(i).customizeOrderSubItems.isEmpty()) {
                        for (int j = 0; j < customizeOrderGroups.get(i).customizeOrderSubItems.size(); j++) {
                            if (customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems != null && !customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems.isEmpty()) {
                                customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItemsFiltered = new ArrayList<>(customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems);
                                customizeOrderGroups.get(i).customizeOrderSubItems.get(j).customizeOrderSubItems.clear();
                            }
                        }
                    }
                }
            }
            customizeOrderGroupsDetailPage = new ArrayList<>();
            for (CustomizeOrderItemHolder.CustomizeOrderItem customizeOrderItem : customizeOrderGroups) {
                // A group goes inline when it needs at least one choice, or when its
                // display_in_item_detail_screen attribute is "true", ignoring case.
                if (customizeOrderItem.minItemSelections > 0) {
                    customizeOrderGroupsDetailPage.add(customizeOrderItem);
                } else if (customizeOrderItem.extendedAttributes != null &&
                        customizeOrderItem.extendedAttributes.size() > 0 &&
                        customizeOrderItem.extendedAttributes.containsKey("display_in_item_detail_screen") &&
                        customizeOrderItem.extendedAttributes.get("display_in_item_detail_screen") != null &&
                        customizeOrderItem.extendedAttributes.get("display_in_item_detail_screen").equalsIgnoreCase("true")) {
                    customizeOrderGroupsDetailPage.add(customizeOrderItem);
                }
            }
            // Removed from the more-customization list, so each group appears in only one of the
            // two lists.
            for (CustomizeOrderItemHolder.CustomizeOrderItem customizeOrderItem : customizeOrderGroupsDetailPage) {
                customizeOrderGroups.remove(customizeOrderItem);
            }
        }
    }

    /**
     * Builds a throwaway tree and returns true as soon as one group lacks the detail-screen flag.
     * Building it also sorts optionGroups in place.
     */
    private boolean isCustomizeOptionsAvailable() {
        if (optionGroups != null && optionGroups.size() > 0) {
            List<CustomizeOrderItemHolder.CustomizeOrderItem> customItems = getCustomizeOrderGroups(optionGroups);
            for (CustomizeOrderItemHolder.CustomizeOrderItem customizeOrderItem : customItems) {
                if (customizeOrderItem.extendedAttributes != null &&
                        customizeOrderItem.extendedAttributes.size() > 0 &&
                        customizeOrderItem.extendedAttributes.containsKey("display_in_item_detail_screen") &&
                        customizeOrderItem.extendedAttributes.get("display_in_item_detail_screen") != null &&
                        customizeOrderItem.extendedAttributes.get("display_in_item_detail_screen").equalsIgnoreCase("true")) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    private void openSpecialInfoFragment(String selectedInfoImageUrl) {
        FragmentManager manager = getSupportFragmentManager();
        SpecialInfoFragment specialInfoFragment = new SpecialInfoFragment();
        specialInfoFragment.setSelectedInfoImageUrl(selectedInfoImageUrl);
        specialInfoFragment.show(manager, "special_info_tag");
    }

    /**
     * Clears the price error first, so that a retry after an add failure repeats the add. Without
     * a bound service, it binds and marks the add as pending for the connection callback.
     */
    private void addOrderItem() {
        isGetItemPriceError = false;
        if (CommonUtils.isConnectionAvailable(this)) {
            if (addOrderItemService != null) {
                try {
                    addOrderItemService.setAddOrderItemListener(addOrderItemListener);
                    String orderId = OrderManager.getOrderManagerInstance().getOrderID();
                    AddOrderItemRequest itemRequest = new AddOrderItemRequest();
                    itemRequest.setItemType(ItemType.ITEM);
                    itemRequest.setGroupId(groupID);
                    itemRequest.setQuantity(horizontalNumberPicker.getValue());
                    itemRequest.setItemId(detailItem.getItemId());
                    itemRequest.setOrderItemId(detailItem.getOrderItemId());
                    itemRequest.setSku(detailItem.getSku());
                    itemRequest.setUpc(detailItem.getUpc());
                    itemRequest.setCatalogId(detailItem.getCatalogId());
                    itemRequest.setBrandId(detailItem.getBrandId());
                    // The more-customization selection is read afresh on each add. Detail-page
                    // selections are placed ahead of it in the request.
                    addOrderSubItems = getCustomizeOrderFragment().getAddOrderSubItems(customizeOrderGroups);
                    if (isDetailPageOptionsAvailable()) {
                        // Inline selections come first in the request, followed by the
                        // more-customization ones.
                        List<AddOrderItem> detailPageOptions = customizeOrderFragmentDetailPage.getAddOrderSubItems(customizeOrderGroupsDetailPage);
                        if (addOrderSubItems != null) {
                            detailPageOptions.addAll(addOrderSubItems);
                        }
                        itemRequest.setOptions(detailPageOptions);
                    } else {
                        if (addOrderSubItems != null) {
                            itemRequest.setOptions(addOrderSubItems);
                        }
                    }

                    // Blank or whitespace-only instructions are sent as an empty string; other
                    // text is trimmed.
                    itemRequest.setItemInstructions(specialInstructionEditText.getText().toString().trim().length() > 0 ? specialInstructionEditText.getText().toString().trim() : "");
                    Map<String, String> additionalAttributes = new HashMap<>(0);
                    // Each add request carries the item's recommendation status under
                    // recommendation_status.
                    String recommendationStatus = CommonUtils.getRecommendationStatus(detailItem.getItemId());
                    additionalAttributes.put("recommendation_status", recommendationStatus);
                    itemRequest.setAdditionalAttributes(additionalAttributes);
                    // The progress dialog opens after the request is sent. Both listener callbacks
                    // close it.
                    addOrderItemService.addOrderItem(orderId, itemRequest);
                    showProgressDialog(getString(R.string.prog_title_add_item));
                } catch (IncentivioException e) {
                    Log.v(TAG, "[addOrderItem]Exception Occurred:" + e.getErrorMessage());
                    e.printStackTrace();
                }
            } else {
                Log.v(TAG, "[addOrderItem]Binding Service");
                isWaitingToAddItem = true;
                bindService(new Intent(this, AddOrderItemService.class), addOrderItemServiceConnection, BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Builds one update line for the edited order item. Inline selections come first, and
     * more-customization selections are added only when no entry has the same group and item id
     * (exact match). Without a bound service it binds, and the connection resends the update.
     */
    private void updateOrderItem() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (updateOrderItemsService != null) {
                try {
                    updateOrderItemsService.setUpdateOrderItemsListener(updateOrderItemsListener);
                    String orderId = OrderManager.getOrderManagerInstance().getOrderID();
                    UpdateOrderItem updateOrderItem = new UpdateOrderItem();
                    updateOrderItem.setItemType(ItemType.ITEM);
                    updateOrderItem.setItemId(orderItem.getItemId());
                    updateOrderItem.setOrderItemId(orderItem.getOrderItemId());
                    updateOrderItem.setGroupId(orderItem.getGroup().getGroupId());
                    updateOrderItem.setQuantity(horizontalNumberPicker.getValue());
                    updateOrderItem.setCatalogId(orderItem.getCatalogId());
                    updateOrderSubItems = getCustomizeOrderFragment().getUpdateOrderSubItems(customizeOrderGroups);
                    if (isDetailPageOptionsAvailable()) {
                        List<UpdateOrderItem> detailPageOptions = customizeOrderFragmentDetailPage.getUpdateOrderSubItems(customizeOrderGroupsDetailPage);
                        if (updateOrderSubItems != null) {
                            for (int i = 0; i < updateOrderSubItems.size(); i++) {
                                int index = isUpdateItemAvailable(updateOrderSubItems.get(i), detailPageOptions);
                                if (index == -1) {
                                    detailPageOptions.add(updateOrderSubItems.get(i));
                                }
                            }
                        }
                        updateOrderItem.setOptions(detailPageOptions);
                    } else {
                        if (updateOrderSubItems != null) {
                            updateOrderItem.setOptions(updateOrderSubItems);
                        }
                    }
                    updateOrderItem.setItemInstructions(specialInstructionEditText.getText().toString().trim().length() > 0 ? specialInstructionEditText.getText().toString().trim() : "");

                    // Adding Recommendation Status
                    if (orderItem.getAdditionalAttributes() != null) {
                        Map<String, String> additionalAttributes = new HashMap<>(0);
                        String recommendationStatus = orderItem.getAdditionalAttributes().get("recommendation_status");
                        additionalAttributes.put("recommendation_status", recommendationStatus);
                        updateOrderItem.setAdditionalAttributes(additionalAttributes);
                    }

                    UpdateOrderItemsRequest updateOrderItemRequest = new UpdateOrderItemsRequest();
                    List<UpdateOrderItem> updateOrderItems = new ArrayList<>();
                    updateOrderItems.add(updateOrderItem);
                    updateOrderItemRequest.setOrderItems(updateOrderItems);
                    updateOrderItemsService.updateOrderItems(orderId, updateOrderItemRequest);
                    showProgressDialog(getString(R.string.prog_title_update_item));
                } catch (IncentivioException e) {
                    Log.v(TAG, "[updateOrderItem] Exception Occurred:" + e.getErrorMessage());
                    e.printStackTrace();
                }
            } else {
                Log.v(TAG, "[updateOrderItem] Binding Service");
                bindService(new Intent(this, UpdateOrderItemsService.class), updateOrderItemServiceConnection, BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            // The flag is set after the dialog opens. This works because retry reads it only when
            // the user presses the button.
            isUpdateOrderItemError = true;
        }
    }

    /**
     * Dynamic pricing is on when the item's PRICE_CALCULATION_MODE attribute equals "dynamic",
     * ignoring case. With no detailItem it is off.
     */
    private boolean isDynamicPriceEnabled() {
        boolean isOnline = false;
        if (detailItem != null && detailItem.getExtendedAttributes() != null && !detailItem.getExtendedAttributes().isEmpty()) {
            String priceCalculationMode = detailItem.getExtendedAttributes().get("PRICE_CALCULATION_MODE");
            if (priceCalculationMode != null && priceCalculationMode.equalsIgnoreCase("dynamic")) {
                isOnline = true;
            }
        }
        return isOnline;
    }

    /**
     * Merges the passed lists with the more-customization selections (skipping same item and
     * group, ignoring case), then with the inline selections (exact match). Edit lists are
     * converted, so the result is always add items. Items are appended to the passed lists in
     * place.
     */
    private List<AddOrderItem> getAddOrderSubItemsForPriceUpdate(boolean isEditOrderItem, List<AddOrderItem> addOrderItems, List<UpdateOrderItem> updateOrderItems) {
        if (!isEditOrderItem) {
            CustomizeOrderFragment customizeOrderFragment = getCustomizeOrderFragment();
            List<AddOrderItem> itemsSelected = customizeOrderFragment.getAddOrderSubItems(customizeOrderGroups);
            if (addOrderItems == null) {
                addOrderItems = itemsSelected;
            } else {
                for (AddOrderItem item : itemsSelected) {
                    boolean isAvailable = false;
                    for (AddOrderItem item1 : addOrderItems) {
                        if(item1.getItemId().equalsIgnoreCase(item.getItemId()) && item1.getGroupId().equalsIgnoreCase(item.getGroupId())) {
                            isAvailable = true;
                            break;
                        }
                    }
                    if (!isAvailable) {
                        addOrderItems.add(item);
                    }
                }

            }
        } else {
            CustomizeOrderFragment customizeOrderFragment = getCustomizeOrderFragment();
            List<UpdateOrderItem> itemsSelected = customizeOrderFragment.getUpdateOrderSubItems(customizeOrderGroups);
            if (updateOrderItems == null) {
                updateOrderItems = itemsSelected;
            } else {
                for (UpdateOrderItem item : itemsSelected) {
                    boolean isAvailable = false;
                    for (UpdateOrderItem item1 : updateOrderItems) {
                        if(item1.getItemId().equalsIgnoreCase(item.getItemId()) && item1.getGroupId().equalsIgnoreCase(item.getGroupId())) {
                            isAvailable = true;
                            break;
                        }
                    }
                    if (!isAvailable) {
                        updateOrderItems.add(item);
                    }
                }
            }
        }
        // With inline options, the inline selections come first and the merged entries follow,
        // except those already present by exact group and item id.
        if (isDetailPageOptionsAvailable()) {
            if (isEditOrderItem) {
                List<UpdateOrderItem> detailPageOptions = customizeOrderFragmentDetailPage.getUpdateOrderSubItems(customizeOrderGroupsDetailPage);
                if (updateOrderItems != null) {
                    for (int i = 0; i < updateOrderItems.size(); i++) {
                        int index = isUpdateItemAvailable(updateOrderItems.get(i), detailPageOptions);
                        if (index == -1) {
                            detailPageOptions.add(updateOrderItems.get(i));
                        }
                    }
                }
                return convertOptions(detailPageOptions);
            } else {
                List<AddOrderItem> detailPageOptions = customizeOrderFragmentDetailPage.getAddOrderSubItems(customizeOrderGroupsDetailPage);
                if (addOrderItems != null) {
                    for (int i = 0; i < addOrderItems.size(); i++) {
                        int index = isAddItemAvailable(addOrderItems.get(i), detailPageOptions);
                        if (index == -1) {
                            detailPageOptions.add(addOrderItems.get(i));
                        }
                    }
                }
                return detailPageOptions;
            }
        } else {
            if (isEditOrderItem) {
                if (updateOrderItems != null) {
                    return convertOptions(updateOrderItems);
                }
            } else {
                return addOrderItems;
            }
        }
        // Reached only in edit mode without inline options when the selection list is still null.
        return null;
    }

    /**
     * The first price in browse mode is computed locally. In dynamic mode, invalid options reset
     * the total instead of sending a request, a missing service is bound first, and having no
     * connection raises the price error. Otherwise the price is computed locally.
     */
    private void getItemPrice(boolean isEditingOrderItem, List<AddOrderItem> addOrderItems, List<UpdateOrderItem> updateOrderItems) {
        if (isMenuBrowsing && isFirstTimeForMenuBrowsing) {
            isFirstTimeForMenuBrowsing = false;
            calculatePriceManually(isEditingOrderItem);
        } else if (isDynamicPriceEnabled()) {
            if (isOptionGroupsAreValidated() && isOptionGroupsAreValidatedForItemDetail()) {
                if (CommonUtils.isConnectionAvailable(this)) {
                    if (addOrderItemService != null) {
                        try {
                            addOrderItemService.setGetOrderItemPriceListener(getOrderItemPriceListener);
                            String orderId = OrderManager.getOrderManagerInstance().getOrderID();
                            AddOrderItemRequest itemRequest = new AddOrderItemRequest();
                            itemRequest.setItemType(ItemType.ITEM);
                            // Uses the itemID and groupID fields, which onCreate takes from the
                            // order line in edit mode.
                            itemRequest.setItemId(itemID);
                            itemRequest.setGroupId(groupID);
                            itemRequest.setQuantity(horizontalNumberPicker.getValue());
                            List<AddOrderItem> newAddOrderItems = getAddOrderSubItemsForPriceUpdate(isEditingOrderItem, addOrderItems, updateOrderItems);
                            if (newAddOrderItems != null && !newAddOrderItems.isEmpty()) {
                                itemRequest.setOptions(newAddOrderItems);
                            }
                            itemRequest.setItemInstructions(specialInstructionEditText.getText().toString().trim().length() > 0 ? specialInstructionEditText.getText().toString().trim() : "");
                            isPriceReset = false;
                            // The request is sent before the spinner is shown.
                            // getOrderItemPriceListener hides it on every outcome.
                            addOrderItemService.getOrderItemPrice(orderId, itemRequest);
                            addToOrderTextProgress.setVisibility(View.VISIBLE);
                            addOrderBtn.setVisibility(View.GONE);
                        } catch (IncentivioException e) {
                            Log.v(TAG, "[getItemPrice]Exception Occurred:" + e.getErrorMessage());
                            e.printStackTrace();
                        }
                    } else {
                        Log.v(TAG, "[getItemPrice]Binding Service");
                        bindService(new Intent(this, AddOrderItemService.class), addOrderItemServiceConnection, BIND_AUTO_CREATE);
                    }
                } else {
                    isGetItemPriceError = true;
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
                }
            } else {
                // A total of zero makes updateItemValueButton fall back to unit price times
                // quantity.
                isPriceReset = true;
                totalPrice = 0.0;
                updateItemValueButton();
            }
        } else {
            calculatePriceManually(isEditingOrderItem);
        }
    }

    /**
     * Uses the stored sub-item fields, merged with the live trees, rather than any lists passed to
     * getItemPrice. Example: unitPrice 5.0 with options totaling 1500 gives totalPrice 6.5.
     */
    private void calculatePriceManually(boolean isEditingOrderItem) {
        List<AddOrderItem> updatedOrderAddItems = getAddOrderSubItemsForPriceUpdate(isEditingOrderItem, addOrderSubItems, updateOrderSubItems);
        int optionPrice = getStaticOptionItemPrice(updatedOrderAddItems);
        totalPrice = unitPrice + ((double) optionPrice / 1000);
        updateItemValueButton();
    }

    /**
     * Sums each option's own price plus its nested total, times its quantity, in thousandths.
     * Example: an option at 500 with quantity 2 and one nested option at 250 gives (250 + 500) × 2
     * = 1500. Null or empty input gives 0.
     */
    private int getStaticOptionItemPrice(List<AddOrderItem> subItems) {
        int totalSubItemsPrice = 0;
        if (subItems != null && !subItems.isEmpty()) {
            for (AddOrderItem addOrderSubItem : subItems) {
                int subItemPrice = 0;
                if (addOrderSubItem.getOptions() != null && !addOrderSubItem.getOptions().isEmpty()) {
                    subItemPrice = getStaticOptionItemPriceSubItems(addOrderSubItem.getOptions());
                }
                subItemPrice = subItemPrice + addOrderSubItem.getPrice();
                totalSubItemsPrice = totalSubItemsPrice + (subItemPrice * addOrderSubItem.getQuantity());
            }
            return totalSubItemsPrice;
        }
        return 0;
    }

    /**
     * The same sum for nested levels. Callers check for null and empty lists before calling.
     */
    private int getStaticOptionItemPriceSubItems(List<AddOrderItem> subItems) {
        int totalSubItemsPrice = 0;
        for (AddOrderItem addOrderSubItem : subItems) {
            int subItemPrice = 0;
            if(addOrderSubItem.getOptions() != null && !addOrderSubItem.getOptions().isEmpty()){
                subItemPrice = getStaticOptionItemPriceSubItems(addOrderSubItem.getOptions());
            }
            subItemPrice = subItemPrice + addOrderSubItem.getPrice();
            totalSubItemsPrice = totalSubItemsPrice + (subItemPrice*addOrderSubItem.getQuantity());
        }
        return totalSubItemsPrice;
    }

    /**
     * Returns the index of the first entry with the same group and item id, compared exactly, or
     * -1 when there is none.
     */
    private int isUpdateItemAvailable(UpdateOrderItem updateOrderItem, List<UpdateOrderItem> updateOrderItemsList) {
        for (int index = 0; index < updateOrderItemsList.size(); index++) {
            UpdateOrderItem updateOrderItemObj = updateOrderItemsList.get(index);
            if (updateOrderItem.getGroupId().equals(updateOrderItemObj.getGroupId()) && updateOrderItem.getItemId().equals(updateOrderItemObj.getItemId())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * The add-item version of the same lookup, also with exact id comparison.
     */
    private int isAddItemAvailable(AddOrderItem addOrderItem, List<AddOrderItem> addOrderItemsList) {
        for (int index = 0; index < addOrderItemsList.size(); index++) {
            AddOrderItem addOrderItemObj = addOrderItemsList.get(index);
            if (addOrderItem.getGroupId().equals(addOrderItemObj.getGroupId()) && addOrderItem.getItemId().equals(addOrderItemObj.getItemId())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Copies update items into add items by recursion, keeping group, item, quantity, price and
     * nested options. Null or empty input gives an empty list.
     */
    private List<AddOrderItem> convertOptions(List<UpdateOrderItem> orderItems) {
        List<AddOrderItem> addOrderItems = new ArrayList<>();
        if (orderItems != null && orderItems.size() > 0) {
            for (UpdateOrderItem updateOrderItem : orderItems) {
                AddOrderItem addOrderItem = new AddOrderItem();
                addOrderItem.setGroupId(updateOrderItem.getGroupId());
                addOrderItem.setItemId(updateOrderItem.getItemId());
                addOrderItem.setQuantity(updateOrderItem.getQuantity());
                addOrderItem.setPrice(updateOrderItem.getPrice());
                addOrderItem.setOptions(convertOptions(updateOrderItem.getOptions()));
                addOrderItems.add(addOrderItem);
            }
        }
        return addOrderItems;
    }

    /**
     * The brand setting chooses the cached group endpoint or the plain one. Without a bound
     * service it binds, and the connection calls back here. Having no connection raises the group
     * error for retry.
     */
    private void getCachedGroupWithOptions(String groupId, String storeId) {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (groupRetrievalService != null) {
                groupRetrievalService.setGroupRetrievalListener(groupRetrievalListener);
                try {
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isApplicationUseCachedCatalogServices()) {
                        groupRetrievalService.getCachedGroupDetailsWithOptions(storeId, groupId);
                    } else {
                        groupRetrievalService.getGroupDetails(groupId);
                    }
                    showProgressDialog(getString(R.string.prog_title_retrieving_groups));
                } catch (IncentivioException e) {
                    Log.v(TAG, "[getCachedGroupWithOptions]Exception Occurred:" + e.getErrorMessage());
                    e.printStackTrace();
                }
            } else {
                Log.v(TAG, "[getCachedGroupWithOptions] Binding Service");
                bindService(new Intent(getApplicationContext(), GroupRetrievalService.class), groupRetrievalServiceConnection, BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            isGetGroupItemsError = true;
        }
    }

    /**
     * Requests the store's cached catalogs. Success continues to the group fetch, and failure
     * raises the catalog error for retry.
     */
    private void getCachedCatalogResponse() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (catalogRetrievalService != null) {
                catalogRetrievalService.setCatalogRetrievalListener(catalogRetrievalListener);
                try {
                    catalogRetrievalService.getCacheCatalogs(selectedStore.getStoreId());
                    showProgressDialog(getString(R.string.prog_title_retrieving_catalog));
                } catch (IncentivioException e) {
                    Log.v(TAG, "[getCachedCatalogResponse]Exception Occurred:" + e.getErrorMessage());
                    e.printStackTrace();
                }
            } else {
                Log.v(TAG, "[getCachedCatalogResponse] Binding Service");
                bindService(new Intent(getApplicationContext(), CatalogRetrievalService.class), catalogRetrievalServiceConnection, BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            isGetCachedCatalogError = true;
        }
    }

    /**
     * Fetches the group directly. The response follows the same path as the cached fetch.
     */
    private void getGroupItems(String groupId) {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (groupRetrievalService != null) {
                groupRetrievalService.setGroupRetrievalListener(groupRetrievalListener);
                try {
                    groupRetrievalService.getGroupDetails(groupId);
                    showProgressDialog(getString(R.string.prog_title_retrieving_group_items));
                } catch (IncentivioException e) {
                    Log.v(TAG, "Exception Occurred:" + e.getErrorMessage());
                    e.printStackTrace();
                }
            } else {
                Log.v(TAG, "[getGroupItems] Binding Service");
                bindService(new Intent(getApplicationContext(), GroupRetrievalService.class), groupRetrievalServiceConnection, BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            isGetGroupItemsError = true;
        }
    }

    /**
     * Unbinds every connection. Unbinding one that was never bound throws
     * IllegalArgumentException, which is caught and logged so that the rest still run.
     */
    @Override
    protected void onDestroy() {
        try {
            unbindService(addOrderItemServiceConnection);
        } catch (Exception ex) {
            Log.v(TAG, "[addOrderItemServiceConnection]Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }
        try {
            unbindService(updateOrderItemServiceConnection);
        } catch (Exception ex) {
            Log.v(TAG, "[updateOrderItemServiceConnection]Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }
        try {
            unbindService(groupRetrievalServiceConnection);
        } catch (Exception ex) {
            Log.v(TAG, "[groupRetrievalServiceConnection]Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }

        try {
            unbindService(catalogRetrievalServiceConnection);
        } catch (Exception ex) {
            Log.v(TAG, "[catalogRetrievalServiceConnection]Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }

        try {
            unbindService(itemDetailsServiceConnection);
        } catch (Exception ex) {
            Log.v(TAG, "[itemDetailsServiceConnection]Exception Occurred:" + ex.getMessage());
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    private void showProgressDialog(String message) {
        showCustomProgressDialog(message);
    }

    @SuppressWarnings("deprecation")
    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    /**
     * Fills the title and description from the first display info. Short and long texts are joined
     * with a blank line when both exist. The image slider and toolbar are used when there are
     * medium images. Then the picker, base price and both option views are set up.
     */
    private void setItemDetails(Item item) {
        if (item != null) {
            if (item.getDisplayInfo() != null && item.getDisplayInfo().size() > 0 && item.getDisplayInfo().get(0) != null) {
                DisplayInfo displayInfo = item.getDisplayInfo().get(0);
                itemTitleTextView.setText(CommonUtils.getFormattedText(displayInfo.getTitle()));
                if (displayInfo.getLongDescription() != null && !displayInfo.getLongDescription().equals("")) {
                    if (displayInfo.getShortDescription() != null && !displayInfo.getShortDescription().isEmpty()) {
                        itemDescriptionTextView.setText(displayInfo.getShortDescription() + "\n\n" + displayInfo.getLongDescription());
                    } else {
                        itemDescriptionTextView.setText(displayInfo.getLongDescription());
                    }
                    itemDescriptionTextView.setVisibility(View.VISIBLE);
                } else if (displayInfo.getShortDescription() != null && !displayInfo.getShortDescription().equals("")) {
                    itemDescriptionTextView.setVisibility(View.VISIBLE);
                    itemDescriptionTextView.setText(displayInfo.getShortDescription());
                } else {
                    itemDescriptionTextView.setVisibility(View.GONE);
                }
                if (displayInfo.getMediumImage() != null && displayInfo.getMediumImage().size() > 0) {
                    if(defaultImage!=null)
                        defaultImage.setVisibility(View.GONE);
                    setupViews(true);
                    imageSliderLayout.setVisibility(View.VISIBLE);
                    initializeImageSlider(displayInfo.getMediumImage());
                } else {
                    imageFrame.setVisibility(View.GONE);
                    setupViews(false);
                }
            }
            if (isStoreHasOrderCapability) {
                if(!AppConfigs.hideQtyPicker()) {
                    // A max selection of 1 hides the picker. A value above 1 becomes the picker
                    // maximum, and zero or less allows up to 100.
                    if (item.getMaxItemSelections() == 1) {
                        horizontalNumberPickerLayout.setVisibility(View.GONE);
                    } else {
                        horizontalNumberPickerLayout.setVisibility(View.VISIBLE);
                        if (item.getMaxItemSelections() > 1) {
                            horizontalNumberPicker.setMaxValue(item.getMaxItemSelections());
                        } else {
                            horizontalNumberPicker.setMaxValue(100);
                        }
                    }
                } else {
                    horizontalNumberPickerLayout.setVisibility(View.GONE);
                }

            }
            // The base price is set only when it is positive; otherwise unitPrice keeps its
            // earlier value.
            if (item.getPrice() > 0) {
                unitPrice = (double) item.getPrice() / 1000;
            }
            updateItemValueButton();
            // Must run before the more-customization view, which compares its size with the inline
            // list that this call creates.
            replaceDetailPageCustomizeOptionsView();
            replaceDetailPageMoreCustomizeOptionsView();
            updateCustomizeButtonText();
        }
    }

    @SuppressWarnings("deprecation")
    private void setupCustomActionBar() {
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        TextView titleTextView = findViewById(R.id.action_bar_title);
        titleTextView.setText(R.string.title_view_order_item);
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            titleTextView.setAllCaps(true);
        }
        CommonUtils.setTextViewStyle(getApplicationContext(), titleTextView, TextViewUtils.TextViewTypes.ACTION_BAR);
        ImageButton backButton = findViewById(R.id.action_bar_back_image_button);
        backButton.setOnClickListener(v -> onBackPressed());
    }

    private void initializeImageSlider(List<String> images) {
        ImageSliderAdapter imageSliderAdapter = new ImageSliderAdapter(OrderItemDetailActivity.this, images);
        imageSliderViewPager.setAdapter(imageSliderAdapter);
        float density = getResources().getDisplayMetrics().density;
        // Indicator dots have a radius of 5 dp. A single image hides the indicator. The loading
        // overlay is hidden two seconds after the slider is set up.
        imageSliderCirclePageIndicator.setRadius(5 * density);
        if (images.size() == 1) {
            imageSliderCirclePageIndicator.setVisibility(View.GONE);
        } else {
            imageSliderCirclePageIndicator.setVisibility(View.VISIBLE);
            imageSliderCirclePageIndicator.setViewPager(imageSliderViewPager);
        }
        new Handler().postDelayed(() -> loadingLinearLayout.setVisibility(View.GONE), 2000);
    }

    @SuppressWarnings("deprecation")
    private void setEditOrderItemDetails(OrderItem orderItem, Item parentItem) {
        if (parentItem != null) {
            if (!AppConfigs.hideQtyPicker()) {
                if (parentItem.getMaxItemSelections() == 1) {
                    horizontalNumberPickerLayout.setVisibility(View.GONE);
                } else {
                    horizontalNumberPickerLayout.setVisibility(View.VISIBLE);
                    if (parentItem.getMaxItemSelections() > 1) {
                        horizontalNumberPicker.setMaxValue(parentItem.getMaxItemSelections());
                    } else {
                        horizontalNumberPicker.setMaxValue(100);
                    }
                }
            } else {
                horizontalNumberPickerLayout.setVisibility(View.GONE);
            }
        }
        if (orderItem != null) {
            if (orderItem.getDisplayInfo() != null) {
                DisplayInfo displayInfo = orderItem.getDisplayInfo();
                itemTitleTextView.setText(CommonUtils.getFormattedText(displayInfo.getTitle()));
                if (displayInfo.getLongDescription() != null && !displayInfo.getLongDescription().equals("")) {
                    if (displayInfo.getShortDescription() != null && !displayInfo.getShortDescription().isEmpty()) {
                        itemDescriptionTextView.setText(displayInfo.getShortDescription() + "\n\n" + displayInfo.getLongDescription());
                    } else {
                        itemDescriptionTextView.setText(displayInfo.getLongDescription());
                    }
                    itemDescriptionTextView.setVisibility(View.VISIBLE);
                } else if (displayInfo.getShortDescription() != null && !displayInfo.getShortDescription().equals("")) {
                    itemDescriptionTextView.setVisibility(View.VISIBLE);
                    itemDescriptionTextView.setText(displayInfo.getShortDescription());
                } else {
                    itemDescriptionTextView.setVisibility(View.GONE);
                }
                if (displayInfo.getMediumImage() != null && displayInfo.getMediumImage().size() > 0) {
                    if (defaultImage != null)
                        defaultImage.setVisibility(View.GONE);
                    imageSliderLayout.setVisibility(View.VISIBLE);
                    initializeImageSlider(displayInfo.getMediumImage());
                    setupViews(true);
                } else {
                    imageFrame.setVisibility(View.GONE);
                    imageSliderLayout.setVisibility(View.GONE);
                    setupViews(false);
                }
            }
            // The base price comes from the order line's unit price in thousandths, and only when
            // it is positive.
            if (orderItem.getUnitPrice() > 0) {
                unitPrice = (double) orderItem.getUnitPrice() / 1000;
            }
            updateItemValueButton();
            // The picker and the instructions field are set from the order line, so the quantity
            // and text entered before are kept.
            horizontalNumberPicker.setValue(orderItem.getQuantity());
            specialInstructionEditText.setText(orderItem.getItemInstructions());
            replaceDetailPageCustomizeOptionsView();
            replaceDetailPageMoreCustomizeOptionsView();
        }
    }

    /**
     * Static mode: a positive total times quantity. Dynamic mode: the total as is, since it
     * already covers quantity. With no total, unit price times quantity. Example in static mode:
     * total 6.5 at quantity 2 shows "$13.00". The content description repeats the label.
     */
    private void updateItemValueButton() {
        NumberFormat formatter = CommonUtils.getLocale("#0.00");
        double displayPrice;

        if(totalPrice > 0) {
            if (isDynamicPriceEnabled()) {
                displayPrice = totalPrice;
            } else {
                displayPrice = totalPrice * totalQty;
            }
        } else {
            displayPrice = unitPrice * totalQty;
        }

        String buttonValue = formatter.format(displayPrice);
        String buttonValueText = "$" + buttonValue;
        // Skipped when the button is not yet bound.
        if (addOrderBtn != null) {
            String buttonTextValue;
            if (isEditingOrderItem) {
                buttonTextValue = getResources().getString(R.string.view_order_add_to_order_text);
            } else {
                buttonTextValue = getResources().getString(R.string.view_order_add_to_order_text_value);
            }
            String btnValue = buttonTextValue + " - " + buttonValueText;
            addOrderBtn.setText(CommonUtils.getFormattedText(btnValue));
            CommonUtils.setContentDescriptionForView(addOrderBtn, buttonTextValue + " " + buttonValueText, this);
        }
    }

    /**
     * Builds group nodes, each with item children and their nested groups built by recursion. The
     * input list is sorted in place by display rank. Out-of-stock items get no default or locked
     * flags and no nested groups.
     */
    private List<CustomizeOrderItemHolder.CustomizeOrderItem> getCustomizeOrderGroups(List<SubGroup> optionGroups) {
        List<CustomizeOrderItemHolder.CustomizeOrderItem> customizeOrderGroups = new ArrayList<>();
        if (optionGroups != null && optionGroups.size() > 0) {
            sortOptionGroups(optionGroups);
            for (SubGroup mGroup : optionGroups) {
                CustomizeOrderItemHolder.CustomizeOrderItem customizeOrderItem = new CustomizeOrderItemHolder.CustomizeOrderItem();
                customizeOrderItem.itemType = CustomizeOrderItemHolder.CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP;
                customizeOrderItem.displayInfo = mGroup.getDisplayInfo();
                customizeOrderItem.groupId = mGroup.getGroupId();
                customizeOrderItem.maxItemSelections = getMaxItemSelections(mGroup);
                customizeOrderItem.minItemSelections = getMinItemSelections(mGroup);
                customizeOrderItem.selectionMandatory = mGroup.isSelectionMandatory();
                customizeOrderItem.extendedAttributes = mGroup.getExtendedAttributes();
                // Quantities of an item group
                customizeOrderItem.maxQuantity = mGroup.getMaxQuantity();
                customizeOrderItem.minQuantity = mGroup.getMinQuantity();
                List<CustomizeOrderItemHolder.CustomizeOrderItem> customizeOrderSubItems = new ArrayList<>();
                for (Item mItem : mGroup.getItems()) {
                    CustomizeOrderItemHolder.CustomizeOrderItem customizeOrderSubItem = new CustomizeOrderItemHolder.CustomizeOrderItem();
                    customizeOrderSubItem.itemType = CustomizeOrderItemHolder.CustomizeOrderItemType.ORDER_ITEM_TYPE_ITEM;
                    customizeOrderSubItem.displayInfo = mItem.getDisplayInfo();
                    customizeOrderSubItem.groupId = mGroup.getGroupId();
                    customizeOrderSubItem.itemId = mItem.getItemId();
                    customizeOrderSubItem.price = mItem.getPrice();
                    customizeOrderSubItem.maxItemSelections = mItem.getMaxItemSelections();
                    customizeOrderSubItem.minItemSelections = mItem.getMinItemSelections();
                    // Quantities of an item
                    customizeOrderSubItem.maxQuantity = mItem.getMaxQuantity();
                    customizeOrderSubItem.minQuantity = mItem.getMinQuantity();
                    boolean isOutOfStock = isItemOutOfStock(mItem);
                    customizeOrderSubItem.isOutOfStock = isOutOfStock;
                    if (!isOutOfStock) {
                        customizeOrderSubItem.isDefault = mItem.isDefaultModifier();
                        customizeOrderSubItem.isMandatory = mItem.isLockedModifier();
                    }

                    // For a new item, every in-stock default or locked item starts selected. In
                    // edit mode, only the first such item in a group is, because the group is
                    // already marked selected after it.
                    if (!isEditingOrderItem) {
                        if ((mItem.isDefaultModifier() || mItem.isLockedModifier()) && !isOutOfStock) {
                            customizeOrderSubItem.itemSelected = true;
                            customizeOrderItem.itemSelected = true;
                        }
                    } else {
                        if (!customizeOrderItem.itemSelected && (mItem.isDefaultModifier() || mItem.isLockedModifier()) && !isOutOfStock) {
                            customizeOrderSubItem.itemSelected = true;
                            customizeOrderItem.itemSelected = true;
                        }
                    }
                    if (!isOutOfStock) {
                        List<SubGroup> subOptionGroups = mItem.getOptionGroups();
                        // The group's own option groups are appended to the item's list when the
                        // item inherits them, skipping groups it already has. This changes the
                        // item's list in place when it has one.
                        if (mItem.isInheritParentOptions() && mGroup.getOptionGroups() != null && !mGroup.getOptionGroups().isEmpty()) {
                            if (subOptionGroups == null) {
                                subOptionGroups = new ArrayList<>();
                            }
                            for (SubGroup group : mGroup.getOptionGroups()) {
                                if (!subOptionGroups.contains(group)) {
                                    subOptionGroups.add(group);
                                }
                            }
                        }
                        customizeOrderSubItem.customizeOrderSubItems = getCustomizeOrderGroups(subOptionGroups);
                    } else {
                        customizeOrderSubItem.customizeOrderSubItems = getCustomizeOrderGroups(new ArrayList<>());
                    }
                    customizeOrderSubItems.add(customizeOrderSubItem);
                }
                customizeOrderItem.customizeOrderSubItems = customizeOrderSubItems;
                customizeOrderGroups.add(customizeOrderItem);
            }
        }
        return customizeOrderGroups;
    }

    /**
     * True only when the item id appears in the application's out-of-stock list. A null item, id
     * or list gives false.
     */
    private boolean isItemOutOfStock(Item mItem) {
        if (mItem != null && outOfStockResponse != null && outOfStockResponse.getOutOfStockItemList() != null && !outOfStockResponse.getOutOfStockItemList().isEmpty()) {
            if (mItem.getItemId() != null && outOfStockResponse.getOutOfStockItemList().contains(mItem.getItemId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The group's own option-group setting wins when it exists and does not inherit group
     * settings. A null group gives 0.
     */
    private int getMaxItemSelections(SubGroup mSubGroup) {
        if(mSubGroup!= null) {
            if(mSubGroup.getOptionGroupSetting() != null && !mSubGroup.getOptionGroupSetting().isInheritGroupSettings()) {
                return mSubGroup.getOptionGroupSetting().getMaxItemSelections();
            } else {
                return mSubGroup.getMaxItemSelections();
            }
        }
        return 0;
    }

    private int getMinItemSelections(SubGroup mSubGroup) {
        if(mSubGroup!= null) {
            if(mSubGroup.getOptionGroupSetting() != null && !mSubGroup.getOptionGroupSetting().isInheritGroupSettings()) {
                return mSubGroup.getOptionGroupSetting().getMinItemSelections();
            } else {
                return mSubGroup.getMinItemSelections();
            }
        }
        return 0;
    }

    /**
     * Sorts by ascending display rank. Collections.sort is stable, so groups with equal ranks keep
     * their order.
     */
    private void sortOptionGroups(List<SubGroup> optionGroups){
        Collections.sort(optionGroups, (group1, group2) -> {
            if (group1.getDisplayRank() < group2.getDisplayRank())
                return -1;
            else if (group1.getDisplayRank() > group2.getDisplayRank())
                return 1;
            else
                return 0;
        });
    }

    /**
     * When there is nothing to customize and the app config does not hide customization, the
     * header turns into a plain "no customization" label with no indicator and no click action. A
     * null config leaves the header unchanged.
     */
    private void updateCustomizeButtonText() {
        if ((optionGroups == null || optionGroups.size() == 0 || !isCustomizeOptionsAvailable()) && !isDetailPageOptionsAvailable()) {
            AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
            if (appConfigResponse != null && !appConfigResponse.isHideCustomization()) {
                moreCustomizationOptionsTextView.setText(R.string.order_customize_btn_text_no);
                moreCustomizationOptionsTextView.setPadding(0, 0, 0, 0);
                moreCustomizationOptionsIndicatorImageView.setVisibility(View.GONE);
                moreCustomizationOptionsContainerLayout.setOnClickListener(null);
                moreCustomizationOptionsContainerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks tree items that match the order line's sub-items by exact group and item id. It sets
     * their count to the quantity (negative becomes 0), marks the parent group, and repeats for
     * nested options.
     */
    private void updateCustomizeOrderGroups(List<CustomizeOrderItemHolder.CustomizeOrderItem> customizeOrderGroups, List<OrderSubItem> orderSubItems) {
        if (customizeOrderGroups != null && customizeOrderGroups.size() > 0 &&
                orderSubItems != null && orderSubItems.size() > 0) {
            for (CustomizeOrderItemHolder.CustomizeOrderItem customizeOrderItem : customizeOrderGroups) {
                for (CustomizeOrderItemHolder.CustomizeOrderItem childCustomizeOrderItem : customizeOrderItem.customizeOrderSubItems) {
                    for (OrderSubItem orderSubItem : orderSubItems) {
                        if (orderSubItem.getGroup().getGroupId().equals(childCustomizeOrderItem.groupId)
                                && orderSubItem.getItemId().equals(childCustomizeOrderItem.itemId)) {
                            childCustomizeOrderItem.itemSelected = true;
                            childCustomizeOrderItem.selectedItemCount = Math.max(orderSubItem.getQuantity(), 0);
                            customizeOrderItem.itemSelected = true;
                            if(childCustomizeOrderItem.customizeOrderSubItems != null && childCustomizeOrderItem.customizeOrderSubItems.size() > 0 && orderSubItem.getOptions() != null && orderSubItem.getOptions().size() > 0){
                                updateCustomizeOrderGroups(childCustomizeOrderItem.customizeOrderSubItems, orderSubItem.getOptions());
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * In edit mode, fetches full details of the order line's item for the selected store. Without
     * a bound service it binds, and the connection calls back here. With no store, it shows an
     * error instead.
     */
    private void getItemDetails() {
        if(CommonUtils.isConnectionAvailable(this)){
            if(itemDetailsService != null){
                itemDetailsService.setItemDetailsListener(itemDetailsListener);
                if (selectedStore != null) {
                    showProgressDialog(getString(R.string.loading_caption));
                    itemDetailsService.getItemDetails(selectedStore.getStoreId(), orderItem.getCatalogId(), orderItem.getGroup().getGroupId(), orderItem.getItemId());
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.store_is_not_selected));
                }
            }else{
                bindService(new Intent(getApplicationContext(), ItemDetailsService.class), itemDetailsServiceConnection, BIND_AUTO_CREATE);
            }
        } else {
        	CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up button closes the screen without setting a result.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // Every exit goes through here, including the result paths, so the back transition
        // animation always runs after closing.
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(OrderItemDetailActivity.this);
    }
}
