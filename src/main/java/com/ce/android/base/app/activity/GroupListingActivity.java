/*
 * Shows a store's menu. It first fetches out-of-stock item ids and then the catalogs for the
 * selected store through bound local services, and renders a row of catalog or group bubbles above
 * a grid of group headers, items and sub groups. Each fetch binds its service on first use and
 * reruns itself from the connection callback, so getOutOfStockItemList runs before
 * getCatalogResponse and the stock list is already stored when the rows are built. Tapping an item
 * opens a detail screen, or for a direct add checks the default options and posts an add-item
 * request whose response updates the shared OrderManager, the checkout bar and an optional success
 * sheet. Many fields carry state between these asynchronous callbacks, such as the pending item to
 * add, the selected menu and the flags that choose between showing bubbles and jumping straight to
 * a group's items screen.
 */
package com.ce.android.base.app.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.GroupItemRecyclerViewAdaptor;
import com.ce.android.base.app.adapters.GroupRecycleViewAdaptor;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.StoresTabFragment;
import com.ce.android.base.app.fragment.TimePickerFragment;
import com.ce.android.base.app.util.AddItemOptionUtil;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CommonUtilsKt;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomCheckoutLayout;
import com.ce.android.base.app.util.FacebookEventManager;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.item.ItemDetailsListener;
import com.ce.sdk.services.item.ItemDetailsService;
import com.ce.sdk.services.mobilelist.CatalogRetrievalListener;
import com.ce.sdk.services.mobilelist.CatalogRetrievalService;
import com.ce.sdk.services.order.AddOrderItemListener;
import com.ce.sdk.services.order.AddOrderItemService;
import com.ce.sdk.services.stores.OutOfStockListener;
import com.ce.sdk.services.stores.OutOfStockService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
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
import com.incentivio.sdk.data.jackson.stores.OutOfStockResponse;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.database.DatabaseHelper;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.util.StringUtils;

/**
 * Activity to display the Catalogs and Groups which are returned from Catalog Retrieval Service.
 */
public class GroupListingActivity extends RootActivity {
    private static final String TAG = "GroupListingActivity";

    /**
     * Request code for the item detail screen; a RESULT_OK reply under it makes onActivityResult
     * show and refresh the checkout bar.
     */
    private static final int ADD_ITEM_REQ_CODE = 3242;
    /**
     * Request code for the order method screen; a RESULT_OK reply under it resets the tip, reloads
     * the catalogs and rewrites the pickup or delivery labels.
     */
    private static final int CHANGE_ORDER_TIME_REQ_CODE = 5468;

    /**
     * Public and static, so its value outlives this activity; directAddItemToCart writes the first
     * display title of the group an item is direct-added from.
     */
    public static String SELECTED_GROUP_NAME;

    /**
     * Stays null until catalogRetrievalServiceConnection stores the bound instance;
     * getCatalogResponse binds it on first use and then reruns itself from the callback.
     */
    private CatalogRetrievalService catalogRetrievalService = null;
    /**
     * Same binding pattern as the catalog service: null until addOrderItemServiceConnection stores
     * it, at which point addOrderItem runs again for the pending item.
     */
    private AddOrderItemService addOrderItemService = null;
    /**
     * Read from the launching intent; when false the order details header and checkout bar are
     * hidden and item taps open detail screens with a plain startActivity instead of for a result.
     */
    private boolean isStoreHasOrderCapability;
    private Store selectedStore;
    /**
     * True when launched from the order method screen; backToHome then skips the unconditional
     * easy-order cancel prompt.
     */
    private boolean isCameFromOrderMethod;

    /**
     * Whether the bubble row is populated; callers set it before setGroupGridView, which attaches
     * the bubble adapter only when it is true, and onResume and the cancel dialog read it to
     * decide whether to reopen or leave.
     */
    private boolean showGroups = true;
    /**
     * Reorder launches open the cart at once from initUI, and single-group catalogs then skip the
     * automatic jump to the items screen.
     */
    private boolean isReorder = false;
    private TextView lblStore;
    private TextView lblPickUp;
    private FlexboxLayout orderDetailsContainerLayout;
    private TextView lblPickUpTime;

    /**
     * Item awaiting an add-to-cart call, together with its group and quantity; set by the
     * direct-add listener and read by addOrderItem, the success popup and the analytics calls
     * after the response arrives.
     */
    private GroupResponse groupItemToAdd;
    private Item itemToAdd;
    /**
     * Always 1 on the direct-add path; sent in the request and in the add-to-cart analytics event.
     */
    private int quantity;

    /**
     * True when the response held exactly one catalog; it enables bubble-to-header scroll syncing
     * and, with showGroups false, makes onResume and the cancel dialog route to the group items
     * screen.
     */
    private boolean isOnlyOneCatalog = false;
    private RecyclerView groupRecycleView;
    private GroupRecycleViewAdaptor groupRecycleViewAdaptor;
    private GroupItemRecyclerViewAdaptor groupItemsArrayAdaptor;
    private RecyclerView groupItemsListRecycleView;
    /**
     * True while the user drives the items list; a bubble tap sets it false so the scroll that tap
     * starts does not move the bubble highlight, and the next drag sets it back.
     */
    private boolean scrollFromList = true;
    /**
     * Set when a sub group's own sub groups replaced the bubbles and the list; back press then
     * rebuilds the top-ranked catalog's groups instead of leaving.
     */
    private boolean goToSubGroup = false;

    /**
     * Catalog chosen before this screen opened, from an intent extra or the local database; in
     * MODE_GROUPS it is replaced by the fresh copy with the same catalog id from the response.
     */
    private CatalogResponse selectedCatalogResponse = null;
    /**
     * Latest catalog array from the service, after optional brand filtering; null until the first
     * success callback, which loadGroupItemsScreen and backToHome depend on.
     */
    private CatalogResponse[] catalogResponseList = null;

    /**
     * MODE_CATALOGS when no catalog extra was passed, so the bubbles list catalogs; MODE_GROUPS
     * when one was, so they list that catalog's groups.
     */
    private GroupRecycleViewAdaptor.MenuGridMode menuGridMode = GroupRecycleViewAdaptor.MenuGridMode.MODE_CATALOGS;
    private LinearLayout linearLayoutDots;
    private GridLayoutManager gridLayoutManager = null;
    private CustomCheckoutLayout customCheckoutLayout;
    /**
     * Gratuity passed in by the launching screen and forwarded to the cart unchanged; defaults to
     * 0.
     */
    private int tipValue;

    private ItemDetailsService itemDetailsService = null;

    /**
     * Catalog whose groups are listed; its large menu flag decides whether item taps and direct
     * adds fetch item details first.
     */
    private CatalogResponse selectedMenu = null;
    /**
     * Row waiting for an item-details response; the details listener copies the returned option
     * groups onto its item before continuing.
     */
    private GroupItemRecyclerViewAdaptor.GroupItem selectedGroupItemForGetDetails = null;
    /**
     * Routes the next item-details response: true sends it to directAddItemToCart, false to
     * processItemClick. Every response path leaves it false afterwards.
     */
    private boolean isDirectAdd = false;
    /**
     * Set by getGroupItems once any group produced item or sub group rows; together with
     * isAutomaticallyClicked it lets setCatalogGridView select the first catalog automatically,
     * once.
     */
    private boolean isAllowFirstClickAutomatically;
    /**
     * Set by selectGroupMenu, whether from a tap or the automatic path, so the automatic
     * first-catalog selection does not repeat.
     */
    private boolean isAutomaticallyClicked;
    /**
     * Option groups of the item being directly added, merged from the item and, when it inherits,
     * its parent group; rebuilt on each direct add and consumed by addOrderItem.
     */
    private ArrayList<SubGroup> itemToAddOptionsGroups;
    /**
     * Last page shown by the dot indicator; compared by unboxing so the dots are redrawn only when
     * the pager position actually changes.
     */
    private Integer dotIndicatorPosition = 0;
    // Nesting depth of the option currently rendered in the success popup
    private int optionsTitleCounter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private OutOfStockService outOfStockService;
    private ImageView pencilImg;

    /**
     * Both span constants equal 1 and the grid is built with SPAN_COUNT columns, so every span
     * size below currently resolves to a full row.
     */
    private static final int SPAN_COUNT = 1;
    private static final int SPAN_COUNT_LINEAR = 1;
    /**
     * Layout manager reused for the bubble row by both setGroupGridView and setCatalogGridView;
     * vertical scrolling is turned off for the row.
     */
    private final FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this) {
        @Override
        public boolean canScrollVertically() {
            return false;
        }
    };

    /**
     * Chooses how many grid columns each items-list row takes, depending on the brand's item view
     * type and the kind of row at that position.
     */
    private final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Before initUI creates the grid manager and adapter, every row falls back to
            // SPAN_COUNT.
            if (gridLayoutManager != null && groupItemsArrayAdaptor != null) {
                IBrandProperties brand = IncentivioAplication.getIncentivioAplicationInstance().getBrand();
                // In list mode only sub group rows take SPAN_COUNT_LINEAR and everything else the
                // full width; in grid mode headers take the full width and other rows one span.
                if (brand.getItemViewType() == IBrandProperties.ViewType.LIST) {
                    // Everything except sub groups spreads over the entire width
                    if (!groupItemsArrayAdaptor.isSubGroup(position)) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return SPAN_COUNT_LINEAR;
                    }
                } else if (groupItemsArrayAdaptor.isHeader(position)) {
                    // Headers spread over the entire width
                    return gridLayoutManager.getSpanCount();
                } else {
                    return SPAN_COUNT;
                }
            }
            return SPAN_COUNT;
        }
    };

    /**
     * Handles taps on group bubbles by scrolling the items list so the tapped group's header sits
     * at the top, and keeps the dot indicator in step with the bubble pager.
     */
    private final GroupRecycleViewAdaptor.OnItemClickListener onGroupItemClickListener = new GroupRecycleViewAdaptor.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Marks the coming scroll as programmatic so onScrolled does not re-highlight bubbles
            // while it runs.
            scrollFromList = false;
            GroupResponse group = (GroupResponse) groupRecycleViewAdaptor.getItem(position);
            // Stays 0 when the group has no first display info, so the list scrolls to its top.
            int groupPosition = 0;
            if ((group.getDisplayInfo() != null) && (group.getDisplayInfo().size() > 0)
                    && (group.getDisplayInfo().get(0) != null)) {
                DisplayInfo displayInfo = group.getDisplayInfo().get(0);
                // Header rows carry the group's first title, set in getGroupItems, so the lookup
                // matches by that title.
                groupPosition = groupItemsArrayAdaptor.getGroupPositionOnList(displayInfo.getTitle());
            }
            // A negative position from the adapter is not scrolled to.
            if (groupPosition >= 0) {
                gridLayoutManager.scrollToPositionWithOffset(groupPosition, 0);
            }
        }

        @Override
        public void onPositionChanged(int position) {
            // Redraws the dots with the bubble count and new position only when the page changed.
            if (dotIndicatorPosition != position) {
                dotIndicatorPosition = position;
                CommonUtilsKt.INSTANCE.setDotsLayout(GroupListingActivity.this, linearLayoutDots,
                        groupRecycleViewAdaptor.getItemCount(), position);
            }
        }
    };

    /**
     * Keeps the highlighted bubble in step with the group header at the top of the items list
     * while the user scrolls it by hand.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Only a user drag re-enables syncing; settling or programmatic scrolls leave the flag
            // unchanged.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                scrollFromList = true;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // First visible adapter position, or -1 when nothing is visible; header checks below
            // require a non-negative value.
            int position = gridLayoutManager.findFirstVisibleItemPosition();
            // Skipped after a bubble tap until the user drags again, so the tapped bubble keeps
            // its highlight.
            if (scrollFromList) {
                // Scrolling down: when a header is first visible, the bubble with its title is
                // highlighted and the bubble row scrolls to the position after it.
                if (dy > 0) {
                    if ((position > -1) && (groupItemsArrayAdaptor.isHeader(position))) {
                        String title = groupItemsArrayAdaptor.getGroupHeaderTitle(position);
                        if (title != null) {
                            int index = groupRecycleViewAdaptor.changeGroupBubbleColorOnScrollUp(title);
                            groupRecycleView.smoothScrollToPosition(index + 1);
                        }
                    }
                } else if (dy < 0) {
                    if ((position > -1) && (groupItemsArrayAdaptor.isHeader(position))) {
                        String title = groupItemsArrayAdaptor.getGroupHeaderTitle(position);
                        if (title != null) {
                            int index = groupRecycleViewAdaptor.changeGroupBubbleColorOnScrollDown(title);
                            // Scrolling up: a positive bubble index is scrolled to; 0 or a
                            // negative index resets the highlight and scroll to the first bubble.
                            if (index > 0) {
                                groupRecycleView.smoothScrollToPosition(index);
                            } else {
                                groupRecycleViewAdaptor.changeGroupBubbleColorByPosition(0);
                                groupRecycleView.smoothScrollToPosition(0);
                            }
                        }
                    }
                }
            }

        }
    };

    /**
     * Handles taps on item and sub group rows of the items list; header rows fall through to the
     * default case and do nothing.
     */
    private final GroupItemRecyclerViewAdaptor.GroupItemAdaptorListener groupItemAdaptorListener = new GroupItemRecyclerViewAdaptor.GroupItemAdaptorListener() {
        @Override
        public void onGroupItemClicked(GroupItemRecyclerViewAdaptor.GroupItem item) {
            GroupResponse group = item.group;
            switch (item.itemType) {
                case TYPE_ITEM: {
                    // For large-menu catalogs the item's details are fetched first; the details
                    // listener copies their option groups onto the row and then calls
                    // processItemClick.
                    if (selectedMenu != null && selectedMenu.getLargeMenuMode()) {
                        selectedGroupItemForGetDetails = item;
                        getItemDetails();
                    } else {
                        processItemClick(item);
                    }
                }
                break;
                case TYPE_SUB_GROUP: {
                    GroupResponse subGroup = item.subGroup;
                    // A sub group with neither sub groups nor items only shows an error dialog.
                    if (subGroup.getSubGroups().size() <= 0 && subGroup.getItems().size() <= 0) {
                        String errorMessage = getResources().getString(R.string.empty_groups_error);

                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                errorMessage);
                    } else {
                        // A sub group with items opens its items screen, passing the store, order
                        // capability, menu-browsing flag and the option groups of the parent
                        // group.
                        if (subGroup.getItems().size() > 0) {
                            Intent myIntent = new Intent(GroupListingActivity.this, GroupItemsActivity.class);
                            Bundle extras = new Bundle();
                            extras.putBoolean("intent_extra_store_has_order_capability", isStoreHasOrderCapability);
                            extras.putString("intent_extra_store_group_id", subGroup.getGroupId());
                            // Forwarded only when the launching intent had the extra, so the items
                            // screen sees the same absence otherwise.
                            if (getIntent().hasExtra("is_menu_browsing")) {
                                extras.putBoolean("is_menu_browsing", getIntent().getBooleanExtra("is_menu_browsing", false));
                            }
                            extras.putParcelable("location.store", selectedStore);
                            // putParcelableArrayList needs an ArrayList, so the list is cast; the
                            // extra is left out when the parent group has no option groups.
                            if ((group.getOptionGroups() != null) && (group.getOptionGroups().size() > 0)) {
                                extras.putParcelableArrayList("intent_extra_store_selected_group_item_options", (ArrayList<? extends Parcelable>) group.getOptionGroups());
                            }
                            myIntent.putExtras(extras);
                            startActivity(myIntent);
                        } else {
                            // Two or more sub groups and no items: the sub groups replace the
                            // bubbles and list in place, and goToSubGroup makes back return to the
                            // top level.
                            if (subGroup.getSubGroups().size() > 1) {
                                showGroups = true;
                                goToSubGroup = true;
                                setGroupGridView(subGroup.getSubGroups());
                            } else {
                                // Exactly one sub group and no items reaches this branch, and the
                                // items screen opens for that sub group.
                                Intent myIntent = new Intent(GroupListingActivity.this, GroupItemsActivity.class);
                                Bundle extras = new Bundle();
                                extras.putBoolean("intent_extra_store_has_order_capability", isStoreHasOrderCapability);
                                extras.putString("intent_extra_store_group_id", subGroup.getGroupId());
                                if (getIntent().hasExtra("is_menu_browsing")) {
                                    extras.putBoolean("is_menu_browsing", getIntent().getBooleanExtra("is_menu_browsing", false));
                                }
                                extras.putParcelable("location.store", selectedStore);
                                if ((group.getOptionGroups() != null) && (group.getOptionGroups().size() > 0)) {
                                    extras.putParcelableArrayList("intent_extra_store_selected_group_item_options", (ArrayList<? extends Parcelable>) group.getOptionGroups());
                                }
                                myIntent.putExtras(extras);
                                startActivity(myIntent);
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Makes the catalog at the given bubble position the selected menu, records its id in
     * OrderManager and the application, and fills the items list with its filtered groups.
     */
    private void selectGroupMenu(int position) {
        // Recorded before anything else so setCatalogGridView does not auto-select again.
        isAutomaticallyClicked = true;
        selectedMenu = (CatalogResponse) groupRecycleViewAdaptor.getItem(position);
        // Stored in both places because later screens read the catalog id from OrderManager and
        // the application separately.
        OrderManager.getOrderManagerInstance().setCatalogId(selectedMenu.getCatalogId());
        IncentivioAplication.getIncentivioAplicationInstance().setSelectedCatalogId(selectedMenu.getCatalogId());
        // Unlike the other paths, these groups are not passed through filterMainGroups before
        // being listed.
        List<GroupResponse> groupArrayList = CommonUtils.getFilteredGroupList(selectedMenu);
        // Null and empty group lists both end in the catalog-unavailable dialog, leaving the list
        // as it was.
        if (groupArrayList != null) {
            // Catalogs and Group are empty in response.
            if (groupArrayList.size() == 0) {
                String errorMessage = getResources().getString(R.string.product_catalog_not_available_message);

                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        errorMessage);
            } else if (groupArrayList.size() > 1) {
                // With several groups the items list shows them all under headers; the bubble row
                // itself is not rebuilt here.
                setGroupItemsListRecycleView(groupArrayList);
            } else {
                // A single group hides the bubbles; on reorder the list is left as it was.
                showGroups = false;
                if (!isReorder) {
                    setGroupItemsListRecycleView(groupArrayList);
                }
            }
        } else {
            String errorMessage = getResources().getString(R.string.product_catalog_not_available_message);
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    errorMessage);
        }
    }

    /**
     * Returns on the first non-null group that has items or sub groups: items give true, while sub
     * groups recurse and their answer is returned as is. Example: an empty group followed by a
     * group whose sub group holds items gives true.
     */
    private boolean hasItemsToShowInMenu(List<GroupResponse> groups) {
        if (groups != null && !groups.isEmpty()) {
            for (GroupResponse group : groups) {
                if (group != null && group.getItems() != null && !group.getItems().isEmpty()) {
                    return true;
                } else if (group != null && group.getSubGroups() != null && !group.getSubGroups().isEmpty()) {
                    return hasItemsToShowInMenu(group.getSubGroups());
                }
            }
        }
        return false;
    }

    /**
     * True when any ordering channel's enum name equals MOBILE, ignoring case; an empty channel
     * list gives false.
     */
    private boolean isMobileChannelAvailable(Item itemResponse) {
        if (itemResponse.getOrderingChannels().size() > 0) {
            for (int i = 0; i < itemResponse.getOrderingChannels().size(); i++) {
                if (itemResponse.getOrderingChannels().get(i).name().equalsIgnoreCase("MOBILE")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides whether an item can be added with no user choices: every option group must be
     * satisfied by its default or locked options, and every default option's own option groups
     * must pass the same check recursively. An empty list passes.
     */
    private boolean isOptionSelectionValid(List<SubGroup> subGroups) {
        if (!subGroups.isEmpty()) {
            if (!isValidOption(subGroups)) {
                return false;
            }
            // Nested option groups are checked only under default options; non-default options are
            // not descended into.
            for (SubGroup subGroup : subGroups) {
                if (subGroup.getItems() != null && !subGroup.getItems().isEmpty()) {
                    for (Item item : subGroup.getItems()) {
                        if (item.isDefaultModifier()) {
                            if ((item.getOptionGroups() != null) && (!item.getOptionGroups().isEmpty())) {
                                if (!isOptionSelectionValid(item.getOptionGroups())) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Checks one level of option groups. For each group with a positive minimum, default or locked
     * options are counted until the minimum is met. Example: minimum 2 with two in-stock defaults
     * passes; minimum 2 with one default fails; a default or locked option that is out of stock,
     * reached before the minimum, fails at once.
     */
    private boolean isValidOption(List<SubGroup> subGroups) {
        for (SubGroup group : subGroups) {
            // Groups with a minimum of 0 need nothing preselected and always pass.
            if (group.getMinItemSelections() > 0) {
                int defaultValue = 0;
                if (group.getItems() != null && !group.getItems().isEmpty()) {
                    for (Item item : group.getItems()) {
                        if (item.isDefaultModifier() || item.isLockedModifier()) {
                            if (!item.isOutOfStock()) {
                                defaultValue++;
                                // Counting stops once the minimum is reached, so a later
                                // out-of-stock default in the same group is not inspected.
                                if (group.getMinItemSelections() == defaultValue) {
                                    break;
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                }
                // Not enough preselected options to satisfy the minimum selection
                if (defaultValue < group.getMinItemSelections()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Finds the response order item whose title matches the added item's first display title,
     * ignoring case, and opens the success sheet for the first match; a null list or no match
     * shows nothing.
     */
    private void getSelectedItemSuccessPopup(List<OrderItem> orderItemList) {
        String currentItemName = itemToAdd.getDisplayInfo().get(0).getTitle();
        if (orderItemList != null) {
            for (OrderItem orderItem : orderItemList) {
                // The item's first display info must exist, since its title is read before the
                // loop.
                if (orderItem.getDisplayInfoTitle().equalsIgnoreCase(currentItemName)) {
                    showAddItemSuccessPopup(currentItemName, (ArrayList<OrderSubItem>) orderItem.getOptions());
                    return;
                }
            }
        }
    }

    /**
     * Method to display Item added successfully popup - (slide up from the bottom) - optionally auto collapses
     */
    private void showAddItemSuccessPopup(String itemName, ArrayList<OrderSubItem> orderSubItems) {

        // The InflateParams suppression covers inflating the sheet layout with a null parent
        // below.
        @SuppressLint("InflateParams") final BottomSheetDialog dialog = new BottomSheetDialog(this);
        // Expands the sheet when it is shown; the zero-delay post runs the lookup of the bottom
        // sheet view after the current show callback returns.
        dialog.setOnShowListener(dialogInterface -> new Handler().postDelayed(() -> {
            FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }, 0));
        // Null parent because the dialog supplies its own container through setContentView.
        final View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_add_item_success, null);
        dialog.setContentView(sheetView);

        final TextView txtHeader = sheetView.findViewById(R.id.txt_header);
        TextView txtTitle = sheetView.findViewById(R.id.txt_add_item_title);

        // Brand flag upper-cases both the header and the item title.
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isAddItemSuccessPopupTitleUpperCase()) {
            txtHeader.setAllCaps(true);
            txtTitle.setAllCaps(true);
        }

        NestedScrollView nestedScrollView = sheetView.findViewById(R.id.item_list_scroll_view);
        LinearLayout linearLayoutSubItems = sheetView.findViewById(R.id.item_list_view);
        MaterialButton btnCheckOut = sheetView.findViewById(R.id.btn_checkout);
        MaterialButton btnContinueShopping = sheetView.findViewById(R.id.btn_cont_shopping);
        btnContinueShopping.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The continue button appears only when the brand enables it; checkout is always shown.
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isContinueOrderingButtonEnabled()) {
            btnContinueShopping.setVisibility(View.VISIBLE);
        } else {
            btnContinueShopping.setVisibility(View.GONE);
        }
        CommonUtils.setTextViewStyle(getApplicationContext(), txtHeader,
                TextViewUtils.TextViewTypes.ADD_ITEM_SUCCESS_HEADER);
        CommonUtils.setTextViewStyle(getApplicationContext(), txtTitle,
                TextViewUtils.TextViewTypes.ADD_ITEM_SUCCESS_TITLE);
        CommonUtils.setTextViewStyle(getApplicationContext(), btnCheckOut,
                TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getApplicationContext(), btnContinueShopping,
                TextViewUtils.TextViewTypes.ADD_ITEM_SUCCESS_CONTINUE_ORDERING);

        // Button text is built from OrderManager totals at the moment the popup opens, which the
        // success callback has just updated.
        btnCheckOut.setText(CommonUtils.getFormattedText(getCheckoutTitle().toString()));
        txtTitle.setText(itemName);
        // The sub-item list shows only when the order item has an options list; a non-null empty
        // list still shows the empty scroll area.
        if (orderSubItems != null) {
            nestedScrollView.setVisibility(View.VISIBLE);
            getSubItemList(orderSubItems, linearLayoutSubItems);
        } else {
            nestedScrollView.setVisibility(View.GONE);
        }

        // Continue only dismisses; checkout also vibrates the device and opens the cart.
        btnContinueShopping.setOnClickListener(v -> dialog.dismiss());
        btnCheckOut.setOnClickListener(v -> {
            CommonUtils.vibrateTheDevice(this);
            dialog.dismiss();
            viewOrderCart();

        });
        // Shown before the auto-collapse timer is posted, so the delay counts from display.
        dialog.show();

        // Brand flag enables auto-dismiss, with the delay taken from an integer resource.
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSuccessPopUpAutoCollapseEnabled()) {
            // Auto collapse Add Item Popup after the configured delay.
            new Handler().postDelayed(dialog::dismiss, getResources().getInteger(R.integer.popup_dismiss_time_in_seconds));
        }
    }

    /**
     * Builds the checkout button label: the upper-cased checkout string and a dash, then either an
     * order-type label or an item count phrase, then a dollar sign and the total to two decimals.
     * Example with custom text off, 3 items and a total of 12.5: the checkout string, a dash, 3
     * followed by the items_for string, then $12.50.
     */
    private StringBuilder getCheckoutTitle() {
        double totalPayAmount = OrderManager.getOrderManagerInstance().getDisplayTotalAmount();
        double tempTotal = 0.0;

        // Rounds to two decimals by formatting and parsing back; zero or negative totals keep 0.0.
        if (totalPayAmount > 0.0) {
            tempTotal = Double.parseDouble(CommonUtils.getLocale("#0.00").format(totalPayAmount));
        }
        String deliveryOrPickUpText = null;
        String itemCount = null;
        // The currency prefix is a fixed dollar sign rather than a locale symbol.
        String displayTotal = "$";

        // With custom text on, delivery orders get the app config's delivery label for the current
        // language, falling back to the delivery string resource; other order types get a single
        // space.
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCheckoutScreenBottomCheckoutButtonCustomTextEnabled()) {
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                AppConfigResponse appConfigList = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                if (appConfigList != null) {
                    if ((appConfigList.getOrderTypeLabels() != null) && (appConfigList.getOrderTypeLabels().getDelivery() != null)
                            && (!appConfigList.getOrderTypeLabels().getDelivery().isEmpty())) {
                        deliveryOrPickUpText = appConfigList.getOrderTypeLabels().getDelivery()
                                .get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                        // A configured label is padded as " label - " and run through the shared
                        // formatter.
                        if (deliveryOrPickUpText != null && !deliveryOrPickUpText.isEmpty()) {
                            deliveryOrPickUpText = CommonUtils.getFormattedText(" " + deliveryOrPickUpText + " - ");
                        } else {
                            deliveryOrPickUpText = " " + getResources().getString(R.string.order_cart_delivery_label_text) + " - ";
                        }
                    } else {
                        deliveryOrPickUpText = " " + getResources().getString(R.string.order_cart_delivery_label_text) + " - ";
                    }
                } else {
                    deliveryOrPickUpText = " " + getResources().getString(R.string.order_cart_delivery_label_text) + " - ";
                }
            } else {
                deliveryOrPickUpText = " ";
            }
        } else {
            // Without custom text, exactly 1 item uses the singular item_for string and any other
            // count, 0 included, the plural.
            if (1 == OrderManager.getOrderManagerInstance().getTotalItemCount()) {
                itemCount = OrderManager.getOrderManagerInstance().getTotalItemCount()
                        + getString(R.string.item_for);
            } else {
                itemCount = OrderManager.getOrderManagerInstance().getTotalItemCount()
                        + getString(R.string.items_for);
            }
        }

        // Only one of the two middle parts is appended, chosen by the same brand flag as above, so
        // the unused one stays null.
        StringBuilder title = new StringBuilder();
        title.append(getString(R.string.checkout).toUpperCase());
        title.append(" - ");

        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCheckoutScreenBottomCheckoutButtonCustomTextEnabled()) {
            title.append(deliveryOrPickUpText);
        } else {
            title.append(itemCount);
        }
        // tempTotal is already rounded, so formatting again only pads, e.g. 7.5 becomes 7.50.
        title.append(displayTotal).append(CommonUtils.getLocale("#0.00").format(tempTotal));

        return title;
    }

    /**
     * Adds one centered TextView per sub item to the popup's list, each holding HTML with the
     * name, price, discount and, when present, the indented nested options from
     * getAllSubItemOptionsText.
     */
    private void getSubItemList(ArrayList<OrderSubItem> orderSubItemDetails, LinearLayout linearLayoutSubItem) {
        for (int i = 0; i < orderSubItemDetails.size(); i++) {
            String itemName;
            OrderSubItem subItem = orderSubItemDetails.get(i);
            // Brand flag drops the leading dash and space before each sub item name.
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isExtraSpaceRemovedFromSubItems()) {
                itemName = subItem.getDisplayInfoTitle();
            } else {
                itemName = "- " + subItem.getDisplayInfoTitle();
            }

            double subItemPrice;
            // Price prefers the positive pre-discount display subtotal; otherwise the unit price
            // is divided by 1000. Example: unit price 1250 gives 1.25 and the suffix (+1.25); a
            // zero price adds no suffix.
            if (subItem.getItemTotal() != null
                    && subItem.getItemTotal().getDisplayPreDiscountSubtotal() > 0) {
                subItemPrice = subItem.getItemTotal().getDisplayPreDiscountSubtotal();
            } else {
                subItemPrice = subItem.getUnitPrice() / 1000.0;
            }
            String price = "";
            if (subItemPrice > 0.0f) {
                price = " (+" + CommonUtils.getLocale("#0.00").format(subItemPrice) + ")";
            }
            String offerText = "";
            // Only the first discount is shown, also scaled by 1000, e.g. 500 becomes (-0.50)
            // after the discount label.
            if (subItem.getItemDiscounts() != null && !subItem.getItemDiscounts().isEmpty()) {
                double offerAmount = subItem.getItemDiscounts().get(0).getAppliedDiscount() / 1000.0;
                String displayItemUnitDiscount = CommonUtils.getLocale("#0.00").format(offerAmount);
                offerText = (getString(R.string.order_summery_item_options_discount_text)) + " (-" + displayItemUnitDiscount + ")";
            }

            // Sub items with nested options use LABELS styling and append the indented option
            // lines; others use SHORT_DESCRIPTION styling.
            if (subItem.getOptions() != null && subItem.getOptions().size() > 0) {
                String optionalDisplayInfoTitle = getAllSubItemOptionsText(subItem.getOptions());
                TextView textViewItem = new TextView(getApplicationContext());
                textViewItem.setGravity(Gravity.CENTER);
                textViewItem.setEllipsize(TextUtils.TruncateAt.END);
                textViewItem.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        getResources().getInteger(R.integer.view_cart_item_toppings_text_size));
                textViewItem.setTextColor(getResources().
                        getColor(R.color.success_popup_sub_item_text_color));
                CommonUtils.setTextViewStyle(this, textViewItem, TextViewUtils.TextViewTypes.LABELS);

                linearLayoutSubItem.addView(textViewItem);
                // Names longer than 50 characters keep their first 50 and get an ellipsis; the
                // text goes through Html.fromHtml so the br and font tags from the option helpers
                // render.
                if (itemName.length() > 50) {
                    textViewItem.setText(Html.fromHtml(itemName.substring(0, 50) + "... "
                            + price + getSubOptionOfferText(offerText) + optionalDisplayInfoTitle));
                } else {
                    textViewItem.setText(Html.fromHtml(itemName + " " + price + getSubOptionOfferText(offerText) +
                            optionalDisplayInfoTitle));
                }
            } else {
                // No nested options: the same name, price and discount text without option lines.
                TextView textViewItem = new TextView(getApplicationContext());
                textViewItem.setGravity(Gravity.CENTER);
                textViewItem.setEllipsize(TextUtils.TruncateAt.END);
                textViewItem.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        getResources().getInteger(R.integer.view_cart_item_toppings_text_size));
                if (itemName.length() > 50) {
                    textViewItem.setText(Html.fromHtml(itemName.substring(0, 50) + "... "
                            + price + getSubOptionOfferText(offerText)));
                } else {
                    textViewItem.setText(Html.fromHtml(itemName + " " + price + getSubOptionOfferText(offerText)));
                }
                textViewItem.setTextColor(getResources().
                        getColor(R.color.success_popup_sub_item_text_color));
                CommonUtils.setTextViewStyle(getApplicationContext(), textViewItem,
                        TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);

                linearLayoutSubItem.addView(textViewItem);
            }
        }
    }

    /**
     * Builds HTML lines for a list of options, recursing into each option's own options. The
     * shared optionsTitleCounter picks the indent: depth 0 gives one tab after the line break,
     * depth 1 two, up to five tabs at depth 4 or more; getSubOptionOfferText reads the same
     * counter for the discount line.
     */
    private String getAllSubItemOptionsText
            (List<OrderSubItem> allSubItemOptions) {
        StringBuilder optionalDisplayInfoTitle = new StringBuilder();
        for (int j = 0; j < allSubItemOptions.size(); j++) {
            String price = "";
            String offerText = "";
            String itemName = "";
            OrderSubItem subItem = allSubItemOptions.get(j);

            // Same price rule as getSubItemList: a positive pre-discount subtotal, otherwise the
            // unit price over 1000.
            double subItemPrice;
            if (subItem.getItemTotal() != null
                    && subItem.getItemTotal().getDisplayPreDiscountSubtotal() > 0) {
                subItemPrice = subItem.getItemTotal().getDisplayPreDiscountSubtotal();
            } else {
                subItemPrice = subItem.getUnitPrice() / 1000.0;
            }
            if (subItemPrice > 0.0f) {
                price = " (+" + CommonUtils.getLocale("#0.00").format(subItemPrice) + ")";
            }

            if (subItem.getItemDiscounts() != null && !subItem.getItemDiscounts().isEmpty()) {
                double offerAmount = subItem.getItemDiscounts().get(0).getAppliedDiscount() / 1000.0;
                String displayItemUnitDiscount = CommonUtils.getLocale("#0.00").format(offerAmount);
                offerText = (getString(R.string.order_summery_item_options_discount_text)) + " (-" + displayItemUnitDiscount + ")";
            }

            // The prefix symbol comes from a string resource and is placed before each option
            // title.
            String optionPrefixSymbol = getString(R.string.order_summery_option_item_prfix_symbol);
            // The branches differ only in the number of tab characters before the prefix symbol.
            if (optionsTitleCounter == 0) {
                itemName = "<br>\t " + optionPrefixSymbol
                        + " " + subItem.getDisplayInfoTitle();
                itemName += price;
                itemName += getSubOptionOfferText(offerText);
            } else if (optionsTitleCounter == 1) {
                itemName = "<br>\t\t " + optionPrefixSymbol
                        + " " + subItem.getDisplayInfoTitle();
                itemName += price;
                itemName += getSubOptionOfferText(offerText);
            } else if (optionsTitleCounter == 2) {
                itemName = "<br>\t\t\t " + optionPrefixSymbol
                        + " " + subItem.getDisplayInfoTitle();
                itemName += price;
                itemName += getSubOptionOfferText(offerText);
            } else if (optionsTitleCounter == 3) {
                itemName = "<br>\t\t\t\t " + optionPrefixSymbol
                        + " " + subItem.getDisplayInfoTitle();
                itemName += price;
                itemName += getSubOptionOfferText(offerText);
            } else {
                itemName = "<br>\t\t\t\t\t " + optionPrefixSymbol
                        + " " + subItem.getDisplayInfoTitle();
                itemName += price;
                itemName += getSubOptionOfferText(offerText);
            }
            optionalDisplayInfoTitle.append(itemName);


            // The counter is raised before recursing so the nested call indents one level deeper.
            if (subItem.getOptions() != null && !subItem.getOptions().isEmpty()) {
                optionsTitleCounter += 1;
                itemName = getAllSubItemOptionsText(subItem.getOptions());
                optionalDisplayInfoTitle.append(itemName);
            }
        }
        // Every call, nested ones included, sets the counter back to 0 before returning, so the
        // next top-level list starts unindented.
        optionsTitleCounter = 0;
        return optionalDisplayInfoTitle.toString();
    }

    /**
     * Wraps a non-empty discount text in a new line indented with em spaces matching
     * optionsTitleCounter, coloured with the applied offer colour resource as its int value inside
     * the font tag; empty text comes back unchanged.
     */
    private String getSubOptionOfferText(String offerText) {
        String itemName = offerText;
        if (offerText.isEmpty()) {
            return itemName;
        } else if (optionsTitleCounter == 0) {
            itemName = "<Br>&emsp;<font color="+ getResources().getColor(R.color.applied_offer_color)+">- "+offerText+"</font>";
        } else if (optionsTitleCounter == 1) {
            itemName = "<Br>&emsp;&emsp;<font color="+ getResources().getColor(R.color.applied_offer_color)+">- "+offerText+"</font>";
        } else if (optionsTitleCounter == 2) {
            itemName = "<Br>&emsp;&emsp;&emsp;<font color="+ getResources().getColor(R.color.applied_offer_color)+">- "+offerText+"</font>";
        } else if (optionsTitleCounter == 3) {
            itemName = "<Br>&emsp;&emsp;&emsp;&emsp;<font color="+ getResources().getColor(R.color.applied_offer_color)+">- "+offerText+"</font>";
        } else {
            itemName = "<Br>&emsp;&emsp;&emsp;&emsp;&emsp;<font color="+ getResources().getColor(R.color.applied_offer_color)+">- "+offerText+"</font>";
        }
        return itemName;
    }


    /**
     * Sends the pending item to the add-item service: checks the network, binds the service on
     * first use, builds the request from itemToAdd, groupItemToAdd and quantity, and shows a
     * progress dialog until the listener answers.
     */
    private void addOrderItem() {
        // check for network connection
        if (CommonUtils.isConnectionAvailable(this)) {
            // When the service is not yet bound, binding starts and onServiceConnected calls this
            // method again.
            if (addOrderItemService != null) {
                try {
                    // The listener is attached on every call as well as at connection time.
                    addOrderItemService.setAddOrderItemListener(addOrderItemListener);
                    // Order id is read from OrderManager; the success callback writes the returned
                    // id back there.
                    String orderId = OrderManager.getOrderManagerInstance().getOrderID();
                    AddOrderItemRequest addOrderItemRequest = new AddOrderItemRequest();
                    addOrderItemRequest.setItemType(ItemType.ITEM);
                    addOrderItemRequest.setGroupId(groupItemToAdd.getGroupId());
                    addOrderItemRequest.setQuantity(quantity);
                    addOrderItemRequest.setItemId(itemToAdd.getItemId());
                    // Item, SKU, UPC, catalog and brand ids are copied from the item as given.
                    addOrderItemRequest.setOrderItemId(itemToAdd.getOrderItemId());
                    addOrderItemRequest.setSku(itemToAdd.getSku());
                    addOrderItemRequest.setUpc(itemToAdd.getUpc());
                    addOrderItemRequest.setCatalogId(itemToAdd.getCatalogId());
                    addOrderItemRequest.setBrandId(itemToAdd.getBrandId());

                    // itemToAddOptionsGroups must already be filled by directAddItemToCart; its
                    // groups become request options through the shared util.
                    if (itemToAddOptionsGroups.size() > 0) {
                        List<AddOrderItem> itemOptions = AddItemOptionUtil.addOrderItemsOptions(itemToAddOptionsGroups, false);
                        List<AddOrderItem> outOfStockOptionsList = new ArrayList<>();
                        // Options whose ids appear in the stored out-of-stock list are dropped
                        // from the request.
                        for (AddOrderItem addOrderItem : itemOptions) {
                            if (isOptionOutOfStock(addOrderItem.getItemId())) {
                                outOfStockOptionsList.add(addOrderItem);
                            }
                        }

                        // Collected first and removed afterwards, since removing from the list
                        // while iterating it would throw ConcurrentModificationException.
                        if (!outOfStockOptionsList.isEmpty()) {
                            for (AddOrderItem item : outOfStockOptionsList) {
                                itemOptions.remove(item);
                            }
                        }
                        addOrderItemRequest.setOptions(itemOptions);
                    }

                    // Every request carries the item's recommendation status under
                    // recommendation_status.
                    Map<String, String> additionalAttributes = new HashMap<>(0);
                    additionalAttributes.put("recommendation_status",
                            CommonUtils.getRecommendationStatus(itemToAdd.getItemId()));
                    addOrderItemRequest.setAdditionalAttributes(additionalAttributes);

                    addOrderItemService.addOrderItem(orderId, addOrderItemRequest);
                    // The progress dialog opens after the call returns; the listener's callbacks
                    // close it.
                    showProgressDialog(getString(R.string.prog_title_add_item));
                } catch (IncentivioException e) {
                    // A synchronous failure shows its description; the progress dialog was never
                    // opened on this path.
                    Log.v(TAG, "[addOrderItem]Exception Occurred:" + e.getErrorMessage());
                    e.printStackTrace();
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            e.getErrorDescription(GroupListingActivity.this));
                }
            } else {
                Log.v(TAG, "[addOrderItem]Binding Service");
                Intent intent = new Intent(this, AddOrderItemService.class);
                bindService(intent, addOrderItemServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            // No network: the no-internet dialog, whose retry runs getCatalogResponse through the
            // shared listener.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Opens the item detail screen for a result with the quantity and the parent group's option
     * groups, stores the item in OrderManager, and sends product-view analytics events when the
     * brand enables them.
     */
    private void openItemDetailActivity(GroupResponse selectedGroup,
                                        Item selectedItem, int orderItemQuantity) {
        Intent myIntent = new Intent(GroupListingActivity.this, OrderItemDetailActivity.class);
        Bundle extras = new Bundle();
        // Order capability is passed as true; this method is reached from directAddItemToCart.
        extras.putBoolean("intent_extra_store_has_order_capability", true);
        extras.putInt("intent_extra_order_item_quantity", orderItemQuantity);

        String groupId = selectedGroup.getGroupId();
        extras.putString("intent_extra_store_selected_group_id", groupId);
        extras.putString("intent_extra_store_selected_item_id", selectedItem.getItemId());

        // Local list shadowing the field; only the group's option groups are passed, not the
        // merged set built for the direct add.
        ArrayList<SubGroup> itemToAddOptionsGroups = new ArrayList<>();
        if ((selectedGroup.getOptionGroups() != null) && (!selectedGroup.getOptionGroups().isEmpty())) {
            itemToAddOptionsGroups.addAll(selectedGroup.getOptionGroups());
        }
        if (itemToAddOptionsGroups.size() > 0) {
            extras.putParcelableArrayList("intent_extra_store_selected_group_item_options", itemToAddOptionsGroups);
        }
        OrderManager.getOrderManagerInstance().setSelectedItem(selectedItem);
        myIntent.putExtras(extras);
        // ADD_ITEM_REQ_CODE makes a successful return show and refresh the checkout bar.
        startActivityForResult(myIntent, ADD_ITEM_REQ_CODE);
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
            SegmentEvents.getInstance().callProductView(getApplicationContext(), selectedGroup, selectedItem);
        }
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            HeapEvents.getInstance().callProductView(selectedGroup, selectedItem);
        }
    }

    /**
     * Pull to refresh leaves any sub group view and reloads catalogs; the stock list is not
     * refetched on this path.
     */
    private final SwipeRefreshLayout.OnRefreshListener onRefreshListener = () -> {
        // Called when the user swipes to Refresh.
        Log.v(TAG, "[SwipeRefreshLayout.OnRefreshListener] Refreshing.");
        goToSubGroup = false;
        getCatalogResponse();
    };

    /**
     * Turns catalogResponseList into screen state. processCatalogResponse first draws the
     * top-ranked catalog's groups; then one catalog either gets group bubbles or jumps to the
     * items screen, several catalogs get a catalog grid in MODE_CATALOGS or the passed-in
     * catalog's groups in MODE_GROUPS, and an empty list shows an error whose OK runs
     * onBackPressed.
     */
    private void catalogGroupUICreator() {
        if ((catalogResponseList != null) && (catalogResponseList.length > 0)) {
            processCatalogResponse(catalogResponseList);
            if (catalogResponseList.length == 1 && catalogResponseList[0] != null) {
                //single catalog
                OrderManager.getOrderManagerInstance().setCatalogId(catalogResponseList[0].getCatalogId());
                isOnlyOneCatalog = true;
                selectedMenu = catalogResponseList[0];
                // Groups with neither items nor sub groups are dropped before counting.
                List<GroupResponse> groupArrayList = filterMainGroups(CommonUtils.getFilteredGroupList(selectedMenu));
                if (groupArrayList.size() > 1) {
                    showGroups = true;
                    List<GroupResponse> subGroups = new ArrayList<>();
                    boolean hasSubGroups = false;
                    // Flattens one level when every group is an empty container: if all groups
                    // have no items but some sub groups, their sub groups become the bubbles.
                    // Example: A with sub groups a1 and a2 and B with b1 give bubbles a1, a2, b1;
                    // any group with items stops the loop and keeps A and B.
                    for (int i = 0; i < groupArrayList.size(); i++) {
                        GroupResponse group = groupArrayList.get(i);
                        if ((group.getItems().size() < 1) && (group.getSubGroups().size() > 0)) {
                            subGroups.addAll(group.getSubGroups());
                            hasSubGroups = true;
                        } else {
                            hasSubGroups = false;
                            break;
                        }
                    }
                    if (hasSubGroups) {
                        List<GroupResponse> groups = filterMainGroups(subGroups);
                        setGroupGridView(groups);
                    } else {
                        setGroupGridView(groupArrayList);
                    }
                } else {
                    // At most one group, so no bubbles. If the group has items they open in
                    // GroupItemsActivity; if it holds more than one sub group, those become
                    // bubbles. An empty list leaves the screen as processCatalogResponse drew it.
                    showGroups = false;
                    // On reorder or with no groups nothing more happens here.
                    if (!isReorder && !groupArrayList.isEmpty()) {
                        // A group with items opens its items screen; loadGroupItemsScreen reads
                        // the group at bubble position 0 from the adapter processCatalogResponse
                        // just built.
                        if (groupArrayList.get(0).getItems().size() > 0) {
                            loadGroupItemsScreen();
                        } else {
                            // An item-less group with two or more sub groups shows those sub
                            // groups as bubbles; with fewer, the items screen opens.
                            if (groupArrayList.get(0).getSubGroups().size() > 1) {
                                showGroups = true;
                                List<GroupResponse> groups = filterSubGroups(groupArrayList);
                                setGroupGridView(groups);
                            } else {
                                loadGroupItemsScreen();
                            }
                        }
                    }
                }
            } else if (catalogResponseList.length > 1) {
                // Several catalogs: the catalog grid in MODE_CATALOGS, or in MODE_GROUPS the
                // passed-in catalog refreshed from the response.
                isOnlyOneCatalog = false;
                if (menuGridMode == GroupRecycleViewAdaptor.MenuGridMode.MODE_CATALOGS) {
                    setCatalogGridView(catalogResponseList);
                } else {
                    for (CatalogResponse response : catalogResponseList) {
                        // Matched by catalog id; the fresh copy replaces the passed-in one and
                        // goes through the same grouping rules as the single-catalog branch.
                        if (response.getCatalogId().equals(selectedCatalogResponse.getCatalogId())) {
                            selectedCatalogResponse = response;
                            OrderManager.getOrderManagerInstance().setCatalogId(selectedCatalogResponse.getCatalogId());
                            List<GroupResponse> groupArrayList = filterMainGroups(CommonUtils.getFilteredGroupList(selectedCatalogResponse));
                            if (groupArrayList.size() > 1) {
                                showGroups = true;
                                List<GroupResponse> subGroups = new ArrayList<>();
                                boolean hasSubGroups = false;
                                for (int i = 0; i < groupArrayList.size(); i++) {
                                    GroupResponse group = groupArrayList.get(i);
                                    if ((group.getItems().size() < 1) && (group.getSubGroups().size() > 0)) {
                                        subGroups.addAll(group.getSubGroups());
                                        hasSubGroups = true;
                                    } else {
                                        hasSubGroups = false;
                                        break;
                                    }
                                }
                                if (hasSubGroups) {
                                    List<GroupResponse> groups = filterMainGroups(subGroups);
                                    setGroupGridView(groups);
                                } else {
                                    setGroupGridView(groupArrayList);
                                }
                            } else {
                                showGroups = false;
                                if (!isReorder) {
                                    if (groupArrayList.get(0).getItems().size() > 0) {
                                        loadGroupItemsScreen();
                                    } else {
                                        if (groupArrayList.get(0).getSubGroups().size() > 1) {
                                            showGroups = true;
                                            List<GroupResponse> groups = filterSubGroups(groupArrayList);
                                            setGroupGridView(groups);
                                        } else {
                                            loadGroupItemsScreen();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            Log.v(TAG, "Received empty response.");
            String message = getResources().getString(R.string.product_catalog_not_available_message);

            // OK runs onBackPressed, which may finish the screen or ask to cancel the order.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), (event, type) -> {
                switch (event) {
                    case OK:
                        onBackPressed();
                        break;
                }
            }, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    message, false);
        }
    }

    /**
     * Picks the catalog with the lowest display rank, the earliest on ties, and draws its
     * non-empty groups; showGroups becomes true only for more than one group. Example: ranks 3, 1,
     * 1 select the second catalog.
     */
    private void processCatalogResponse(CatalogResponse[] catalogResponseArray) {
        if (catalogResponseArray.length > 0) {
            int displayRank = catalogResponseArray[0].getDisplayRank();
            CatalogResponse topRankedCatalog = catalogResponseArray[0];
            for (CatalogResponse response : catalogResponseArray) {
                if (response.getDisplayRank() < displayRank) {
                    displayRank = response.getDisplayRank();
                    topRankedCatalog = response;
                }
            }
            List<GroupResponse> groupArrayList = filterMainGroups(CommonUtils.getFilteredGroupList(topRankedCatalog));
            // Set before setGroupGridView, which reads it to decide whether to attach the bubble
            // adapter.
            showGroups = groupArrayList.size() > 1;
            setGroupGridView(groupArrayList);
        }
    }

    /**
     * Keeps only the groups that have sub groups or items.
     */
    private List<GroupResponse> filterMainGroups(List<GroupResponse> groups) {
        // Order is kept; emptiness is judged by list sizes only, so a group whose sub groups are
        // themselves empty still counts.
        List<GroupResponse> filteredList = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            GroupResponse group = groups.get(i);
            if (group.getSubGroups().size() > 0 || group.getItems().size() > 0) {
                filteredList.add(group);
            }
        }
        return filteredList;
    }

    /**
     * Same rule as filterMainGroups, applied to the sub groups of the first group only; callers
     * pass a list whose first group is the one being opened.
     */
    private List<GroupResponse> filterSubGroups(List<GroupResponse> groups) {
        List<GroupResponse> filteredList = new ArrayList<>();
        for (int i = 0; i < groups.get(0).getSubGroups().size(); i++) {
            GroupResponse group = groups.get(0).getSubGroups().get(i);
            if (group.getSubGroups().size() > 0 || group.getItems().size() > 0) {
                filteredList.add(group);
            }
        }
        return filteredList;
    }

    /**
     * Hides the items list and opens the items screen for the group at bubble position 0, which
     * setGroupGridView must have filled with groups, and records the first loaded catalog as
     * selected.
     */
    private void loadGroupItemsScreen() {
        groupItemsListRecycleView.setVisibility(View.GONE);
        GroupResponse groupResponse = (GroupResponse) groupRecycleViewAdaptor.getItem(0);
        Intent intent = new Intent(GroupListingActivity.this,
                GroupItemsActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("intent_extra_store_has_order_capability",isStoreHasOrderCapability);
        if (getIntent().hasExtra("is_menu_browsing")) {
            extras.putBoolean("is_menu_browsing", getIntent().getBooleanExtra("is_menu_browsing", false));

        }
        if (groupResponse != null) {
            extras.putString("intent_extra_store_group_id", groupResponse.getGroupId());
            if ((groupResponse.getOptionGroups() != null) && (groupResponse.getOptionGroups().size() > 0)) {
                extras.putParcelableArrayList("intent_extra_store_selected_group_item_options", (ArrayList<? extends Parcelable>) groupResponse.getOptionGroups());
            }
        }
        extras.putParcelable("location.store", selectedStore);
        intent.putExtras(extras);
        // Reads the first entry of catalogResponseList, so the catalog list must already be
        // loaded.
        IncentivioAplication.getIncentivioAplicationInstance().setSelectedCatalogId(catalogResponseList[0].getCatalogId());
        startActivity(intent);
    }

    /**
     * First step of loading: clears the stored stock list, requests the store's out-of-stock item
     * ids and then the catalogs. Without network, without a store id or when the request throws,
     * it moves straight to the catalog request, which handles the no-network case itself.
     */
    private void getOutOfStockItemList() {
        // Cleared first so items are not marked out of stock from an earlier store or load.
        IncentivioAplication.getIncentivioAplicationInstance().setOutOfStockResponse(null);
        // Check for network connection
        if (CommonUtils.isConnectionAvailable(this)) {
            if (selectedStore == null || selectedStore.getStoreId() == null || selectedStore.getStoreId().isEmpty()) {
                getCatalogResponse();
            } else {
                if (outOfStockService != null) {
                    try {
                        // The refresh spinner keeps running until the catalog listener stops it.
                        swipeRefreshLayout.setRefreshing(true);
                        outOfStockService.getOutOfStockItems(selectedStore.getStoreId());
                    } catch (IncentivioException e) {
                        getCatalogResponse();
                    }
                } else {
                    // First call binds the service; outOfStockConnection installs the listener and
                    // calls this method again.
                    Intent intent = new Intent(this, OutOfStockService.class);
                    bindService(intent, outOfStockConnection, Context.BIND_AUTO_CREATE);
                }
            }
        } else {
            getCatalogResponse();
        }
    }

    /**
     * Requests catalogs from the bound retrieval service, binding it first when needed; the result
     * arrives in catalogRetrievalListener.
     */
    private void getCatalogResponse() {
        // Check for network connection
        if (CommonUtils.isConnectionAvailable(GroupListingActivity.this)) {
            if (catalogRetrievalService != null) {
                // Listener reattached before each request.
                catalogRetrievalService.setCatalogRetrievalListener(catalogRetrievalListener);
                try {
                    if (selectedStore != null) {
                        // Brand flag picks the cached-catalog call over a fresh fetch for the
                        // store.
                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isApplicationUseCachedCatalogServices()) {
                             catalogRetrievalService.getCacheCatalogs(selectedStore.getStoreId());
                        } else {
                            catalogRetrievalService.getCatalog(selectedStore.getStoreId());
                        }
                    } else {
                        // No store: the store-less catalog call.
                        catalogRetrievalService.getCatalog();
                    }
                    // Set after the call returns, so a thrown exception leaves the spinner as it
                    // was.
                    swipeRefreshLayout.setRefreshing(true);
                } catch (IncentivioException e) {
                    Log.v(TAG, "Exception Occurred:" + e.getErrorMessage());
                    e.printStackTrace();
                }
            } else {
                // Binding reruns this method from catalogRetrievalServiceConnection once
                // connected.
                Intent intent = new Intent(getApplicationContext(),
                        CatalogRetrievalService.class);
                bindService(intent, this.catalogRetrievalServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            // No Internet Connection
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Fetches full details for selectedGroupItemForGetDetails; itemDetailsListener then continues
     * with a direct add or a normal tap depending on isDirectAdd.
     */
    private void getItemDetails() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (itemDetailsService != null) {
                itemDetailsService.setItemDetailsListener(itemDetailsListener);
                // Requires both a store and a pending row; otherwise the store-not-selected error
                // is shown.
                if ((selectedStore != null) && (selectedGroupItemForGetDetails != null)) {
                    showProgressDialog(getString(R.string.loading_caption));
                    // Catalog id is the one getGroupItems stamped on the item from OrderManager.
                    itemDetailsService.getItemDetails(selectedStore.getStoreId(),
                            selectedGroupItemForGetDetails.item.getCatalogId(),
                            selectedGroupItemForGetDetails.group.getGroupId(),
                            selectedGroupItemForGetDetails.item.getItemId());
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            getString(R.string.store_is_not_selected));
                }

            } else {
                // Binding reruns this method from itemDetailsServiceConnection.
                Intent intent = new Intent(getApplicationContext(),
                        ItemDetailsService.class);
                bindService(intent, this.itemDetailsServiceConnection,
                        Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }


    /**
     * Reads launch extras into fields, picks the grid mode from which catalog extra is present,
     * then builds the screen in initUI.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list_layout);

        // Missing boolean extras default to false.
        isStoreHasOrderCapability = getIntent().getBooleanExtra("intent_extra_store_has_order_capability", false);
        isCameFromOrderMethod = getIntent().getBooleanExtra("came.from.order.method", false);

        isReorder = getIntent().getBooleanExtra("intent_extra_store_is_reorder", false);

        tipValue = getIntent().getIntExtra("gratuity_key", 0);

        // May be null; later paths check for a store before using its id, except the
        // cached-catalog and product-detail paths.
        selectedStore = getIntent().getParcelableExtra("location.store");

        // A passed catalog object switches to MODE_GROUPS and becomes the order's catalog.
        if (getIntent().hasExtra("intent_extra_catalog_response")) {
            selectedCatalogResponse = getIntent().getParcelableExtra("intent_extra_catalog_response");
            menuGridMode = GroupRecycleViewAdaptor.MenuGridMode.MODE_GROUPS;
            OrderManager.getOrderManagerInstance().setCatalogId(selectedCatalogResponse.getCatalogId());
        } else if (getIntent().hasExtra("intent_extra_cache_catalog_id")) {
            // A cached catalog id loads the catalog from the local database for the selected
            // store, so this path needs the store extra.
            String catalogId = getIntent().getStringExtra("intent_extra_cache_catalog_id");
            selectedCatalogResponse = DatabaseHelper.getDbHelper(getApplicationContext())
                    .getStoreCatalog(selectedStore.getStoreId(), catalogId);
            menuGridMode = GroupRecycleViewAdaptor.MenuGridMode.MODE_GROUPS;
            OrderManager.getOrderManagerInstance().setCatalogId(catalogId);
        } else {
            // No catalog extra: the catalogs themselves are shown and loaded from the network.
            menuGridMode = GroupRecycleViewAdaptor.MenuGridMode.MODE_CATALOGS;
        }

        Log.v(TAG, "[onCreate]Received Store:" + selectedStore);

        initUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button behaves like back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back from a sub group view redraws the top-ranked catalog's groups; otherwise backToHome
     * chooses between leaving, rebuilding and the cancel-order prompt.
     */
    @Override
    public void onBackPressed() {
        if (goToSubGroup) {
            processCatalogResponse(catalogResponseList);
            goToSubGroup = false;
        } else {
            backToHome();
        }
    }

    /**
     * Easy orders not launched from the order method screen always ask first. Otherwise, at the
     * top level a cart with items triggers the cancel prompt and an empty cart finishes; in group
     * mode with several catalogs loaded, back rebuilds the screen through catalogGroupUICreator
     * instead.
     */
    private void backToHome() {
        if (OrderManager.getOrderManagerInstance().isEasyOrder() && !isCameFromOrderMethod) {
            showConfirmationAlert();
        } else {
            // Back from catalog list - Home screen
            if (groupRecycleViewAdaptor != null) {
                if (groupRecycleViewAdaptor.getMenuGridMode() == GroupRecycleViewAdaptor.MenuGridMode.MODE_GROUPS) {
                    // Group bubbles count as the top level when there is one catalog or no loaded
                    // list.
                    if (isOnlyOneCatalog || catalogResponseList == null) { // Back from Group/SubGroups - Catalog Page
                        if (OrderManager.getOrderManagerInstance().getTotalItemCount() > 0) {
                            showConfirmationAlert();

                        } else {
                            finish();
                        }
                    } else {
                        catalogGroupUICreator();
                    }
                } else {
                    if (OrderManager.getOrderManagerInstance().getTotalItemCount() > 0) {
                        showConfirmationAlert();
                    } else {
                        finish();
                    }
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Asks whether to cancel the order. OK clears recommendations and the shared order and closes;
     * Cancel, for a single catalog without bubbles, reopens the items screen for the first group
     * with the same extras as loadGroupItemsScreen.
     */
    private void showConfirmationAlert() {

        CommonUtils.displayAlertDialog(getSupportFragmentManager(), (event, type) -> {
            //check type of Alert Dialog
            switch (type) {
                case CANCEL_ORDER: {
                    switch (event) {
                        case OK:
                            IncentivioAplication.getIncentivioAplicationInstance().setRecommendedCatalogItems(null);
                            OrderManager.getOrderManagerInstance().clearInstance();
                            finish();
                            break;
                        case CANCEL:
                            // Only the single-catalog, no-bubble case reopens the items screen;
                            // otherwise Cancel leaves this screen as it is.
                            if (isOnlyOneCatalog && !showGroups) {
                                GroupResponse groupResponse = (GroupResponse) groupRecycleViewAdaptor.getItem(0);
                                Intent intent = new Intent(GroupListingActivity.this,
                                        GroupItemsActivity.class);
                                Bundle extras = new Bundle();
                                extras.putBoolean("intent_extra_store_has_order_capability",isStoreHasOrderCapability);
                                if (getIntent().hasExtra("is_menu_browsing")) {
                                    extras.putBoolean("is_menu_browsing", getIntent().getBooleanExtra("is_menu_browsing", false));

                                }
                                if (groupResponse != null) {
                                    extras.putString("intent_extra_store_group_id", groupResponse.getGroupId());
                                    if ((groupResponse.getOptionGroups() != null) && (groupResponse.getOptionGroups().size() > 0)) {
                                        extras.putParcelableArrayList("intent_extra_store_selected_group_item_options", (ArrayList<? extends Parcelable>) groupResponse.getOptionGroups());
                                    }
                                }
                                extras.putParcelable("location.store", selectedStore);
                                intent.putExtras(extras);
                                // Reads the first loaded catalog, so the list must be present on
                                // this path.
                                IncentivioAplication.getIncentivioAplicationInstance().setSelectedCatalogId(catalogResponseList[0].getCatalogId());
                                startActivity(intent);
                            }
                            break;
                    }
                }
                break;
                default:
                    break;
            }
        }, CustomAlertDialog.CustomAlertDialogType.CANCEL_ORDER,
                getResources().getString(R.string.order_cancel_message), false);
    }

    /**
     * Shared dialog listener: retry on non-custom dialogs, such as the no-internet and generic
     * error alerts, reloads catalogs; custom errors trigger nothing.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (event, type) -> {
        // Custom errors need no follow-up action
        if (type != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
            switch (event) {
                case DISMISS:
                    // Close this Dialog.
                    Log.v(TAG, "Custom Alert Dialog dismissed.");
                    break;
                case RETRY:
                    Log.v(TAG, "Custom Alert Dialog retry clicked.");
                    // Retry always reloads catalogs, whichever request failed.
                    getCatalogResponse();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hides the system action bar and uses the layout's own title bar, wires the order details
     * header and checkout bar for order-capable stores, sets up both recycler views and starts
     * loading in MODE_CATALOGS.
     */
    private void initUI() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        TextView txtViewTitle = findViewById(
                R.id.action_bar_title);

        CommonUtils.setTextViewStyle(getApplicationContext(), txtViewTitle,
                TextViewUtils.TextViewTypes.ACTION_BAR);

        ImageButton imgBtnBack = findViewById(
                R.id.action_bar_back_image_button);
        imgBtnBack.setOnClickListener((v) -> onBackPressed());
        txtViewTitle.setText(CommonUtils.getFormattedText(getString(R.string.order_menu_action_bar_text)));
        setTitle(getString(R.string.order_menu_action_bar_text));

        // The lower-case title flag takes precedence over the all-caps flag.
        if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
            txtViewTitle.setText(CommonUtils.getFormattedText(getString(R.string.order_menu_action_bar_text).toLowerCase()));
        } else if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isStoreNameAllCapsInActionBar()) {
            txtViewTitle.setAllCaps(true);
        }

        customCheckoutLayout = findViewById(R.id.check_out_layout);

        orderDetailsContainerLayout = findViewById(R.id.order_details_container_layout);

        // The header and checkout bar exist only for order-capable stores; otherwise both are
        // hidden.
        if (isStoreHasOrderCapability) {
            orderDetailsContainerLayout.setVisibility(View.VISIBLE);

            lblPickUp = findViewById(R.id.tv_pick_up);
            lblPickUp.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            lblStore = findViewById(R.id.tv_store_text);
            pencilImg = findViewById(R.id.ll_pickup_details_container_edit_icon);
            TextView txtViewHyphen = findViewById(R.id.tv_hyphen_text);

            TextView txtViewAt = findViewById(R.id.tv_at_text);
            lblPickUpTime = findViewById(R.id.tv_pick_up_time);
            // Non-editable preset orders disable the header's tap targets.
            if (!isOrderEditable()) {
                lblPickUp.setEnabled(false);
                lblStore.setEnabled(false);
                lblPickUpTime.setEnabled(false);
                pencilImg.setEnabled(false);
            }

            // updateOrderPickupTime writes the labels first; the block below then rewrites the
            // time label from the pickup time or, when that is null, the delivery time, in the
            // brand's letter case. With neither set, the text from updateOrderPickupTime stays.
            updateOrderPickupTime();
            updateStoreName();
            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()){
                if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                    lblPickUpTime.setText(getDateHeaderTitle(
                            OrderManager.getOrderManagerInstance()
                                    .getPickupTime()).toLowerCase());
                } else if (OrderManager.getOrderManagerInstance().getPickupTime() == null && OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                    lblPickUpTime.setText(getDateHeaderTitle(
                            OrderManager.getOrderManagerInstance()
                                    .getDeliveryTime()).toLowerCase());
                }
            }else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()){
                if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                    lblPickUpTime.setText(getDateHeaderTitle(
                            OrderManager.getOrderManagerInstance()
                                    .getPickupTime()).toUpperCase());
                    lblPickUpTime.setAllCaps(true);
                } else if (OrderManager.getOrderManagerInstance().getPickupTime() == null && OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                    lblPickUpTime.setText(TimePickerFragment.getItemDisplayTitle(
                            OrderManager.getOrderManagerInstance()
                                    .getDeliveryTime(), this).toUpperCase());
                    lblPickUpTime.setAllCaps(true);
                }
            } else {
                if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()){
                        // After camel-casing, Am and Pm are replaced with AM and PM when the brand
                        // asks for an upper-case marker.
                        String amPmCaps = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime())).replace("Am","AM").replace("Pm","PM");
                        lblPickUpTime.setText(amPmCaps);
                    }else {
                        lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(
                                OrderManager.getOrderManagerInstance()
                                        .getPickupTime())));
                    }
                } else if (OrderManager.getOrderManagerInstance().getPickupTime() == null && OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                    if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()){
                        String amPmCaps = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())).replace("Am","AM").replace("Pm","PM");
                        lblPickUpTime.setText(amPmCaps);
                    }else {
                        lblPickUpTime.setText(CommonUtils.convertToCamelCase(TimePickerFragment.getItemDisplayTitle(
                                OrderManager.getOrderManagerInstance()
                                        .getDeliveryTime(), this)));
                    }
                }
            }
            // Tapping the order type or the pencil icon opens the order method screen for a
            // result.
            lblPickUp.setOnClickListener(v -> openOrderMethodScreen());
            pencilImg.setOnClickListener(v -> openOrderMethodScreen());
            // Changing store while the cart has items asks first; an empty cart goes straight to
            // the store list.
            lblStore.setOnClickListener(v -> {
                if (OrderManager.getOrderManagerInstance().getTotalItemCount() > 0) {
                    showLocationChangeAlert();
                } else {
                    openStoreList();
                }
            });
            CommonUtils.setTextViewStyle(this, lblPickUp,
                    TextViewUtils.TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(this, txtViewAt,
                    TextViewUtils.TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(this, lblPickUpTime,
                    TextViewUtils.TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(this, lblStore,
                    TextViewUtils.TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(this, txtViewHyphen,
                    TextViewUtils.TextViewTypes.LABELS);

            // The checkout bar shows only with at least one item; onResume and the add callbacks
            // keep it current.
            if (OrderManager.getOrderManagerInstance().getTotalItemCount() > 0) {
                customCheckoutLayout.setVisibility(View.VISIBLE);
            } else {
                customCheckoutLayout.setVisibility(View.GONE);
            }
            // Tapping it with an empty cart only shows a toast.
            customCheckoutLayout.setOnClickListener(v -> {
                if (OrderManager.getOrderManagerInstance().getTotalItemCount() > 0) {
                    viewOrderCart();
                } else {
                    Toast.makeText(getApplicationContext(), getResources()
                            .getString(R.string.toast_minimum_one_item), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            orderDetailsContainerLayout.setVisibility(View.GONE);
            customCheckoutLayout.setVisibility(View.GONE);
        }
        swipeRefreshLayout = findViewById(R.id.group_list_swipe_to_refresh);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        // Reorders go straight to the cart while this screen builds behind it.
        if (isReorder) {
            viewOrderCart();
        }

        linearLayoutDots = findViewById(R.id.linear_layout_dots);
        groupRecycleView = findViewById(R.id.group_list_recycle_view);
        // Reports one more row than the default collection info of the bubble list to
        // accessibility services.
        groupRecycleView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                if (info != null) {
                    AccessibilityNodeInfo.CollectionInfo collection = info.getCollectionInfo();
                    if (collection != null) {
                        info.setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(
                                collection.getRowCount() + 1,
                                collection.getColumnCount(),
                                false, AccessibilityNodeInfo.CollectionInfo.SELECTION_MODE_NONE));
                    }
                }
            }
        });
        groupItemsListRecycleView = findViewById(R.id.group_items_list_recycle_view);
        // 10dp bottom padding below the last row.
        groupItemsListRecycleView.setPadding(0, 0, 0, CommonUtils.dpToPx(10,this));
        // The grid and its adapter start empty; setGroupItemsListRecycleView swaps in a new
        // adapter once groups are known.
        gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        groupItemsListRecycleView.setLayoutManager(gridLayoutManager);
        groupItemsArrayAdaptor = new GroupItemRecyclerViewAdaptor(
                this, isStoreHasOrderCapability, new ArrayList<>(), groupItemAdaptorListener, directAddItemAdaptorListener);
        groupItemsListRecycleView.setAdapter(groupItemsArrayAdaptor);

        switch (menuGridMode) {
            case MODE_CATALOGS:
                // Empty catalog grid until the network response arrives; loading starts with the
                // stock list.
                setCatalogGridView(new CatalogResponse[0]);
                getOutOfStockItemList();
                break;
            case MODE_GROUPS:
                // A passed-in catalog is drawn at once from its filtered groups, with no network
                // request here.
                if (selectedCatalogResponse != null) {
                    List<GroupResponse> groupArrayList = filterMainGroups(CommonUtils.getFilteredGroupList(selectedCatalogResponse));
                    if (groupArrayList != null) {
                        setGroupGridView(groupArrayList);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the stores tab in a new task and finishes this screen; delivery orders with a delivery
     * location also pass its coordinates.
     */
    public void openStoreList() {
        Intent intent = new Intent(this, FragmentHostActivity.class);
        intent.putExtra("bottom_tab_navigation_fragment", StoresTabFragment.class.getSimpleName());
        if ((OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) && (OrderManager.getOrderManagerInstance().getDeliveryLatLng() != null)) {
            intent.putExtra("store_delivery location_lat", OrderManager.getOrderManagerInstance().getDeliveryLatLng().latitude);
            intent.putExtra("store_delivery location_log", OrderManager.getOrderManagerInstance().getDeliveryLatLng().longitude);
        }
        // CLEAR_TASK together with NEW_TASK clears the current task, so the stores screen starts
        // as the only activity in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * Opens the order method screen through the brand's implicit action for a result under
     * CHANGE_ORDER_TIME_REQ_CODE, setting the static tab id to 1 for delivery orders and 0
     * otherwise; any failure shows a toast.
     */
    private void openOrderMethodScreen() {
        try {
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                OrdersTabActivity.SELECTED_TAB_ID = 1;
            } else {
                OrdersTabActivity.SELECTED_TAB_ID = 0;
            }
            StoresTabFragment.StoresFragmentMode modeType;
            // Menu mode when the brand supports ordering from menus, location mode otherwise; only
            // the resulting boolean reaches the extras.
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isApplicationHasMenuOrderCapability())
                modeType = StoresTabFragment.StoresFragmentMode.MENU;
            else
                modeType = StoresTabFragment.StoresFragmentMode.LOCATION;
            Intent intent = new Intent();
            intent.setAction(IncentivioAplication.getIncentivioAplicationInstance().getBrand().getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB));
            Bundle extras = new Bundle();
            extras.putParcelable("location.store", selectedStore);
            extras.putBoolean("intent_extra_store_fragment_is_type_menu", modeType == StoresTabFragment.StoresFragmentMode.MENU);
            extras.putBoolean("intent_extra_store_has_order_capability",true);
            extras.putBoolean("intent_extra_change_pickup_time", true);
            extras.putBoolean("is_easy_order", OrderManager.getOrderManagerInstance().isEasyOrder());
            extras.putParcelable("easy_order_key", OrderManager.getOrderManagerInstance().getPresetOrderConfig());
            intent.putExtras(extras);
            // The request code routes the reply to the label refresh in onActivityResult.
            startActivityForResult(intent, CHANGE_ORDER_TIME_REQ_CODE);
        } catch (ActivityNotFoundException exp) {
            Log.v(TAG, "[ActivityNotFoundException:OrdersTabActivity]" + exp.getMessage());
            exp.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.unable_to_load_the_activity_error_text), Toast.LENGTH_SHORT).show();
        } catch (Exception exp) {
            Log.v(TAG, "[Exception:OrdersTabActivity]" + exp.getMessage());
            exp.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.unable_to_load_the_activity_error_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the cart with order capability, store, tip and reorder flag.
     */
    private void viewOrderCart() {
        Intent myIntent = new Intent(GroupListingActivity.this, ViewOrderCart.class);
        Bundle extras = new Bundle();
        extras.putBoolean("intent_extra_store_has_order_capability", isStoreHasOrderCapability);
        extras.putParcelable("location.store", selectedStore);
        extras.putInt("gratuity_key", tipValue);
        extras.putBoolean("intent_extra_store_is_reorder", isReorder);
        myIntent.putExtras(extras);
        startActivity(myIntent);
    }

    /**
     * Editable unless the order is an easy order whose preset config has an order type and neither
     * its date nor its time selection mode equals the user-select value.
     */
    private boolean isOrderEditable() {

        return !OrderManager.getOrderManagerInstance().isEasyOrder() || OrderManager.getOrderManagerInstance().getPresetOrderConfig() == null
                || OrderManager.getOrderManagerInstance().getPresetOrderConfig().getOrderType() == null
                || OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode().equals(EasyCodeActivity.TimeSelection.USER_SELECT.getValue())
                || OrderManager.getOrderManagerInstance().getPresetOrderConfig().getTimeSelectionMode().equals(EasyCodeActivity.TimeSelection.USER_SELECT.getValue());

    }

    /**
     * Shows the store's first display title underlined, lower-, upper- or camel-cased by brand
     * flags; nothing changes without a store.
     */
    private void updateStoreName() {
        if (selectedStore != null) {
            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerStoreNameTextLowerCaseEnabled()){
                SpannableString content = new SpannableString(selectedStore.getDisplayInfo().get(0).getTitle().toLowerCase());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                lblStore.setText(content);
            }else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerStoreNameTextUpperCaseEnabled()){
                SpannableString content = new SpannableString(selectedStore.getDisplayInfo().get(0).getTitle().toUpperCase());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                lblStore.setText(content);
            } else {
                SpannableString content = new SpannableString(CommonUtils.convertToCamelCase(
                        selectedStore.getDisplayInfo().get(0).getTitle()));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                lblStore.setText(content);
            }
        }
    }

    /**
     * Shows the change-store dialog; its CANCEL event opens the store list and any other event
     * does nothing.
     */
    private void showLocationChangeAlert() {

        CommonUtils.displayAlertDialog(getSupportFragmentManager(), (event, type) -> {
            //check type of Alert Dialog
            switch (type) {
                case CHANGE_STORE: {

                    switch (event) {
                        case CANCEL:
                            openStoreList();
                            break;
                        default:
                            break;
                    }
                }
                break;
                default:
                    break;
            }
        }, CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE,
                null, false);
    }

    /**
     * Writes the time label and the order type label. Preset easy orders with a FIXED or TODAY
     * date use the requested fulfil time string; other orders use OrderManager's delivery or
     * pickup calendar. A missing time shows ASAP text in the brand's case, and the type label
     * comes from the app config label for the current language.
     */
    private void updateOrderPickupTime(){
        if(OrderManager.getOrderManagerInstance().isEasyOrder() && OrderManager.getOrderManagerInstance().getPresetOrderConfig() != null &&
                ((OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode().equals("FIXED")) ||
                 (OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode().equals("TODAY")))){
            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()){
                if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null && !OrderManager.getOrderManagerInstance().getRequestedFulFillTime().isEmpty()) {
                    // Parsed with the pattern in getDate, which expects a date, a T and a 24-hour
                    // time.
                    Calendar calendar = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
                    if (calendar != null) {
                        lblPickUpTime.setText(getDateHeaderTitle(calendar).toLowerCase());
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                    }
                } else {
                    setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                }
            }else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null && !OrderManager.getOrderManagerInstance().getRequestedFulFillTime().isEmpty()) {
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
                if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null && !OrderManager.getOrderManagerInstance().getRequestedFulFillTime().isEmpty()) {
                    Calendar calendar = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
                    if (calendar != null) {
                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()){
                            String amPmCaps = CommonUtils.convertToCamelCase(getDateHeaderTitle(calendar)).replace("Am","AM").replace("Pm","PM");
                            lblPickUpTime.setText(amPmCaps);
                        }else {
                            lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(calendar)));
                        }
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                    }
                } else {
                    setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                }
            }

            // Preset orders: when the config exists but has no label for the language, the order
            // type label keeps its current text; only a missing config falls back to the resource
            // string.
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {

                AppConfigResponse appConfigList = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                if (appConfigList != null) {
                    if ((appConfigList.getOrderTypeLabels() != null) && (appConfigList.getOrderTypeLabels().getDelivery() != null)
                            && (!appConfigList.getOrderTypeLabels().getDelivery().isEmpty())) {
                        String deliveryText = appConfigList.getOrderTypeLabels().getDelivery()
                                .get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                        if (deliveryText != null && !deliveryText.isEmpty()) {
                            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled()){
                                SpannableString content = new SpannableString(deliveryText.toUpperCase());
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                lblPickUp.setText(content);
                            }else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled()){
                                SpannableString content = new SpannableString(deliveryText.toLowerCase());
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                lblPickUp.setText(content);
                            }else {
                                // Default case capitalizes only the first letter.
                                SpannableString content = new SpannableString(StringUtils.capitalize(deliveryText));
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                lblPickUp.setText(content);
                            }
                        }
                    }
                } else {
                    lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                }
            } else {
                AppConfigResponse appConfigList = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                if (appConfigList != null) {
                    if ((appConfigList.getOrderTypeLabels() != null) && (appConfigList.getOrderTypeLabels().getPickup() != null)
                            && (!appConfigList.getOrderTypeLabels().getPickup().isEmpty())) {
                        String pickUpText = appConfigList.getOrderTypeLabels().getPickup()
                                .get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                        if (pickUpText != null && !pickUpText.isEmpty()) {
                            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled()){
                                SpannableString content = new SpannableString(pickUpText.toUpperCase());
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                lblPickUp.setText(content);
                            }else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled()){
                                SpannableString content = new SpannableString(pickUpText.toLowerCase());
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                lblPickUp.setText(content);
                            }else {
                                SpannableString content = new SpannableString(StringUtils.capitalize(pickUpText));
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                lblPickUp.setText(content);
                            }
                        }
                    }
                } else {
                    lblPickUp.setText(R.string.order_details_container_pick_up_label_text);
                }
            }
        } else {
            // Non-preset delivery: any missing part of the configured delivery label falls back to
            // the delivery resource string.
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {

                if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()){
                    if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                        lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toLowerCase());
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                    }
                }else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                    if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                        lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toUpperCase());
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                    }
                } else {
                    if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()){
                            String amPmCaps = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())).replace("Am","AM").replace("Pm","PM");
                            lblPickUpTime.setText(amPmCaps);
                        }else {
                            lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())));
                        }
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                    }
                }

                AppConfigResponse appConfigList = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                if (appConfigList != null) {
                    if ((appConfigList.getOrderTypeLabels() != null) && (appConfigList.getOrderTypeLabels().getDelivery() != null)
                            && (!appConfigList.getOrderTypeLabels().getDelivery().isEmpty())) {
                        String deliveryText = appConfigList.getOrderTypeLabels().getDelivery()
                                .get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                        if (deliveryText != null && !deliveryText.isEmpty()) {
                            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled()){
                                SpannableString content = new SpannableString(deliveryText.toUpperCase());
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                lblPickUp.setText(content);
                            }else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled()){
                                SpannableString content = new SpannableString(deliveryText.toLowerCase());
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                lblPickUp.setText(content);
                            }else {
                                SpannableString content = new SpannableString(StringUtils.capitalize(deliveryText));
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                lblPickUp.setText(content);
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
            } else {
                if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()){
                    if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                        lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toLowerCase());
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                    }
                } else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                    if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                        lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toUpperCase());
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                    }
                } else {
                    if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()){
                            String amPmCaps = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime())).replace("Am","AM").replace("Pm","PM");
                            lblPickUpTime.setText(amPmCaps);
                        }else {
                            lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime())));
                        }
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                    }
                }

                // Non-preset pickup: a config without a pickup label for the language leaves the
                // label unchanged; only a missing config uses the pickup resource string.
                AppConfigResponse appConfigList = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                if (appConfigList != null) {
                    if ((appConfigList.getOrderTypeLabels() != null) && (appConfigList.getOrderTypeLabels().getPickup() != null)
                            && (!appConfigList.getOrderTypeLabels().getPickup().isEmpty())) {
                        String pickUpText = appConfigList.getOrderTypeLabels().getPickup()
                                .get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                        if (pickUpText != null && !pickUpText.isEmpty()) {
                            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled()){
                                SpannableString content = new SpannableString(pickUpText.toUpperCase());
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                lblPickUp.setText(content);
                            }else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled()){
                                SpannableString content = new SpannableString(pickUpText.toLowerCase());
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                lblPickUp.setText(content);
                            }else {
                                SpannableString content = new SpannableString(StringUtils.capitalize(pickUpText));
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                lblPickUp.setText(content);
                            }
                        }
                    }
                } else {
                    lblPickUp.setText(R.string.order_details_container_pick_up_label_text);
                }
            }
        }
    }

    /**
     * Parses a local timestamp in the default locale; on a parse failure the error is printed and
     * the calendar keeps the current time.
     */
    private Calendar getDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Builds a group adapter for the bubbles, attaching it only when showGroups is set, then
     * rebuilds the items list from the same groups. More than three bubbles use a column flex
     * direction, three or fewer a row, both centered.
     */
    private void setGroupGridView(
            List<GroupResponse> groupArrayList) {
        // The adapter is replaced even when not attached, because loadGroupItemsScreen and the
        // cancel dialog read position 0 from it.
        groupRecycleViewAdaptor = new GroupRecycleViewAdaptor(this, groupArrayList);
        if (showGroups) {
            if (groupArrayList.size() > 3) {
                flexboxLayoutManager.setFlexDirection(FlexDirection.COLUMN);
            } else {
                flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            }
            flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);
            groupRecycleView.setLayoutManager(flexboxLayoutManager);
            groupRecycleView.setAdapter(groupRecycleViewAdaptor);
            groupRecycleViewAdaptor.setOnItemClickListener(onGroupItemClickListener);
        }

        // The items list is rebuilt whether or not the bubbles are shown.
        setGroupItemsListRecycleView(groupArrayList);

        // Bubble-to-header scroll syncing is attached only for a single catalog with bubbles.
        if(isOnlyOneCatalog && showGroups) {
            groupItemsListRecycleView.addOnScrollListener(onScrollListener);
        }
    }

    /**
     * Replaces the items adapter with rows from getGroupItems and sets collection info for
     * accessibility: the sub group count when there are sub group rows, otherwise the row count
     * minus one, in a single column.
     */
    private void setGroupItemsListRecycleView(List<GroupResponse> groupArrayList) {
        groupItemsArrayAdaptor = new GroupItemRecyclerViewAdaptor(this, isStoreHasOrderCapability,
                getGroupItems(groupArrayList), groupItemAdaptorListener, directAddItemAdaptorListener);
        groupItemsListRecycleView.setAdapter(groupItemsArrayAdaptor);
        groupItemsListRecycleView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                if (groupItemsArrayAdaptor.getSubGroupCount() > 0) {
                    info.setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(
                            groupItemsArrayAdaptor.getSubGroupCount(), 1,
                            false, AccessibilityNodeInfo.CollectionInfo.SELECTION_MODE_NONE));
                } else {
                    info.setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(
                            groupItemsArrayAdaptor.getItemCount() - 1, 1,
                            false, AccessibilityNodeInfo.CollectionInfo.SELECTION_MODE_NONE));
                }
            }
        });
    }

    /**
     * Flattens groups into adapter rows: for each group with items somewhere below it, a header
     * with its first title, then its items sorted by display rank, then its non-empty sub groups
     * as single rows. Example: group G with items i2 of rank 2 and i1 of rank 1 and sub group S
     * yields header G, i1, i2, S.
     */
    private List<GroupItemRecyclerViewAdaptor.GroupItem> getGroupItems(List<GroupResponse> groupArrayList) {
        List<GroupItemRecyclerViewAdaptor.GroupItem> groupItemArrayList = new ArrayList<>();
        if (groupArrayList != null) {
            for (int i = 0; i < groupArrayList.size(); i++) {
                GroupResponse group = groupArrayList.get(i);
                if (hasItems(group)) {
                    GroupItemRecyclerViewAdaptor.GroupItem headerGroupItem = new GroupItemRecyclerViewAdaptor.GroupItem(GroupItemRecyclerViewAdaptor.ItemType.TYPE_HEADER);
                    if ((group.getDisplayInfo() != null) && (group.getDisplayInfo().size() > 0)
                            && (group.getDisplayInfo().get(0) != null)) {
                        DisplayInfo displayInfo = group.getDisplayInfo().get(0);
                        headerGroupItem.headerTitle = displayInfo.getTitle();
                    }
                    groupItemArrayList.add(headerGroupItem);
                    if (group.getItems() != null && group.getItems().size() > 0) {
                        // Sorts the group's own item list in place, so the catalog data keeps the
                        // new order.
                        sortItemsBasedOnDisplayRank(group.getItems());
                        for (Item item : group.getItems()) {
                            GroupItemRecyclerViewAdaptor.GroupItem groupItem = new GroupItemRecyclerViewAdaptor.GroupItem(GroupItemRecyclerViewAdaptor.ItemType.TYPE_ITEM);
                            // Items get the order's current catalog id, which getItemDetails later
                            // sends.
                            item.setCatalogId(OrderManager.getOrderManagerInstance().getCatalogId());
                            groupItem.item = item;
                            // Stock flags are reset and re-derived from the stored stock list on
                            // every rebuild.
                            groupItem.item.setOutOfStock(false);
                            checkOutOfStockItems(groupItem);
                            groupItem.group = group;
                            groupItemArrayList.add(groupItem);
                        }
                        // Any group with rows allows the one automatic first-catalog selection.
                        if (!isAllowFirstClickAutomatically) {
                            isAllowFirstClickAutomatically = true;
                        }
                    }
                    if (group.getSubGroups() != null && group.getSubGroups().size() > 0) {

                        for (GroupResponse subGroup : group.getSubGroups()) {
                            // Sub groups with neither sub groups nor items get no row.
                            if ((subGroup.getSubGroups().size() > 0) || (subGroup.getItems().size() > 0)) {
                                GroupItemRecyclerViewAdaptor.GroupItem groupItem = new GroupItemRecyclerViewAdaptor.GroupItem(GroupItemRecyclerViewAdaptor.ItemType.TYPE_SUB_GROUP);
                                groupItem.subGroup = subGroup;
                                groupItem.group = group;
                                groupItemArrayList.add(groupItem);
                            }
                        }
                        if (!isAllowFirstClickAutomatically) {
                            isAllowFirstClickAutomatically = true;
                        }
                    }
                }
            }
        }

        return groupItemArrayList;
    }

    /**
     * True when the group has items; otherwise the answer comes from its first non-null sub group,
     * checked recursively. A group with neither gives false.
     */
    private boolean hasItems(GroupResponse groupResponse) {
        if (groupResponse.getItems() != null && !groupResponse.getItems().isEmpty()) {
            return true;
        } else if (groupResponse.getSubGroups() != null && !groupResponse.getSubGroups().isEmpty()) {
            for (GroupResponse subGroup : groupResponse.getSubGroups()) {
                if (subGroup != null) {
                    return hasItems(subGroup);
                }
            }
        }
        return false;
    }

    /**
     * Identify the out of stock items and mark it on the data to update on UI
     *
     * @param item Target item to update out of stock status
     */
    private void checkOutOfStockItems(GroupItemRecyclerViewAdaptor.GroupItem item) {
        // Marks the row's item out of stock when its id matches an id in the stored stock
        // response, ignoring case; no response or an empty list leaves it in stock.
        OutOfStockResponse response = IncentivioAplication.getIncentivioAplicationInstance().getOutOfStockResponse();
        if ((response == null) || (response.getOutOfStockItemList() == null) || response.getOutOfStockItemList().isEmpty()) {
            return;
        }
        List<String> outOfStockItemList = response.getOutOfStockItemList();

        for (int count = 0; count < outOfStockItemList.size(); count++) {
            if (item.item.getItemId().equalsIgnoreCase(outOfStockItemList.get(count))) {
                item.item.setOutOfStock(true);
                return;
            }
        }
    }

    /**
     * Same lookup as checkOutOfStockItems, returning the result for an option id instead of
     * setting a flag.
     */
    private boolean isOptionOutOfStock(String itemId) {
        OutOfStockResponse response = IncentivioAplication.getIncentivioAplicationInstance().getOutOfStockResponse();
        if ((response == null) || (response.getOutOfStockItemList() == null) || response.getOutOfStockItemList().isEmpty()) {
            return false;
        }
        List<String> outOfStockItemList = response.getOutOfStockItemList();

        for (int count = 0; count < outOfStockItemList.size(); count++) {
            if (itemId.equalsIgnoreCase(outOfStockItemList.get(count))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ascending by display rank; Collections.sort is stable, so equal ranks keep their catalog
     * order.
     */
    private void sortItemsBasedOnDisplayRank(List<Item> items) {
        Collections.sort(items, (item1, item2) -> {
            if (item1.getDisplayRank() < item2.getDisplayRank()) {
                return -1;
            } else if (item1.getDisplayRank() > item2.getDisplayRank()) {
                return 1;
            }
            return 0;
        });
    }

    /**
     * Shows catalogs as bubbles, more than three in a column flex direction, and on the first
     * build after rows exist selects the first catalog automatically.
     */
    private void setCatalogGridView(CatalogResponse[] catalogResponseList) {
        groupRecycleViewAdaptor = new GroupRecycleViewAdaptor(this, catalogResponseList);
        if (catalogResponseList.length > 3) {
            flexboxLayoutManager.setFlexDirection(FlexDirection.COLUMN);
        } else {
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        }
        flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);
        groupRecycleView.setLayoutManager(flexboxLayoutManager);
        groupRecycleView.setAdapter(groupRecycleViewAdaptor);
        groupRecycleViewAdaptor.setOnItemClickListener(onCatalogItemClickListener);

        // Runs at most once, because selectGroupMenu sets isAutomaticallyClicked.
        if (isAllowFirstClickAutomatically && !isAutomaticallyClicked) {
            selectGroupMenu(0);
        }
    }

    /**
     * Catalog bubble taps select that catalog; paging updates the dots as for group bubbles.
     */
    private final GroupRecycleViewAdaptor.OnItemClickListener onCatalogItemClickListener = new GroupRecycleViewAdaptor.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            selectGroupMenu(position);
        }

        @Override
        public void onPositionChanged(int position) {
            if (dotIndicatorPosition != position) {
                dotIndicatorPosition = position;
                CommonUtilsKt.INSTANCE.setDotsLayout(GroupListingActivity.this, linearLayoutDots, groupRecycleViewAdaptor.getItemCount(), position);
            }
        }
    };

    /**
     * Thin wrappers over the base activity's progress dialog.
     */
    private void showProgressDialog(String message) {
        showCustomProgressDialog(message);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    /**
     * Stores the bound catalog service and reruns getCatalogResponse, which now finds it non-null.
     */
    private final ServiceConnection catalogRetrievalServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocalBinder binder = (LocalBinder) service;
            catalogRetrievalService = (CatalogRetrievalService) binder.getService();
            if (catalogRetrievalService != null) {
                getCatalogResponse();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so the next request binds again.
            catalogRetrievalService = null;
        }
    };
    /**
     * Stores the stock service, installs a listener that saves the stock list and then loads
     * catalogs, and reruns getOutOfStockItemList to send the request.
     */
    private final ServiceConnection outOfStockConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocalBinder binder = (LocalBinder) service;
            outOfStockService = (OutOfStockService) binder.getService();
            if (outOfStockService != null) {
                outOfStockService.setOutOfStockListener(new OutOfStockListener() {
                    @Override
                    public void onOutOfStockSuccess(OutOfStockResponse response) {
                        // Saved before the catalog request so getGroupItems can mark out-of-stock
                        // items.
                        IncentivioAplication.getIncentivioAplicationInstance().setOutOfStockResponse(response);
                        getCatalogResponse();
                    }

                    @Override
                    public void onOutOfStockError(IncentivioException exception) {
                        // A stock error still loads the catalogs, with no stock list stored.
                        getCatalogResponse();
                    }
                });
            }
            getOutOfStockItemList();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Losing the stock service still continues to the catalog request.
            outOfStockService = null;
            getCatalogResponse();
        }
    };

    /**
     * Stores the bound details service and reruns getItemDetails.
     */
    private final ServiceConnection itemDetailsServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocalBinder binder = (LocalBinder) service;
            itemDetailsService = (ItemDetailsService) binder.getService();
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
     * Direct add from an item row: records item, group and quantity 1, fetching details first in
     * large menu mode.
     */
    private final GroupItemRecyclerViewAdaptor.DirectAddItemAdaptorListener directAddItemAdaptorListener = new GroupItemRecyclerViewAdaptor.DirectAddItemAdaptorListener() {
        @Override
        public void onDirectAddItemClicked(GroupItemRecyclerViewAdaptor.GroupItem item) {
            itemToAdd = item.item;
            quantity = 1;
            groupItemToAdd = item.group;
            if (selectedMenu != null && selectedMenu.getLargeMenuMode()) {
                selectedGroupItemForGetDetails = item;
                isDirectAdd = true;
                getItemDetails();
            } else {
                // Other catalogs add straight away with the option data already on the item.
                directAddItemToCart();
            }
        }
    };

    /**
     * Merges the item's option groups with its parent group's when it inherits them, then adds
     * straight to the cart if the defaults satisfy every minimum, or opens the detail screen so
     * the user can choose.
     */
    private void directAddItemToCart() {
        itemToAddOptionsGroups = new ArrayList<>();
        // Requires the group to have a first display info.
        SELECTED_GROUP_NAME = groupItemToAdd.getDisplayInfo().get(0).getTitle();
        if ((itemToAdd.getOptionGroups() != null) && (!itemToAdd.getOptionGroups().isEmpty())) {
            itemToAddOptionsGroups.addAll(itemToAdd.getOptionGroups());
        }
        // Parent options are appended after the item's own.
        if (itemToAdd.isInheritParentOptions()) {
            if ((groupItemToAdd.getOptionGroups() != null) && (!groupItemToAdd.getOptionGroups().isEmpty())) {
                itemToAddOptionsGroups.addAll(groupItemToAdd.getOptionGroups());
            }
        }
        if (isOptionSelectionValid(itemToAddOptionsGroups)) {
            addOrderItem();
        } else {
            // Options need the user's selection, open the item details screen
            openItemDetailActivity(groupItemToAdd, itemToAdd, quantity);
        }

    }

    /**
     * Opens the right screen for a tapped item. Order-capable stores send mobile-orderable items
     * to the order detail screen for a result; items not orderable on mobile go to the product
     * detail screen with titles, descriptions and image lists. Non-capable stores open the order
     * detail screen without a result and pass the menu-browsing flag.
     */
    private void processItemClick(GroupItemRecyclerViewAdaptor.GroupItem item) {
        GroupResponse group = item.group;
        Item itemResponse = item.item;

        if (isStoreHasOrderCapability) {
            if (isMobileChannelAvailable(itemResponse)) {
                Intent myIntent = new Intent(GroupListingActivity.this, OrderItemDetailActivity.class);
                Bundle extras = new Bundle();
                extras.putBoolean("intent_extra_store_has_order_capability", isStoreHasOrderCapability);
                String groupId = group.getGroupId();
                extras.putString("intent_extra_store_selected_group_id", groupId);
                extras.putString("intent_extra_store_selected_item_id", itemResponse.getItemId());
                if ((group.getOptionGroups() != null) && (group.getOptionGroups().size() > 0)) {
                    extras.putParcelableArrayList("intent_extra_store_selected_group_item_options", (ArrayList<? extends Parcelable>) group.getOptionGroups());
                }
                OrderManager.getOrderManagerInstance().setSelectedItem(itemResponse);
                myIntent.putExtras(extras);
                startActivityForResult(myIntent, ADD_ITEM_REQ_CODE);
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                    SegmentEvents.getInstance().callProductView(getApplicationContext(), group, itemResponse);
                }
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                    HeapEvents.getInstance().callProductView(group, itemResponse);
                }
            } else {
                Intent intent = new Intent(getApplicationContext(), ProductDetailActivity.class);
                intent.putExtra("TITLE_KEY", itemResponse.getDisplayInfo().get(0).getTitle());
                intent.putExtra("SHORT_DESCRIPTION_KEY",
                        itemResponse.getDisplayInfo().get(0).getShortDescription());
                intent.putExtra("LONG_DESCRIPTION_KEY",
                        itemResponse.getDisplayInfo().get(0).getLongDescription());
                // This path reads the selected store's id.
                intent.putExtra("store_id_key", selectedStore.getStoreId());
                intent.putExtra("ITEM_ID_KEY", itemResponse.getItemId());
                intent.putExtra("external_id_key", itemResponse.getExternalId());
                intent.putStringArrayListExtra("MEDIUM_IMAGE_KEY",
                        new ArrayList<>(itemResponse.getDisplayInfo().get(0).getMediumImage()));
                intent.putStringArrayListExtra("SMALL_IMAGE_KEY",
                        new ArrayList<>(itemResponse.getDisplayInfo().get(0).getSmallImage()));
                startActivity(intent);
            }
        } else {
            if (isMobileChannelAvailable(itemResponse)) {
                Intent myIntent = new Intent(GroupListingActivity.this, OrderItemDetailActivity.class);
                Bundle extras = new Bundle();
                extras.putBoolean("intent_extra_store_has_order_capability",isStoreHasOrderCapability);
                String groupId = group.getGroupId();
                extras.putString("intent_extra_store_selected_group_id", groupId);
                extras.putString("intent_extra_store_selected_item_id", itemResponse.getItemId());
                if (getIntent().hasExtra("is_menu_browsing")) {
                    extras.putBoolean("is_menu_browsing", getIntent().getBooleanExtra("is_menu_browsing", false));
                }
                if ((group.getOptionGroups() != null) && (group.getOptionGroups().size() > 0)) {
                    extras.putParcelableArrayList("intent_extra_store_selected_group_item_options", (ArrayList<? extends Parcelable>) group.getOptionGroups());
                }
                OrderManager.getOrderManagerInstance().setSelectedItem(itemResponse);
                myIntent.putExtras(extras);
                startActivity(myIntent);
            } else {
                Intent intent = new Intent(getApplicationContext(), ProductDetailActivity.class);
                intent.putExtra("TITLE_KEY", itemResponse.getDisplayInfo().get(0).getTitle());
                intent.putExtra("SHORT_DESCRIPTION_KEY",
                        itemResponse.getDisplayInfo().get(0).getShortDescription());
                intent.putExtra("LONG_DESCRIPTION_KEY",
                        itemResponse.getDisplayInfo().get(0).getLongDescription());
                intent.putExtra("store_id_key", selectedStore.getStoreId());
                intent.putExtra("ITEM_ID_KEY", itemResponse.getItemId());
                intent.putExtra("external_id_key", itemResponse.getExternalId());
                intent.putStringArrayListExtra("MEDIUM_IMAGE_KEY",
                        new ArrayList<>(itemResponse.getDisplayInfo().get(0).getMediumImage()));
                intent.putStringArrayListExtra("SMALL_IMAGE_KEY",
                        new ArrayList<>(itemResponse.getDisplayInfo().get(0).getSmallImage()));
                startActivity(intent);
            }
        }
    }

    /**
     * Formats a time with the weekday name when it falls on today, otherwise with month/day, both
     * with 12-hour time and an AM/PM marker in the default locale.
     */
    private String getDateHeaderTitle(Calendar calendar) {

        SimpleDateFormat sdfDay = new SimpleDateFormat("EEEE, hh:mm a", Locale.getDefault());
        SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd hh:mm a", Locale.getDefault());
        String headTextDate = "";
        if (isToday(calendar)) {
            headTextDate = sdfDay.format(calendar.getTime());
        } else {
            headTextDate = sdfDate.format(calendar.getTime());
        }

        return headTextDate;
    }

    /**
     * Compares days only: both calendars are truncated to midnight, the given one on a clone, then
     * compared with Calendar.equals, which also compares time zone and calendar settings; null
     * gives false.
     */
    public static boolean isToday(Calendar calendar) {
        Calendar now = Calendar.getInstance();

        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        if (calendar != null) {
            // Cloned so the caller's calendar keeps its time.
            Calendar cal = (Calendar) calendar.clone();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return cal.equals(now);
        } else {
            return false;
        }
    }

    /**
     * Refreshes header labels and the checkout bar, since other screens may have changed the
     * order; for a single catalog without bubbles, returning to this screen runs onBackPressed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isStoreHasOrderCapability) {
            updateOrderPickupTime();
            updateStoreName();
            if(customCheckoutLayout!=null){
                if (OrderManager.getOrderManagerInstance().getTotalItemCount() > 0) {
                    customCheckoutLayout.setVisibility(View.VISIBLE);
                } else {
                    customCheckoutLayout.setVisibility(View.GONE);
                }
                customCheckoutLayout.updateLayout();
            }
        } else {
            orderDetailsContainerLayout.setVisibility(View.GONE);
            customCheckoutLayout.setVisibility(View.GONE);
        }

        if (isOnlyOneCatalog && !showGroups) {
            onBackPressed();
        }
    }

    /**
     * Each unbind sits in its own try because unbindService throws for a connection that was never
     * bound, and one failure must not skip the rest.
     */
    @Override
    protected void onDestroy() {
        try {
            unbindService(catalogRetrievalServiceConnection);
        } catch (Exception exp) {
            Log.v(TAG, "Exception Occurred:" + exp.getMessage());
            exp.printStackTrace();
        }
        try {
            unbindService(outOfStockConnection);
        } catch (Exception exp) {
            Log.v(TAG, "Exception Occurred:" + exp.getMessage());
            exp.printStackTrace();
        }
        try {
            unbindService(addOrderItemServiceConnection);
        } catch (Exception exp) {
            Log.v(TAG, "Exception Occurred:" + exp.getMessage());
            exp.printStackTrace();
        }
        try {
            unbindService(itemDetailsServiceConnection);
        } catch (Exception exp) {
            Log.v(TAG, "Exception Occurred:" + exp.getMessage());
            exp.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Every forward navigation plays the screen-up transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(GroupListingActivity.this);
    }

    /**
     * After the order method screen returns OK, tips are reset, catalogs reload and the labels are
     * rewritten much as in updateOrderPickupTime, except that the preset easy-order branch leaves
     * the order type label untouched. After a successful item detail screen the checkout bar
     * shows. The transition runs for every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGE_ORDER_TIME_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                OrderManager.getOrderManagerInstance().setTipPercentage(0);
                OrderManager.getOrderManagerInstance().setTipAmount(0);
                // Reloads catalogs without refetching the stock list.
                getCatalogResponse();
                if (OrderManager.getOrderManagerInstance().isEasyOrder() && OrderManager.getOrderManagerInstance().getPresetOrderConfig() != null &&
                        ((OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode().equals("FIXED")) ||
                                (OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode().equals("TODAY")))) {
                    if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()){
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
                    }else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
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
                                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()){
                                    // This branch formats with the time picker's display title
                                    // instead of getDateHeaderTitle.
                                    String amPmCaps = CommonUtils.convertToCamelCase(TimePickerFragment.getItemDisplayTitle(calendar, this)).replace("Am","AM").replace("Pm","PM");
                                    lblPickUpTime.setText(amPmCaps);
                                }else {
                                    lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(calendar)));
                                }
                            } else {
                                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                            }
                        } else {
                            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                        }
                    }
                } else if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                    // Delivery: a config lacking a delivery label for the language leaves the
                    // label as it was; only a missing config falls back to the resource string.
                    AppConfigResponse appConfigList = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                    if (appConfigList != null) {
                        if ((appConfigList.getOrderTypeLabels() != null) && (appConfigList.getOrderTypeLabels().getDelivery() != null)
                                && (!appConfigList.getOrderTypeLabels().getDelivery().isEmpty())) {
                            String deliveryText = appConfigList.getOrderTypeLabels().getDelivery()
                                    .get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                            if (deliveryText != null && !deliveryText.isEmpty()) {
                                if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled()){
                                    SpannableString content = new SpannableString(deliveryText.toUpperCase());
                                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                    lblPickUp.setText(content);
                                }else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled()){
                                    SpannableString content = new SpannableString(deliveryText.toLowerCase());
                                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                    lblPickUp.setText(content);
                                }else {
                                    SpannableString content = new SpannableString(StringUtils.capitalize(deliveryText));
                                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                    lblPickUp.setText(content);
                                }
                            }
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
                    }
                    if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()){
                        if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                            lblPickUpTime.setText(getDateHeaderTitle(
                                    OrderManager.getOrderManagerInstance()
                                            .getDeliveryTime()).toLowerCase());
                        } else {
                            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                        }
                    }else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                        if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                            lblPickUpTime.setText(getDateHeaderTitle(
                                    OrderManager.getOrderManagerInstance()
                                            .getDeliveryTime()).toUpperCase());
                        } else {
                            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                        }
                    }else {
                        if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()){
                                String amPmCaps = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())).replace("Am","AM").replace("Pm","PM");
                                lblPickUpTime.setText(amPmCaps);
                            }else {
                                lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(
                                        OrderManager.getOrderManagerInstance()
                                                .getDeliveryTime())));
                            }
                        } else {
                            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                        }
                    }
                } else if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
                    // Pickup follows the same label rules as delivery, with the pickup label and
                    // string.
                    AppConfigResponse appConfigList = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
                    if (appConfigList != null) {
                        if ((appConfigList.getOrderTypeLabels() != null) && (appConfigList.getOrderTypeLabels().getPickup() != null)
                                && (!appConfigList.getOrderTypeLabels().getPickup().isEmpty())) {
                            String pickUpText = appConfigList.getOrderTypeLabels().getPickup()
                                    .get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
                            if (pickUpText != null && !pickUpText.isEmpty()) {
                                if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled()){
                                    SpannableString content = new SpannableString(pickUpText.toUpperCase());
                                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                    lblPickUp.setText(content);
                                }else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled()){
                                    SpannableString content = new SpannableString(pickUpText.toLowerCase());
                                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                    lblPickUp.setText(content);
                                }else {
                                    SpannableString content = new SpannableString(StringUtils.capitalize(pickUpText));
                                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                    lblPickUp.setText(content);
                                }
                            }
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_pick_up_label_text);
                    }
                    if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()){
                        if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                            lblPickUpTime.setText(getDateHeaderTitle(
                                    OrderManager.getOrderManagerInstance()
                                            .getPickupTime()).toLowerCase());
                        } else {
                            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
                        }
                    }else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()) {
                        if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                            lblPickUpTime.setText(getDateHeaderTitle(
                                    OrderManager.getOrderManagerInstance()
                                            .getPickupTime()).toUpperCase());
                        } else {
                            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
                        }
                    } else {
                        if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()){
                                String amPmCaps = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime())).replace("Am","AM").replace("Pm","PM");
                                lblPickUpTime.setText(amPmCaps);
                            }else {
                                lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(
                                        OrderManager.getOrderManagerInstance()
                                                .getPickupTime())));
                            }
                        } else {
                            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
                        }
                    }
                }
            }
        } else if (requestCode == ADD_ITEM_REQ_CODE && resultCode == RESULT_OK) {
            // Null check because the bar exists only after initUI.
            if (customCheckoutLayout != null) {
                customCheckoutLayout.setVisibility(View.VISIBLE);
                customCheckoutLayout.updateLayout();
            }
        }
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    /**
     * ASAP text: the given cased prefix followed by the formatted ASAP duration.
     */
    private void setAsapText(@NonNull final String prefix) {
        lblPickUpTime.setText(prefix + CommonUtils.getFormattedAsapDuration(this, true));
    }

    /**
     * Closing also plays the back transition.
     */
    @Override
    public void finish() {
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(GroupListingActivity.this);
    }

    /**
     * Results started from here also play the screen-up transition.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(GroupListingActivity.this);

    }

    /**
     * Stores the add-item service, attaches the listener and reruns addOrderItem for the pending
     * item.
     */
    private final ServiceConnection addOrderItemServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocalBinder binder = (LocalBinder) service;
            addOrderItemService = (AddOrderItemService) binder.getService();
            if (addOrderItemService != null) {
                addOrderItemService.setAddOrderItemListener(addOrderItemListener);
                addOrderItem();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            addOrderItemService = null;
        }
    };

    private final AddOrderItemListener addOrderItemListener = new AddOrderItemListener() {

        @Override
        public void onOrderItemAddSuccess(
                AddOrderItemResponse addOrderItemResponse) {
            // Closes the progress dialog opened by addOrderItem before any other handling.
            stopProgressDialog();
            Log.d(TAG, "Received Response:" + addOrderItemResponse);
            // getting the order item
            if (addOrderItemResponse != null) {
                // The response's items, order id, totals and counts replace OrderManager's values,
                // so the cart and checkout bar read the returned order.
                OrderManager.getOrderManagerInstance().setOrderItems(addOrderItemResponse.getOrderItems());
                OrderManager.getOrderManagerInstance().setOrderID(addOrderItemResponse.getOrderId());
                OrderManager.getOrderManagerInstance().setOrderTotal(addOrderItemResponse.getOrderTotal());
                OrderManager.getOrderManagerInstance().setItemsCountDetails(addOrderItemResponse.getItemsCountDetails());

                // The success sheet opens only when the brand requires it.
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isAddItemSuccessPopupRequired()) {
                    // Display Item added successfully pop-up
                    getSelectedItemSuccessPopup(addOrderItemResponse.getOrderItems());
                }

                if (customCheckoutLayout != null) {
                    customCheckoutLayout.setVisibility(View.VISIBLE);
                    customCheckoutLayout.updateLayout();
                }

                // EVENT_ADD_TO_CART
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
                    String totalValue = "";
                    // Price in thousandths rounded to two decimals by format and parse, e.g. 8990
                    // gives 8.99; a zero price stays 0.
                    double itemPrice = 0.0f;
                    String itemShortDescription = "";
                    if (itemToAdd.getPrice() > 0) {
                        itemPrice = itemToAdd.getPrice() / 1000.0;
                        totalValue = CommonUtils.getLocale("#0.00").format(itemPrice);
                        itemPrice = Double.parseDouble(totalValue);
                    }

                    // Category is the group name of the first response item with the same id and a
                    // group.
                    if ((addOrderItemResponse.getOrderItems() != null) && (!addOrderItemResponse.getOrderItems().isEmpty())) {
                        for (int i = 0; i < addOrderItemResponse.getOrderItems().size(); i++) {
                            if ((itemToAdd.getItemId().equalsIgnoreCase(addOrderItemResponse.getOrderItems().get(i).getItemId()))
                                    && (addOrderItemResponse.getOrderItems().get(i).getGroup() != null)) {

                                itemShortDescription = addOrderItemResponse.getOrderItems().get(i).getGroup().getGroupName();
                                break;
                            }
                        }
                    }
                    // Keeps the text after the last spaced dash, e.g. Lunch - Sandwiches gives
                    // Sandwiches; a dash without spaces leaves the name whole.
                    if (!itemShortDescription.isEmpty() && itemShortDescription.contains("-")) {
                        String[] split = itemShortDescription.split(" - ");
                        itemShortDescription = split[split.length - 1];
                    }
                    // Currency is fixed to USD.
                    FacebookEventManager.getInstance().logAddToCart(
                            GroupListingActivity.this, itemPrice, OrderManager.getOrderManagerInstance().getOrderID(),
                            "USD", itemShortDescription, quantity);

                }

                // Segment and Heap add events receive the whole response.
                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                    SegmentEvents.getInstance().callProductAdd(getApplicationContext(), itemToAdd.getItemId(), addOrderItemResponse);
                }

                if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                    HeapEvents.getInstance().callProductAdd(itemToAdd.getItemId(), addOrderItemResponse);
                }

                // Clears the cart screen's static recommended-item flag after any successful add.
                if (ViewOrderCart.IS_RECOMMEND_ITEM_ADDED) {
                    ViewOrderCart.IS_RECOMMEND_ITEM_ADDED = false;
                }
            } else {
                // A null response shows the generic error, whose retry reloads catalogs.
                Log.v(TAG, "No Response received.");
                // Display generic error
                CommonUtils.displayAlertDialog(
                        getSupportFragmentManager(),
                        customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        null);
            }
        }

        // Shows the service error's description; the pending item fields stay set.
        @Override
        public void onOrderItemAddError(IncentivioException exception) {
            stopProgressDialog();
            Log.d(TAG, "Error occurred while retrieving order: " + exception.getErrorMessage());

            // Display custom error
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    exception.getErrorDescription(GroupListingActivity.this));

        }
    };

    /**
     * Continues the flow that getItemDetails started.
     */
    private final ItemDetailsListener itemDetailsListener = new ItemDetailsListener() {

        @Override
        public void onItemDetailsSuccess(Item itemDetailResponse) {

            stopProgressDialog();
            if (itemDetailResponse != null) {
                // Direct add: the fetched option groups replace the item's before
                // directAddItemToCart rebuilds and checks them.
                if (isDirectAdd) {
                    isDirectAdd = false;
                    if (itemDetailResponse.getOptionGroups() != null) {
                        itemToAdd.setOptionGroups(itemDetailResponse.getOptionGroups());
                    }
                    directAddItemToCart();
                } else {
                    // Normal tap: option groups are copied onto the stored row's item, then the
                    // usual tap handling runs.
                    if (itemDetailResponse.getOptionGroups() != null) {
                        selectedGroupItemForGetDetails.item.setOptionGroups(itemDetailResponse.getOptionGroups());
                    }
                    processItemClick(selectedGroupItemForGetDetails);
                }
            } else {
                // No details: the flag is cleared so the next response takes the tap path.
                isDirectAdd = false;
                // Display custom error
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                        customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getString(R.string.failed_to_get_item_details));
            }

        }

        @Override
        public void onItemDetailsFailed(IncentivioException exception) {

            isDirectAdd = false;
            stopProgressDialog();
            Log.d(TAG, "Error occurred while get item details" + exception.getErrorMessage());

            // Display custom error
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    exception.getErrorDescription(GroupListingActivity.this));

        }
    };

    /**
     * Receives catalogs, stores the full set in the application, optionally filters them, then
     * builds the screen.
     */
    private final CatalogRetrievalListener catalogRetrievalListener = new CatalogRetrievalListener() {

        @Override
        public void onSuccess(CatalogResponse[] response) {

            IncentivioAplication.getIncentivioAplicationInstance().setAllCatalogs(response);
            // Brand flag applies the shared catalog filter and then keeps only catalogs that
            // hasItemsToShowInMenu accepts.
            if (IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHideBeersCatalogInOrderingFlow()) {
                List<CatalogResponse> filteredCatalogArrayList = CommonUtils.getFilteredCatalogList(response);
                List<CatalogResponse> tempFilteredCatalogArrayList = new ArrayList<>();
                for (int count = 0; count < filteredCatalogArrayList.size(); count++) {
                    List<GroupResponse> groupArrayList = CommonUtils.getFilteredGroupList(filteredCatalogArrayList.get(count));
                    if (hasItemsToShowInMenu(groupArrayList)) {
                        tempFilteredCatalogArrayList.add(filteredCatalogArrayList.get(count));
                    }
                }
                filteredCatalogArrayList.clear();
                // Copied into an array the size of the kept list; an empty result leads to the
                // empty-response dialog.
                CatalogResponse[] tempResponse = new CatalogResponse[tempFilteredCatalogArrayList.size()];
                for (int count = 0; count < tempFilteredCatalogArrayList.size(); count++) {
                    tempResponse[count] = tempFilteredCatalogArrayList.get(count);
                }
                catalogResponseList = tempResponse;
            } else {
                catalogResponseList = response;
            }
            // The spinner stops before the screen is rebuilt.
            swipeRefreshLayout.setRefreshing(false);
            catalogGroupUICreator();
        }

        // Errors stop the spinner and show the generic error, whose retry requests catalogs again.
        @Override
        public void onError(IncentivioException exception) {
            // Stop progress dialog
            swipeRefreshLayout.setRefreshing(false);

            Log.v(TAG, "Exception Occurred:" + exception.getErrorMessage());

            // Show generic error message.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                    null);
        }
    };
}
