/*
 * Shows one group of a store's catalog as a list of its sub-groups and items. From the list the
 * user can open a sub-group in a new instance of this screen, open an item's detail screen, or add
 * an item straight to the current order. onCreate reads the store, group id and parent option
 * groups from the intent. initUI builds the list and the pickup or delivery header, then
 * getGroupItems fetches the group and processGroupResponse fills the adapter. Group retrieval,
 * item details and add-item each go through a bound service: a call made before binding binds it,
 * and onServiceConnected repeats the call. Order state lives in the OrderManager singleton.
 */
package com.ce.android.base.app.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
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
import android.view.LayoutInflater;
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
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.GroupItemRecyclerViewAdaptor;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.StoresTabFragment;
import com.ce.android.base.app.fragment.TimePickerFragment;
import com.ce.android.base.app.util.AddItemOptionUtil;
import com.ce.android.base.app.util.CommonUtils;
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
import com.ce.sdk.services.mobilelist.GroupRetrievalListener;
import com.ce.sdk.services.mobilelist.GroupRetrievalService;
import com.ce.sdk.services.order.AddOrderItemListener;
import com.ce.sdk.services.order.AddOrderItemService;
import com.ce.sdk.util.LocalBinder;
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
import java.util.Objects;

import org.springframework.util.StringUtils;

/**
 * Several instances can sit on the back stack, one per nested group level. Each keeps its own
 * groupId, groupResponse and optionsGroup. The only data handed to a child level is the set of
 * extras built in onGroupItemClicked; everything else it shares with its parent goes through
 * OrderManager and the application instance.
 */
public class GroupItemsActivity extends RootActivity {

  /**
   * Tag for every Log.v and Log.d call in this activity.
   */
  private static final String TAG = "GroupListingActivity";
  /**
   * The grid is created with this many columns, so with 1 every row spans the full width.
   * spanSizeLookup returns either gridLayoutManager.getSpanCount() or 1, and both equal 1 while
   * this stays 1.
   */
  private static final int SPAN_COUNT = 1;
  /**
   * Span used for sub-group rows when the brand's item view type is LIST. It only makes a visible
   * difference if the grid gets more than one column.
   */
  private static final int SPAN_COUNT_LINEAR = 1;
  /**
   * Request code for OrderItemDetailActivity. On RESULT_OK, onActivityResult shows and refreshes
   * the checkout bar, because an item may have been added there.
   */
  private static final int  ADD_ITEM_REQ_CODE= 3242;
  /**
   * Request code for the order-method screen opened by openOrderMethodScreen. On RESULT_OK,
   * onActivityResult resets the tip and rewrites the pickup or delivery header.
   */
  private static final int CHANGE_ORDER_TIME_REQ_CODE = 5468;

  // service to get group details.
  private GroupRetrievalService groupRetrievalService = null;

  //UI related member variables
  private TextView groupTitleTextView;
  /**
   * The adapter is replaced in processGroupResponse each time a group loads, so code that reads
   * the adapter must go through groupItemsArrayAdaptor rather than keep its own reference.
   */
  private RecyclerView groupItemsRecyclerView;
  /**
   * Bottom checkout bar. It is shown only while OrderManager reports at least one item, and it is
   * refreshed through updateLayout after adds and on resume.
   */
  private CustomCheckoutLayout customCheckoutLayout;
  /**
   * The spinner is switched on when a group request is sent and switched off by the retrieval
   * listener, plus once more 1000 ms after a response is processed.
   */
  private SwipeRefreshLayout swipeRefreshLayout;
  private LinearLayout orderDetailsContainerLayout;

  /**
   * The header labels and pencil icon are looked up only when isStoreHasOrderCapability is true,
   * so they stay null otherwise. updateOrderPickupTime and updateStoreName are only reached under
   * that same flag.
   */
  private TextView lblPickUp;
  private TextView lblPickUpTime;
  private TextView lblStore;

  // array adaptor for displaying the list of groups.
  private GroupItemRecyclerViewAdaptor groupItemsArrayAdaptor;
  // group response, which is received from backend.
  private GroupResponse groupResponse;
  //grid layout manager fo recycler view
  private GridLayoutManager gridLayoutManager = null;
  // options group.
  private final ArrayList<SubGroup> optionsGroup = new ArrayList<>();
  /**
   * Option groups handed down by the parent group screen under the
   * intent_extra_store_selected_group_item_options extra. The list stays empty when that extra is
   * absent, and it is merged into optionsGroup only when the loaded group reports
   * isInheritParentOptions.
   */
  private ArrayList<SubGroup> optionsGroupFromParent = new ArrayList<>();

  // id of the selected group.
  private String groupId = null;
  // selected store instance
  private Store store = null;
  //order capability flag
  private boolean isStoreHasOrderCapability;
  /**
   * Allergen notice strip. When the brand requires it, the scroll listener set up in initUI fades
   * it out; otherwise it is hidden.
   */
  private LinearLayout bottomAllergenNotice;

  // service to add order item.
  private AddOrderItemService addOrderItemService = null;
  /**
   * itemToAdd, itemToAddOptionsGroups and quantity carry one direct add across async steps: an
   * item-details call, a service bind, or both. addOrderItem and the add-item success listener
   * read them after those steps return, so they must not change in between.
   */
  private Item itemToAdd;
  private ArrayList<SubGroup> itemToAddOptionsGroups;
  private int quantity;
  private ImageView pencilImg;

  // service to get item details
  private ItemDetailsService itemDetailsService = null;

  // catalog of the selected store.
  private CatalogResponse selectedMenu = null;
  /**
   * Tells itemDetailsListener whether the pending details request came from a direct add or from a
   * row tap. Every exit path of that request clears it: success, failure, a null item and no
   * network.
   */
  private boolean isDirectAdd = false;
  /**
   * Current nesting depth while the option HTML for the success popup is built.
   * getAllSubItemOptionsText and getSubOptionOfferText use it to pick the indent, which grows with
   * depth up to five levels.
   */
  private int optionsTitleCounter;
  /**
   * Row whose details are being fetched in large-menu mode. getItemDetails shows a
   * store-not-selected error when this or the store is null.
   */
  private GroupItemRecyclerViewAdaptor.GroupItem selectedGroupItemForGetDetails = null;


   /*The Span Size lookup handles the number of spans a item should occupy in the grid.**/
  private final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
    @Override
    public int getSpanSize(int position) {
      // Before both the layout manager and the adapter exist, every position gets SPAN_COUNT. In
      // LIST view type, non-sub-group rows take the full span and sub-groups take one; in other
      // view types, header rows take the full span and all others take one.
      if (gridLayoutManager != null && groupItemsArrayAdaptor != null) {
        if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().getItemViewType() == IBrandProperties.ViewType.LIST) {
          return(!groupItemsArrayAdaptor.isSubGroup(position)) ? gridLayoutManager.getSpanCount() : SPAN_COUNT_LINEAR;
        } else {
          return (groupItemsArrayAdaptor.isHeader(position)) ? gridLayoutManager.getSpanCount() : SPAN_COUNT;
        }
      }
      return SPAN_COUNT;
    }
  };

  // listener for group item recycler view items.
  private final GroupItemRecyclerViewAdaptor.GroupItemAdaptorListener groupItemAdaptorListener = new GroupItemRecyclerViewAdaptor.GroupItemAdaptorListener() {
    @Override
    public void onGroupItemClicked(GroupItemRecyclerViewAdaptor.GroupItem groupItem) {
      // In large-menu mode an item row is routed through getItemDetails. Its listener copies the
      // fetched option groups onto the row's item and then calls processItemClick. Otherwise the
      // row opens at once with the option groups it already has.
      switch (groupItem.itemType){
        case TYPE_ITEM:
          if (selectedMenu != null && selectedMenu.getLargeMenuMode()) {
            selectedGroupItemForGetDetails = groupItem;
            getItemDetails();
          } else {
            processItemClick(groupItem);
          }
          break;
        case TYPE_SUB_GROUP:
          GroupResponse selectedGroup = groupItem.subGroup;
          // A sub-group with neither sub-groups nor items shows an error instead of opening an
          // empty screen. This method dereferences both lists, so both must be non-null.
          if(selectedGroup.getSubGroups().size() > 0 || selectedGroup.getItems().size() > 0) {
            // Opens a fresh instance of this same activity for the child group. It passes on the
            // order-capability flag, the menu-browsing flag when present, the store, and this
            // level's current option groups. The child reads that list as optionsGroupFromParent.
            Intent intent = new Intent(GroupItemsActivity.this, GroupItemsActivity.class);
            Bundle b = new Bundle();
            b.putBoolean("intent_extra_store_has_order_capability", isStoreHasOrderCapability);
            b.putString("intent_extra_store_group_id", selectedGroup.getGroupId());
            if (getIntent().hasExtra("is_menu_browsing")) {
              b.putBoolean("is_menu_browsing", getIntent().getBooleanExtra("is_menu_browsing", false));
            }
            b.putParcelable("location.store", store);
            // Only a non-empty list is forwarded; without it the child keeps its empty default and
            // has nothing to inherit.
            if(optionsGroup != null && optionsGroup.size() > 0) {
              b.putParcelableArrayList("intent_extra_store_selected_group_item_options", optionsGroup);
            }
            intent.putExtras(b);
            startActivity(intent);
          } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                    null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getResources().getString(R.string.empty_groups_error));
          }
          break;
        default:
          break;
      }
    }
  };

  /**
   * A direct add always starts at quantity 1. In large-menu mode isDirectAdd is set before the
   * details request, so the listener resumes with directAddItemToCart instead of opening the item
   * screen.
   */
  private final GroupItemRecyclerViewAdaptor.DirectAddItemAdaptorListener directAddItemAdaptorListener = new GroupItemRecyclerViewAdaptor.DirectAddItemAdaptorListener() {
    @Override
    public void onDirectAddItemClicked(GroupItemRecyclerViewAdaptor.GroupItem groupItem) {
      itemToAdd = groupItem.item;
      quantity = 1;
      if (selectedMenu != null && selectedMenu.getLargeMenuMode()) {
        isDirectAdd = true;
        selectedGroupItemForGetDetails = groupItem;
        getItemDetails();
      } else {
        directAddItemToCart();
      }
    }
  };

  /**
   * Returns true as soon as one ordering channel's enum name equals MOBILE, ignoring case, and
   * false for an empty channel list. processItemClick uses it to choose between the orderable
   * OrderItemDetailActivity and the read-only ProductDetailActivity.
   */
  private boolean isMobileChannelAvailable(Item item)
  {
    boolean isMobileAvailable=false;
    if(item.getOrderingChannels().size()>0){
      for (int index=0;index<item.getOrderingChannels().size();index++){
        String orderingChannelName = item.getOrderingChannels().get(index).name();
        if(orderingChannelName.equalsIgnoreCase("MOBILE")){
          isMobileAvailable = true;
          break;
        }
      }
    }
    return isMobileAvailable;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The intent must carry extras and a store, because the store id is used right away to look up
    // the catalog. Without either one, onCreate throws.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.group_item_list_layout);
    Bundle b = getIntent().getExtras();
    isStoreHasOrderCapability = b.getBoolean("intent_extra_store_has_order_capability",false);
    groupId = b.getString("intent_extra_store_group_id");
    store = b.getParcelable("location.store");
    if(b.containsKey("intent_extra_store_selected_group_item_options")) {
      optionsGroupFromParent = b.getParcelableArrayList("intent_extra_store_selected_group_item_options");
    }
    // The catalog is read from the local database for this store and OrderManager's current
    // catalog id. It may be null, so click handlers check it before reading getLargeMenuMode.
    // getItemDetails then reads its catalog id.
    selectedMenu = DatabaseHelper.getDbHelper(getApplicationContext()).
            getStoreCatalog(store.getStoreId(), (OrderManager
                    .getOrderManagerInstance().getCatalogId()));
    initUI();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar home button and the system back button both end in backToHome, which just
    // finishes. The finish override plays the back transition.
    if (item.getItemId() == android.R.id.home) {
      backToHome();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    backToHome();
  }

  private void backToHome() {
    // just finish this activity.
    finish();
  }

  private void initUI() {
    // The stock action bar is hidden because the layout supplies its own back button and title
    // view, which are wired up below.
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    ImageButton btnBack = (ImageButton) findViewById(R.id.action_bar_back_image_button);
    btnBack.setContentDescription(getString(R.string.accessibility_action_back));
    btnBack.setOnClickListener(view -> onBackPressed());

    this.groupTitleTextView = (TextView) findViewById(R.id.group_item_list_title_text_view);
    CommonUtils.setTextViewStyle(getApplicationContext(),groupTitleTextView, TextViewUtils.TextViewTypes.SECTION_HEADING_TITLE);
    if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isGroupAndItemTitleAllCaps())
      groupTitleTextView.setAllCaps(true);

    TextView actionBarTitleText = findViewById(R.id.action_bar_title);
    CommonUtils.setTextViewStyle(getApplicationContext(),actionBarTitleText, TextViewUtils.TextViewTypes.ACTION_BAR);
    actionBarTitleText.setText(CommonUtils.getFormattedText(getString(R.string.order_menu_action_bar_text)));
    setTitle(getString(R.string.order_menu_action_bar_text));
    // Lower-case gift card titles take precedence: the all-caps store-name setting is only checked
    // when that flag is off.
    if(CommonUtils.isGiftCardTitleLowerCaseEnabled())
      actionBarTitleText.setText(CommonUtils.getFormattedText(getString(R.string.order_menu_action_bar_text).toLowerCase()));
    else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isStoreNameAllCapsInActionBar())
      actionBarTitleText.setAllCaps(true);

    // set the attributes to the recycler view.
    this.groupItemsRecyclerView = (RecyclerView) findViewById(R.id.group_items_recycler_view);
    // Bottom padding of 10 dp keeps the last row clear of the list's bottom edge.
    groupItemsRecyclerView.setPadding(0, 0, 0, CommonUtils.dpToPx(10,this));
    // use a grid layout manager and set the span count
    this.gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
    this.gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
    groupItemsRecyclerView.setLayoutManager(gridLayoutManager);

    // empty adaptor until the group is loaded
    groupItemsArrayAdaptor = new GroupItemRecyclerViewAdaptor(this,isStoreHasOrderCapability,
            new ArrayList<GroupItemRecyclerViewAdaptor.GroupItem>(),
            this.groupItemAdaptorListener, this.directAddItemAdaptorListener);
    // An empty adapter is installed so the list has one before the group arrives.
    // processGroupResponse later swaps in a new adapter rather than filling this one.
    groupItemsRecyclerView.setAdapter(groupItemsArrayAdaptor);

    customCheckoutLayout = (CustomCheckoutLayout)findViewById(R.id.check_out_layout);
    orderDetailsContainerLayout = (LinearLayout) findViewById(R.id.order_details_container_layout);

    if(isStoreHasOrderCapability) {
      orderDetailsContainerLayout.setVisibility(View.VISIBLE);
      lblPickUp =  (TextView) findViewById(R.id.tv_pick_up);
      lblPickUp.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
      lblStore = (TextView) findViewById(R.id.tv_store_text);
      pencilImg = (ImageView) findViewById(R.id.ll_pickup_details_container_edit_icon);

      TextView lblHyphen = (TextView) findViewById(R.id.tv_hyphen_text);
      TextView lblAt = (TextView) findViewById(R.id.tv_at_text);
      lblPickUpTime =  (TextView) findViewById(R.id.tv_pick_up_time);

      // When the easy-order preset locks the order, the labels and pencil are disabled, so their
      // click listeners set below cannot fire.
      if(!isOrderEditable()){
        lblPickUp.setEnabled(false);
        lblStore.setEnabled(false);
        lblPickUpTime.setEnabled(false);
        pencilImg.setEnabled(false);
      }

      // updateOrderPickupTime sets both header labels first. The block below then rewrites only
      // the time label from getPickupTime, or from getDeliveryTime when pickup is null, and leaves
      // it alone when both are null. onResume calls updateOrderPickupTime again right after
      // creation.
      updateOrderPickupTime();
      updateStoreName();

      if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
        if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
          lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toLowerCase());
        } else if (OrderManager.getOrderManagerInstance().getPickupTime() == null && OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
          lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toLowerCase());
        }
      }
      else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()){
        if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
          lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toUpperCase());
          lblPickUpTime.setAllCaps(true);
        }else if (OrderManager.getOrderManagerInstance().getPickupTime() == null && OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
          lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toUpperCase());
          lblPickUpTime.setAllCaps(true);
        }
      }
      else {
        if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
          if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
            // convertToCamelCase leaves the meridiem as Am or Pm, so both are swapped back to
            // capitals; for example "10:30 Am" becomes "10:30 AM".
            String amPmString = CommonUtils.convertToCamelCase(TimePickerFragment.getItemDisplayTitle(OrderManager.getOrderManagerInstance().getPickupTime(), this));
            amPmString = amPmString.replace("Am", "AM");
            amPmString = amPmString.replace("Pm", "PM");
            lblPickUpTime.setText(amPmString);
          } else {
            lblPickUpTime.setText(CommonUtils.convertToCamelCase(TimePickerFragment.getItemDisplayTitle(OrderManager.getOrderManagerInstance().getPickupTime(), this)));
          }
        }else if (OrderManager.getOrderManagerInstance().getPickupTime() == null && OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
          if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
            String amPmString = CommonUtils.convertToCamelCase(TimePickerFragment.getItemDisplayTitle(OrderManager.getOrderManagerInstance().getDeliveryTime(), this));
            amPmString = amPmString.replace("Am", "AM");
            amPmString = amPmString.replace("Pm", "PM");
            lblPickUpTime.setText(amPmString);
          }else {
            lblPickUpTime.setText(CommonUtils.convertToCamelCase(TimePickerFragment.getItemDisplayTitle(OrderManager.getOrderManagerInstance().getDeliveryTime(), this)));
          }
        }
      }

      lblPickUp.setOnClickListener(v -> {
        openOrderMethodScreen();
      });

      pencilImg.setOnClickListener(view -> {
        openOrderMethodScreen();
      });

      // With items already in the cart, the user is warned before switching stores. An empty cart
      // goes straight to the store list.
      lblStore.setOnClickListener(v -> {
        if(OrderManager.getOrderManagerInstance().getTotalItemCount()>0)
          showLocationChangeAlert();
        else
          openStoreList();
      });

      CommonUtils.setTextViewStyle(this,lblPickUp, TextViewUtils.TextViewTypes.LABELS);
      CommonUtils.setTextViewStyle(this,lblAt, TextViewUtils.TextViewTypes.LABELS);
      CommonUtils.setTextViewStyle(this,lblPickUpTime, TextViewUtils.TextViewTypes.LABELS);
      CommonUtils.setTextViewStyle(this,lblStore, TextViewUtils.TextViewTypes.LABELS);
      CommonUtils.setTextViewStyle(this,lblHyphen, TextViewUtils.TextViewTypes.LABELS);

      if(OrderManager.getOrderManagerInstance().getTotalItemCount()>0) {
        customCheckoutLayout.setVisibility(View.VISIBLE);
      } else {
        customCheckoutLayout.setVisibility(View.GONE);
      }

      // The bar is normally hidden when the cart is empty, but the click is still checked so a
      // stale bar shows a toast instead of an empty cart.
      customCheckoutLayout.setOnClickListener(v -> {
        if (OrderManager.getOrderManagerInstance().getTotalItemCount() > 0) {
          viewOrderCart();
        } else {
          Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_minimum_one_item), Toast.LENGTH_LONG).show();
        }
      });

    } else {
      // Without order capability both the header and the checkout bar stay hidden; onResume
      // repeats this.
      orderDetailsContainerLayout.setVisibility(View.GONE);
      customCheckoutLayout.setVisibility(View.GONE);
    }

    // swipe to refresh layout.
    this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.group_item_list_swipe_to_refresh);
    this.swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

    // The group request runs on the main thread 100 ms after creation, once initUI has returned.
    // If the service is not yet bound it only binds, and onServiceConnected issues the request.
    new Handler().postDelayed(this::getGroupItems,100);
    bottomAllergenNotice = findViewById(R.id.group_header_layout_allergen_notice);
    if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isAllergenNoticeRequiredForItemsScreen()){
      TextView  txtAllergentNotice = findViewById(R.id.group_item_list_allergen_notice_view);
      CommonUtils.setTextViewStyle(getApplicationContext(),txtAllergentNotice, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
      // One-element arrays let the anonymous listener update these values. percent starts at 600
      // and is replaced on the first scroll event by the height of the first two laid-out rows;
      // controlsVisible marks that this measurement has been taken.
      final int[] scrolledDistance = {0};
      final boolean[] controlsVisible = {false};
      double[] percent = {600};
      groupItemsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          // dy is added on every event, so scrolledDistance is the net offset since the listener
          // was attached: downward scrolls add, upward scrolls subtract.
          scrolledDistance[0] += dy;
          if(!controlsVisible[0]) {
            percent[0] = getFirst2ListItemsHeight();
            controlsVisible[0] = true;
          }
          // For a measured height of 400, scrolling 100 gives 1 - 100/400 = 0.75 alpha; at 400 or
          // beyond the notice is fully transparent.
          float alfa = getAlfaValue(scrolledDistance[0], percent[0]);
          bottomAllergenNotice.setAlpha(alfa);
        }
      });
    }else{
      bottomAllergenNotice.setVisibility(View.GONE);

    }
  }

  private void openOrderMethodScreen(){
    try {
      /*
       * We need to select the relevant tab based on the order type(pickup - 0, delivery -1).
       **/
      if(OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)
        OrdersTabActivity.SELECTED_TAB_ID = 1;
      else
        OrdersTabActivity.SELECTED_TAB_ID = 0;
      // Menu mode is chosen whenever the brand has menu ordering capability; otherwise the stores
      // screen opens in location mode.
      StoresTabFragment.StoresFragmentMode storesFragmentMode = IncentivioAplication.getIncentivioAplicationInstance().getBrand().isApplicationHasMenuOrderCapability() ? StoresTabFragment.StoresFragmentMode.MENU : StoresTabFragment.StoresFragmentMode.LOCATION;
      Intent storeDetailIntent = new Intent();
      // The target is resolved from a brand-supplied action string rather than a class. If no
      // activity handles that action, ActivityNotFoundException is thrown and caught below.
      storeDetailIntent.setAction(IncentivioAplication.getIncentivioAplicationInstance().getBrand().getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB));
      Bundle bundle = new Bundle();
      bundle.putParcelable("location.store", store);
      bundle.putBoolean("intent_extra_store_fragment_is_type_menu",(storesFragmentMode==StoresTabFragment.StoresFragmentMode.MENU));
      // These extras open the target in change-time mode with ordering enabled. The easy-order
      // flag and its preset config are passed along so the target can apply the same locks.
      bundle.putBoolean("intent_extra_store_has_order_capability", true);
      bundle.putBoolean("intent_extra_change_pickup_time", true);
      bundle.putBoolean("is_easy_order",OrderManager.getOrderManagerInstance().isEasyOrder());
      bundle.putParcelable("easy_order_key",OrderManager.getOrderManagerInstance().getPresetOrderConfig());
      storeDetailIntent.putExtras(bundle);
      // The result comes back under CHANGE_ORDER_TIME_REQ_CODE. On RESULT_OK, onActivityResult
      // clears the tip and redraws the header.
      startActivityForResult(storeDetailIntent, CHANGE_ORDER_TIME_REQ_CODE);
    }catch (ActivityNotFoundException e){
      Log.v(TAG,"[ActivityNotFoundException:OrdersTabActivity]"+e.getMessage());
      e.printStackTrace();
      Toast.makeText(this,getResources().getString(R.string.unable_to_load_the_activity_error_text), Toast.LENGTH_SHORT).show();
    }
    catch (Exception e){
      Log.v(TAG,"[Exception:OrdersTabActivity]"+e.getMessage());
      e.printStackTrace();
      Toast.makeText(this,getResources().getString(R.string.unable_to_load_the_activity_error_text), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Opens the cart with this screen's capability flag and store. It goes through the startActivity
   * override, so the up transition plays.
   */
  private void viewOrderCart(){
    Intent intent = new Intent(this, ViewOrderCart.class);
    Bundle b = new Bundle();
    b.putBoolean("intent_extra_store_has_order_capability",isStoreHasOrderCapability);
    b.putParcelable("location.store",store);
    intent.putExtras(b);
    startActivity(intent);
  }

  private boolean isOrderEditable(){
    // The order counts as editable unless it is an easy order with a preset config that fixes the
    // order type and sets neither its date nor its time selection mode to USER_SELECT. When an
    // order type is present, both modes must be non-null, because equals is called on them.
    return !OrderManager.getOrderManagerInstance().isEasyOrder() ||
            OrderManager.getOrderManagerInstance().getPresetOrderConfig() == null ||
            ((OrderManager.getOrderManagerInstance().getPresetOrderConfig()).getOrderType() == null ||
                    ((OrderManager.getOrderManagerInstance().getPresetOrderConfig()).getDateSelectionMode().equals(EasyCodeActivity.TimeSelection.USER_SELECT.getValue()) || (OrderManager.getOrderManagerInstance().getPresetOrderConfig()).getTimeSelectionMode().equals(EasyCodeActivity.TimeSelection.USER_SELECT.getValue())));
  }

  /**
   * The label is the title of the store's first display info, underlined across its full length
   * and cased per brand setting. The store must have at least one display info entry.
   */
  private void updateStoreName() {
    if(store!=null) {
      if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerStoreNameTextLowerCaseEnabled()) {
        SpannableString storeName = new SpannableString(store.getDisplayInfo().get(0).getTitle().toLowerCase());
        storeName.setSpan(new UnderlineSpan(), 0, storeName.length(), 0);
        lblStore.setText(storeName);
      }
      else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerStoreNameTextUpperCaseEnabled()) {
        SpannableString storeName = new SpannableString(store.getDisplayInfo().get(0).getTitle().toUpperCase());
        storeName.setSpan(new UnderlineSpan(), 0, storeName.length(), 0);
        lblStore.setText(storeName);
      }
      else {
        SpannableString storeName = new SpannableString(CommonUtils.convertToCamelCase(store.getDisplayInfo().get(0).getTitle()));
        storeName.setSpan(new UnderlineSpan(), 0, storeName.length(), 0);
        lblStore.setText(storeName);
      }

    }
  }

  /**
   * In this CHANGE_STORE dialog, the CANCEL event is the one that opens the store list; OK keeps
   * the user on this screen. Events from other dialog types are ignored.
   */
  private void showLocationChangeAlert() {
    CommonUtils.displayAlertDialog(getSupportFragmentManager(),
            (event, alertDialogType) -> {
              if(alertDialogType.equals(CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE)) {
                switch (event) {
                  case CANCEL:
                    openStoreList();
                    break;
                  case OK:
                    //No action required
                    break;
                  default:
                    break;
                }
              }
            },CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE, null,
            false);

  }

  public void openStoreList() {
    // The store list is hosted by FragmentHostActivity, which is told which fragment to show
    // through the bottom_tab_navigation_fragment extra.
    Intent intent = new Intent(this, FragmentHostActivity.class);
    intent.putExtra("bottom_tab_navigation_fragment","StoresTabFragment");
    // Delivery coordinates are sent only for a delivery order that already has a location, under
    // the two store_delivery extras.
    if(OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY){
      if(OrderManager.getOrderManagerInstance().getDeliveryLatLng()!=null){
        intent.putExtra("store_delivery location_lat",OrderManager.getOrderManagerInstance().getDeliveryLatLng().latitude);
        intent.putExtra("store_delivery location_log",OrderManager.getOrderManagerInstance().getDeliveryLatLng().longitude);
      } }
    // CLEAR_TASK together with NEW_TASK starts a fresh task, which removes this screen and every
    // screen below it. The finish call afterwards also plays the back transition.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    finish();
  }

  private void updateOrderPickupTime(){
    // Three cases set the header. An easy order whose date mode is FIXED or TODAY uses the
    // requested fulfil time string. Other delivery orders use getDeliveryTime. Everything else
    // uses getPickupTime. In each case a missing time shows the ASAP text plus its duration.
    if(OrderManager.getOrderManagerInstance().isEasyOrder()&&
            OrderManager.getOrderManagerInstance().getPresetOrderConfig()!=null&&
            (OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode().equals("FIXED")||OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode().equals("TODAY")))
    {
      if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
        if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null && !OrderManager.getOrderManagerInstance().getRequestedFulFillTime().isEmpty()) {
          // getDate parses the server string in the default time zone. If parsing fails it returns
          // the current time rather than null.
          Calendar pickupTimeDate = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
          if (pickupTimeDate != null)
            lblPickUpTime.setText(getDateHeaderTitle(pickupTimeDate).toLowerCase());
          else
            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
        } else
          setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
      }
      else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()){
        if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null && !OrderManager.getOrderManagerInstance().getRequestedFulFillTime().isEmpty()) {
          Calendar pickupTimeDate = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
          if (pickupTimeDate != null)
            lblPickUpTime.setText(getDateHeaderTitle(pickupTimeDate).toUpperCase());
          else
            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
        } else
          setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
      }
      else {
        if (OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null && !OrderManager.getOrderManagerInstance().getRequestedFulFillTime().isEmpty()){
          Calendar pickupTimeDate = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
          if (pickupTimeDate != null) {
            // In the default-case branch the AM/PM variant formats with
            // TimePickerFragment.getItemDisplayTitle, while the plain variant uses
            // getDateHeaderTitle, so the two produce different layouts.
            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
              String str_time = CommonUtils.convertToCamelCase(TimePickerFragment.getItemDisplayTitle(pickupTimeDate, this));
              str_time = str_time.replace("Am", "AM");
              str_time = str_time.replace("Pm", "PM");
              lblPickUpTime.setText(str_time);
            }
            else
              lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(pickupTimeDate)));
          }else {
            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
          }
        } else
          setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
      }
      // The order-type label comes from app config, keyed by the current language code. In this
      // easy-order path, if config exists but has no non-empty label for that language, lblPickUp
      // keeps its previous text. The string resource is used only when config is null.
      if(OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
        AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
        if (appConfigResponse != null) {
          if (appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getDelivery() != null && !appConfigResponse.getOrderTypeLabels().getDelivery().isEmpty()) {
            String deLivery = appConfigResponse.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
            if (deLivery != null && !deLivery.isEmpty()) {
              if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled()) {
                SpannableString labelForPickUp = new SpannableString(deLivery.toUpperCase());
                labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
                lblPickUp.setText(labelForPickUp);
              }
              else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled()) {
                SpannableString labelForPickUp = new SpannableString(deLivery.toLowerCase());
                labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
                lblPickUp.setText(labelForPickUp);
              }
              else {
                // Spring's StringUtils.capitalize upper-cases only the first character, so
                // "delivery" becomes "Delivery" and the rest is kept as given.
                SpannableString labelForPickUp = new SpannableString(StringUtils.capitalize(deLivery));
                labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
                lblPickUp.setText(labelForPickUp);
              }
            }
          }
        }
        else {
          lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
        }
      } else {
        AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
        if (appConfigResponse != null) {
          if (appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getPickup() != null && !appConfigResponse.getOrderTypeLabels().getPickup().isEmpty()) {
            String pickUp = appConfigResponse.getOrderTypeLabels().getPickup().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
            if (pickUp != null && !pickUp.isEmpty()) {
              if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled()) {
                SpannableString labelForPickUp = new SpannableString(pickUp.toUpperCase());
                labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
                lblPickUp.setText(labelForPickUp);
              }
              else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled()) {
                SpannableString labelForPickUp = new SpannableString(pickUp.toLowerCase());
                labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
                lblPickUp.setText(labelForPickUp);
              }
              else {
                SpannableString labelForPickUp = new SpannableString(StringUtils.capitalize(pickUp));
                labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
                lblPickUp.setText(labelForPickUp);
              }
            }
          }
        }
        else {
          lblPickUp.setText(R.string.order_details_container_pick_up_label_text);
        }
      }
    } else if(OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY){
      if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
        if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null)
          lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toLowerCase());
        else
          setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
      }
      else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()){
        if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null)
          lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toUpperCase());
        else
          setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
      }
      else {
        if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null){
          if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()){
            String str_time = CommonUtils.convertToCamelCase(TimePickerFragment.getItemDisplayTitle(OrderManager.getOrderManagerInstance().getDeliveryTime(), this));
            str_time = str_time.replace("Am", "AM");
            str_time = str_time.replace("Pm", "PM");
            lblPickUpTime.setText(str_time);
          } else {
            lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())));
          }
        } else {
          setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
        }
      }

      AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
      if (appConfigResponse != null) {
        if (appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getDelivery() != null && !appConfigResponse.getOrderTypeLabels().getDelivery().isEmpty()) {
          String delivery =
                  appConfigResponse.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
          if (delivery != null && !delivery.isEmpty()) {
            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled()) {
              SpannableString labelForPickUp = new SpannableString(delivery.toUpperCase());
              labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
              lblPickUp.setText(labelForPickUp);
            } else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled()) {
              SpannableString labelForPickUp = new SpannableString(delivery.toLowerCase());
              labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
              lblPickUp.setText(labelForPickUp);
            }
            else {
              SpannableString labelForPickUp = new SpannableString(StringUtils.capitalize(delivery));
              labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
              lblPickUp.setText(labelForPickUp);
            }
          }
          else {
            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
          }
        }
        else {
          lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
        }
      }
      else {
        lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
      }
    }else{
      if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
        if (OrderManager.getOrderManagerInstance().getPickupTime() != null)
          lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toLowerCase());
        else
          setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
      }
      else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()){
        if (OrderManager.getOrderManagerInstance().getPickupTime() != null)
          lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toUpperCase());
        else
          setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
      }
      else {
        if (OrderManager.getOrderManagerInstance().getPickupTime() != null){
          if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
            String str_time = CommonUtils.convertToCamelCase(TimePickerFragment.getItemDisplayTitle(OrderManager.getOrderManagerInstance().getPickupTime(), this));
            str_time = str_time.replace("Am", "AM");
            str_time = str_time.replace("Pm", "PM");
            lblPickUpTime.setText(str_time);
          } else {
            lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime())));
          }
        } else {
          setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
        }
      }

      AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
      if (appConfigResponse != null) {
        if (appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getPickup() != null && !appConfigResponse.getOrderTypeLabels().getPickup().isEmpty()) {
          String pickUp = appConfigResponse.getOrderTypeLabels().getPickup().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
          if (pickUp != null && !pickUp.isEmpty()) {
            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled()) {
              SpannableString labelForPickUp = new SpannableString(pickUp.toUpperCase());
              labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
              lblPickUp.setText(labelForPickUp);
            } else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled()) {
              SpannableString labelForPickUp = new SpannableString(pickUp.toLowerCase());
              labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
              lblPickUp.setText(labelForPickUp);
            }
            else {
              SpannableString labelForPickUp = new SpannableString(StringUtils.capitalize(pickUp));
              labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
              lblPickUp.setText(labelForPickUp);
            }
          }
          else {
            lblPickUp.setText(R.string.order_details_container_pick_up_label_text);
          }
        }
        else {
          lblPickUp.setText(R.string.order_details_container_pick_up_label_text);
        }
      }
      else {
        lblPickUp.setText(R.string.order_details_container_pick_up_label_text);
      }
    }
  }

  private void setAsapText(String label) {
    // The ASAP label is followed directly by the formatted ASAP duration, with nothing in between,
    // so any spacing must come from one of those two strings.
    lblPickUpTime.setText(label + CommonUtils.getFormattedAsapDuration(this, true));
  }

  /**
   * A time on today's date shows the full weekday name with a 12-hour time, such as "Monday, 09:15
   * PM". Any other day shows two-digit month and day before the time. Both patterns use the
   * device's default locale.
   */
  private String getDateHeaderTitle(@NonNull Calendar calendar) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, hh:mm a", Locale.getDefault());
    SimpleDateFormat shortFormat = new SimpleDateFormat("MM/dd hh:mm a", Locale.getDefault());
    if (isToday(calendar))
      return simpleDateFormat.format(calendar.getTime());
    return shortFormat.format(calendar.getTime());
  }

  /**
   * Both calendars are truncated to midnight and compared with Calendar.equals, which also
   * compares time zone and other calendar settings. A target in a different time zone can
   * therefore fail even on the same day. A null argument gives false.
   */
  public static boolean isToday(@Nullable Calendar calendar) {
    final Calendar now = Calendar.getInstance();

    now.set(Calendar.HOUR_OF_DAY, 0);
    now.set(Calendar.MINUTE, 0);
    now.set(Calendar.SECOND, 0);
    now.set(Calendar.MILLISECOND, 0);

    if (calendar != null) {
      final Calendar target = (Calendar) calendar.clone();
      target.set(Calendar.HOUR_OF_DAY, 0);
      target.set(Calendar.MINUTE, 0);
      target.set(Calendar.SECOND, 0);
      target.set(Calendar.MILLISECOND, 0);
      return target.equals(now);
    }

    return false;
  }

  /**
   * DateFormat.parse(String) ignores text after the seconds field, so a trailing zone suffix is
   * dropped and the time is read in the default zone. On ParseException the calendar keeps the
   * current time and is returned as is.
   */
  private Calendar getDate(String dateTime) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    Calendar pickUpTime = Calendar.getInstance();
    try {
      pickUpTime.setTime(Objects.requireNonNull(simpleDateFormat.parse(dateTime)));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return pickUpTime;
  }

  /**
   * Runs on every return to this screen, such as back from the cart, an item screen or the
   * order-method screen, so the header and checkout bar reflect OrderManager's current state.
   */
  @Override
  protected void onResume(){
    super.onResume();
    if(isStoreHasOrderCapability) {
      updateOrderPickupTime();
      updateStoreName();
      if (customCheckoutLayout != null) {
        if(OrderManager.getOrderManagerInstance().getTotalItemCount()>0) {
          customCheckoutLayout.setVisibility(View.VISIBLE);
        } else {
          customCheckoutLayout.setVisibility(View.GONE);
        }
        // updateLayout redraws the bar from the current order even when it is hidden, so the bar
        // is current when it next appears.
        customCheckoutLayout.updateLayout();
      }
    } else {
      orderDetailsContainerLayout.setVisibility(View.GONE);
      customCheckoutLayout.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onDestroy() {
    // Each connection is unbound in its own try block. unbindService throws
    // IllegalArgumentException for a connection that was never bound, and one failure must not
    // skip the other unbinds or super.onDestroy.
    try {
      unbindService(groupRetrievalServiceConnection);
    } catch (Exception e) {
      Log.v(TAG, "Exception Occurred.");
      e.printStackTrace();
    }
    try {
      unbindService(addOrderItemServiceConnection);
    } catch (Exception e){
      Log.v(TAG, "Exception Occurred:"+e.getMessage());
      e.printStackTrace();
    }
    try {
      unbindService(itemDetailsServiceConnection);
    } catch (Exception e){
      Log.v(TAG, "Exception Occurred:"+e.getMessage());
      e.printStackTrace();
    }

    super.onDestroy();
  }

  //*****************Group retrieval call to service and handling**********************//
  private void getGroupItems() {
    // With no connection, a NO_INTERNET dialog is shown; its RETRY event calls this method again.
    // When the store is known and the brand uses cached catalog services, the cached endpoint is
    // called with the store id; otherwise the group is fetched by id alone.
    if(CommonUtils.isConnectionAvailable(this)) {
      if (groupRetrievalService != null) {
        groupRetrievalService.setGroupRetrievalListener(groupRetrievalListener);
        try {
          if (store != null && IncentivioAplication.getIncentivioAplicationInstance().getBrand().isApplicationUseCachedCatalogServices()) {
            groupRetrievalService.getCachedGroupDetails(store.getStoreId(), groupId);
          } else {
            groupRetrievalService.getGroupDetails(groupId);
          }
          // The spinner is started only after the request is sent. If the service throws
          // IncentivioException, the error is only logged and the spinner stays in its current
          // state.
          swipeRefreshLayout.setRefreshing(true);
        } catch (IncentivioException e) {
          Log.v(TAG, "Exception Occurred:" + e.getErrorMessage());
          e.printStackTrace();
        }
      } else
        bindService(new Intent(getApplicationContext(), GroupRetrievalService.class), groupRetrievalServiceConnection, BIND_AUTO_CREATE);
    } else {
      CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,null);
    }
  }

  // listener for group retrieval
  private final GroupRetrievalListener groupRetrievalListener = new GroupRetrievalListener() {
    @Override
    public void onSuccess(GroupResponse responsePayload) {
      // groupResponse is stored before processing because processGroupResponse reads the field for
      // analytics. Item taps and direct adds read it later as well.
      swipeRefreshLayout.setRefreshing(false);
      if (responsePayload != null) {
        Log.v(TAG, "Received Response:" + responsePayload);
        groupResponse = responsePayload;
        processGroupResponse(responsePayload);
      } else {
        Log.v(TAG, "Empty response.");
        CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,null);
      }
    }

    // A failed request closes the spinner and shows a GENERIC_ERROR dialog; its OK event leaves
    // the screen through onBackPressed.
    @Override
    public void onError(IncentivioException responseException) {
      swipeRefreshLayout.setRefreshing(false);
      Log.v(TAG, "Exception Occurred:" + responseException.getErrorMessage());
      CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
              CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,null);
    }
  };

  // service connection.
  private final ServiceConnection groupRetrievalServiceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // The service returns a LocalBinder; the cast assumes that. Once the service is held, the
      // pending group request is issued again.
      LocalBinder localBinder = (LocalBinder) service;
      groupRetrievalService = (GroupRetrievalService) localBinder.getService();
      if (groupRetrievalService != null)
        getGroupItems();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // Clearing the reference makes the next getGroupItems call bind again instead of using a
      // dead service.
      groupRetrievalService = null;
    }
  };

  private void processGroupResponse(GroupResponse response) {

    // Only the first display info entry is used. With a null title the heading is hidden; with no
    // display info at all the heading keeps its previous text.
    if(response.getDisplayInfo() != null && response.getDisplayInfo().size() > 0 && response.getDisplayInfo().get(0) != null) {
      DisplayInfo di = response.getDisplayInfo().get(0);
      if(di.getTitle() != null) {
        // Static field on GroupListingActivity, shared by every screen that reads it. Each loaded
        // group overwrites it with its own title.
        GroupListingActivity.SELECTED_GROUP_NAME = di.getTitle();
        if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
          SegmentEvents.getInstance().callProductListView(getApplicationContext(), groupResponse.getGroupId(), di.getTitle());
        }
        if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isHeapAnalyticsEnabled()){
          HeapEvents.getInstance().callProductListView(groupResponse.getGroupId(),di.getTitle());
        }
        groupTitleTextView.setText(di.getTitle());
        // Added this line for accessibility.
        groupTitleTextView.announceForAccessibility(di.getTitle());
      } else {
        groupTitleTextView.setVisibility(View.GONE);
      }
    }
      // The row list is built twice: here to count it and again for the adapter. Each build
      // re-sorts the items, stamps the catalog id and rechecks stock.
      int itemsCount = getGroupItems(response).size();
      if(itemsCount > 0) {
        // When the only row is a single sub-group, this screen does not show one lone row. It
        // switches groupId to that sub-group and loads it in place. The early return skips the
        // option-group merge below for the skipped level.
        if(itemsCount == 1 && response.getSubGroups() != null && response.getSubGroups().size() == 1) {
          // a single sub group is opened directly
          groupId = response.getSubGroups().get(0).getGroupId();
          getGroupItems();
          return;
        } else {
          this.groupItemsArrayAdaptor = new GroupItemRecyclerViewAdaptor(this, isStoreHasOrderCapability,
                  getGroupItems(response), this.groupItemAdaptorListener, this.directAddItemAdaptorListener);
          groupItemsRecyclerView.setAdapter(groupItemsArrayAdaptor);
          // Screen readers get a one-column collection. Its row count is the sub-group count when
          // there are any; otherwise it is the adapter count minus 1. For example, 6 adapter rows
          // with no sub-groups are reported as 5.
          groupItemsRecyclerView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
              super.onInitializeAccessibilityNodeInfo(host, info);
              if (groupItemsArrayAdaptor.getSubGroupCount() > 0) {
                info.setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(groupItemsArrayAdaptor.getSubGroupCount(), 1, false, AccessibilityNodeInfo.CollectionInfo.SELECTION_MODE_NONE));
              } else {
                info.setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(groupItemsArrayAdaptor.getItemCount() - 1, 1, false, AccessibilityNodeInfo.CollectionInfo.SELECTION_MODE_NONE));
              }
            }
          });
        }
      } else {
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                getResources().getString(R.string.empty_groups_error));
      }

    // optionsGroup is replaced only when the response carries option groups. Otherwise it keeps
    // what it held, which after a pull-to-refresh is the earlier load's list.
    if(response.getOptionGroups() != null && response.getOptionGroups().size() > 0) {
      optionsGroup.clear();
      optionsGroup.addAll(response.getOptionGroups());
    }

    // removeAll before addAll keeps repeated loads from duplicating parent groups. For example,
    // [A, B] with parent [B, C] becomes [A], then [A, B, C]. Matching relies on SubGroup.equals,
    // and parent groups always end up last.
    if(response.isInheritParentOptions()){
      optionsGroup.removeAll(optionsGroupFromParent);
      optionsGroup.addAll(optionsGroupFromParent);
    }

    // stop the swipe to refresh animation after a short delay.
    new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 1000);
  }

  /**
   * this function is to get the displayable items, this will merge both sub groups and items
   * in to one array to display in the recycler view.
   */
  private List<GroupItemRecyclerViewAdaptor.GroupItem> getGroupItems(GroupResponse response) {
    // Sub-groups come first in server order, then items by display rank, so the adapter's
    // positions follow that split. A null response gives an empty list, which processGroupResponse
    // treats as an empty group.
    List<GroupItemRecyclerViewAdaptor.GroupItem> displayableItemsList = new ArrayList<>();
    if (response != null) {
      if (response.getSubGroups() != null && (response.getSubGroups().size() > 0)){
        for(GroupResponse subGroup : response.getSubGroups()) {
          // Sub-groups with nothing inside are left out here, so an empty sub-group cannot
          // normally be tapped. Both inner lists must be non-null.
          if(subGroup.getSubGroups().size() > 0 || subGroup.getItems().size() > 0) {
            GroupItemRecyclerViewAdaptor.GroupItem groupItem = new GroupItemRecyclerViewAdaptor.GroupItem(GroupItemRecyclerViewAdaptor.ItemType.TYPE_SUB_GROUP);
            groupItem.subGroup = subGroup;
            displayableItemsList.add(groupItem);
          }
        }
      }
      if (response.getItems() != null && (response.getItems().size() > 0)) {
        // Sorting happens in place on the response's own list, so the stored groupResponse sees
        // the same order.
        sortItemsBasedOnDisplayRank(response.getItems());
        for (Item item : response.getItems()) {
          GroupItemRecyclerViewAdaptor.GroupItem groupItem = new GroupItemRecyclerViewAdaptor.GroupItem(GroupItemRecyclerViewAdaptor.ItemType.TYPE_ITEM);
          // Each item is stamped with OrderManager's current catalog id. addOrderItem later sends
          // that value as the request's catalog id.
          item.setCatalogId(OrderManager.getOrderManagerInstance().getCatalogId());
          groupItem.item = item;
          // The flag is reset before the check, so an item dropped from the out-of-stock list
          // becomes available again on refresh.
          groupItem.item.setOutOfStock(false);
          checkOutOfStockItems(groupItem);
          displayableItemsList.add(groupItem);
        }
      }
    }
    return displayableItemsList;
  }

  private void checkOutOfStockItems(GroupItemRecyclerViewAdaptor.GroupItem groupItem){
    // The app-wide out-of-stock list is matched against the item id, ignoring case. The first
    // match sets the flag and stops the loop; a missing or empty list leaves the item in stock.
    OutOfStockResponse outOfStockResponse =IncentivioAplication.getIncentivioAplicationInstance().getOutOfStockResponse();
    if(outOfStockResponse!=null && outOfStockResponse.getOutOfStockItemList()!=null &&!outOfStockResponse.getOutOfStockItemList().isEmpty()){
      List<String> outOfStockList = outOfStockResponse.getOutOfStockItemList();
      for(int index =0; index< outOfStockList.size();index++){
        if(groupItem.item.getItemId().equalsIgnoreCase(outOfStockList.get(index)))
        {
          groupItem.item.setOutOfStock(true);
          break;
        }
      }
    }
  }

  // sort the items based on displayRank
  private void sortItemsBasedOnDisplayRank(List<Item> itemList) {
    // Orders items by ascending display rank. Collections.sort is stable, so items with equal
    // ranks keep their server order.
    Collections.sort(itemList, (item1, item2) -> {
      if(item1.getDisplayRank() < item2.getDisplayRank()) return -1;
      else if (item1.getDisplayRank() > item2.getDisplayRank()) return 1;
      return 0;
    });
  }

  // listener for custom alert dialog, actions have been taken.
  private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (event, alertDialogType) -> {
    // This one listener serves every dialog on this screen, including item-detail and add-item
    // errors. OK always leaves through onBackPressed, and RETRY always reloads the group, whatever
    // dialog raised it.
    switch (event) {
      case OK:
        onBackPressed();
        break;
      case RETRY:
        Log.v(TAG, "Custom Alert Dialog retry clicked.");
        getGroupItems();
        break;
      case CANCEL:
        break;
      case DISMISS:
        Log.v(TAG, "Custom Alert Dialog dismissed.");
        break;
      default:
        break;
    }
  };

  // listener for swipe to refresh layout.
  private final SwipeRefreshLayout.OnRefreshListener onRefreshListener = () -> {
    Log.v(TAG, "[SwipeRefreshLayout.OnRefreshListener] Refreshing.");
    // A pull-to-refresh reloads the group the same way as the first load, replacing the adapter
    // when the response arrives.
    getGroupItems();
  };

  private void showProgressDialog(String message) {
    // Thin wrappers over the progress dialog provided by RootActivity. Every show here is paired
    // with a close in the matching service listener.
    showCustomProgressDialog(message);
  }

  private void stopProgressDialog() {
    closeCustomProgressDialog();
  }

  @Override
  public void startActivity(Intent intent) {
    // Every start from this screen, including the nested group screen, the cart and the store
    // list, is followed by the up transition animation.
    super.startActivity(intent);
    CommonUtils.makeScreenUpTransitionAnimation(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The transition call at the end runs for every result, whether or not the request code is
    // handled here.
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == CHANGE_ORDER_TIME_REQ_CODE) {
      if(resultCode == RESULT_OK) {
        // A changed order method or time clears both tip values held in OrderManager.
        OrderManager.getOrderManagerInstance().setTipPercentage(0);
        OrderManager.getOrderManagerInstance().setTipAmount(0);
        // For an easy order with a FIXED or TODAY date mode, only the time label is rewritten here
        // and the order-type label keeps its text. onResume, which follows this callback, then
        // runs updateOrderPickupTime.
        if (OrderManager.getOrderManagerInstance().isEasyOrder() &&
                OrderManager.getOrderManagerInstance().getPresetOrderConfig() != null &&
                (OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode().equals("FIXED") ||
                        OrderManager.getOrderManagerInstance().getPresetOrderConfig().getDateSelectionMode().equals("TODAY"))) {
          if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
            if(OrderManager.getOrderManagerInstance().getRequestedFulFillTime()!=null){
              Calendar pickupTimeDate = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
              if(pickupTimeDate!=null)
                lblPickUpTime.setText(getDateHeaderTitle(pickupTimeDate).toLowerCase());
              else
                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
            }else
              setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
          }
          else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()){
            if(OrderManager.getOrderManagerInstance().getRequestedFulFillTime()!=null){
              Calendar pickupTimeDate = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
              if(pickupTimeDate!=null)
                lblPickUpTime.setText(getDateHeaderTitle(pickupTimeDate).toUpperCase());
              else
                setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
            }else
              setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
          }
          else if(OrderManager.getOrderManagerInstance().getRequestedFulFillTime() != null){
            Calendar pickupTimeDate = getDate(OrderManager.getOrderManagerInstance().getRequestedFulFillTime());
            if(pickupTimeDate != null) {
              if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
                String str_time = CommonUtils.convertToCamelCase(TimePickerFragment.getItemDisplayTitle(pickupTimeDate, this));
                str_time = str_time.replace("Am", "AM");
                str_time = str_time.replace("Pm", "PM");
                lblPickUpTime.setText(str_time);
              } else {
                lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(pickupTimeDate)));
              }
            } else {
              setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
            }
          }
          else{
            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
          }
        }
        else if(OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
          AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
          if (appConfigResponse != null) {
            if (appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getDelivery() != null && !appConfigResponse.getOrderTypeLabels().getDelivery().isEmpty()) {
              String deLivery = appConfigResponse.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
              if (deLivery != null && !deLivery.isEmpty()) {
                if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled()) {
                  SpannableString labelForPickUp = new SpannableString(deLivery.toUpperCase());
                  labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
                  lblPickUp.setText(labelForPickUp);
                } else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled()) {
                  SpannableString labelForPickUp = new SpannableString(deLivery.toLowerCase());
                  labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
                  lblPickUp.setText(labelForPickUp);
                }
                else {
                  SpannableString labelForPickUp = new SpannableString(StringUtils.capitalize(deLivery));
                  labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
                  lblPickUp.setText(labelForPickUp);
                }
              }
            }
            else {
              lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
            }
          } else {
            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text);
          }

          if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
            if(OrderManager.getOrderManagerInstance().getDeliveryTime()!=null){
              lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toLowerCase());
            }else
              setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
          }
          else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()){
            if(OrderManager.getOrderManagerInstance().getDeliveryTime()!=null)
              lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime()).toUpperCase());
            else
              setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
          }else if(OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTimeAmPmUpperCaseEnable()) {
              String str_time = CommonUtils.convertToCamelCase(TimePickerFragment.getItemDisplayTitle(OrderManager.getOrderManagerInstance().getDeliveryTime(), this));
              str_time = str_time.replace("Am", "AM");
              str_time = str_time.replace("Pm", "PM");
              lblPickUpTime.setText(str_time);
            } else {
              lblPickUpTime.setText(CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getDeliveryTime())));
            }
          } else {
            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
          }

        } else if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
          AppConfigResponse appConfigResponse = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
          if (appConfigResponse != null) {
            if (appConfigResponse.getOrderTypeLabels() != null && appConfigResponse.getOrderTypeLabels().getPickup() != null && !appConfigResponse.getOrderTypeLabels().getPickup().isEmpty()) {
              String pickUp = appConfigResponse.getOrderTypeLabels().getPickup().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
              if (pickUp != null && !pickUp.isEmpty()) {
                if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled()) {
                  SpannableString labelForPickUp = new SpannableString(pickUp.toUpperCase());
                  labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
                  lblPickUp.setText(labelForPickUp);
                }
                else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled()) {
                  SpannableString labelForPickUp = new SpannableString(pickUp.toLowerCase());
                  labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
                  lblPickUp.setText(labelForPickUp);
                }
                else {
                  SpannableString labelForPickUp = new SpannableString(StringUtils.capitalize(pickUp));
                  labelForPickUp.setSpan(new UnderlineSpan(), 0, labelForPickUp.length(), 0);
                  lblPickUp.setText(labelForPickUp);
                }
              }
            }
            else {
              lblPickUp.setText(R.string.order_details_container_pick_up_label_text);
            }
          }else {
            lblPickUp.setText(R.string.order_details_container_pick_up_label_text);
          }

          if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextLowerCaseEnabled()) {
            if(OrderManager.getOrderManagerInstance().getPickupTime()!=null){
              lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toLowerCase());
            }else
              setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase));
          }
          else if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isOrderDetailsContainerTextUpperCaseEnabled()){
            if(OrderManager.getOrderManagerInstance().getPickupTime()!=null)
              lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()).toUpperCase());
            else
              setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text));
          }
          else if(OrderManager.getOrderManagerInstance().getPickupTime() != null) {
            lblPickUpTime.setText(getDateHeaderTitle(OrderManager.getOrderManagerInstance().getPickupTime()));
          } else {
            setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case));
          }
        }
      }
    } else if(requestCode == ADD_ITEM_REQ_CODE) {
      // A successful add on the item screen means the cart is no longer empty, so the bar is shown
      // and refreshed without checking the count.
      if (resultCode == RESULT_OK && customCheckoutLayout != null){
        customCheckoutLayout.setVisibility(View.VISIBLE);
        customCheckoutLayout.updateLayout();
      }
    }
    CommonUtils.makeScreenUpTransitionAnimation(this);
  }

  private void directAddItemToCart() {
    // The option set is the item's own option groups plus the group's own option groups when the
    // item inherits. Parent groups merged into optionsGroup are not part of it.
    itemToAddOptionsGroups = new ArrayList<>();
    if (itemToAdd.getOptionGroups() != null && !itemToAdd.getOptionGroups().isEmpty()) {
      itemToAddOptionsGroups.addAll(itemToAdd.getOptionGroups());
    }
    if (itemToAdd.isInheritParentOptions() && groupResponse.getOptionGroups() != null && !groupResponse.getOptionGroups().isEmpty()) {
      itemToAddOptionsGroups.addAll(groupResponse.getOptionGroups());
    }
    // If the preselected defaults already meet every minimum, the item is added without a screen.
    // Otherwise the item screen opens at the current quantity so the user can pick options.
    if (isOptionSelectionValid(itemToAddOptionsGroups)) {
      addOrderItem();
    } else {
      openItemDetailActivity(groupResponse, itemToAdd, quantity);
    }
  }

  /**
   * An empty list is valid. The top level must pass isValidOption, and then every default modifier
   * that has its own option groups is checked recursively the same way. One failing level anywhere
   * makes the whole set invalid.
   */
  private boolean isOptionSelectionValid(List<SubGroup> optionGroups) {
    if (!optionGroups.isEmpty()) {
      if (!isValidOption(optionGroups)) {
        return false;
      }
      for (SubGroup subGroup : optionGroups) {
        if (subGroup.getItems() != null && !subGroup.getItems().isEmpty()) {
          for (Item item : subGroup.getItems()) {
            if (item.isDefaultModifier() && item.getOptionGroups() != null && !item.getOptionGroups().isEmpty()) {
              if (!isOptionSelectionValid(item.getOptionGroups())) {
                return false;
              }
            }
          }
        }
      }
    }
    return true;
  }

  /**
   * Each group with a minimum above zero needs enough default or locked modifiers that are in
   * stock. With a minimum of 2 and items [default, plain, locked], the counter reaches 2 at the
   * locked item and the group passes. A single default gives 1 < 2 and fails, and a group with a
   * minimum but no items fails too.
   */
  private boolean isValidOption(List<SubGroup> optionGroups) {
    for (SubGroup subGroup : optionGroups) {
      if (subGroup.getMinItemSelections() > 0) {
        if (subGroup.getItems() != null && !subGroup.getItems().isEmpty()) {
          int counter = 0;
          for (Item item : subGroup.getItems()) {
            if (item.isDefaultModifier() || item.isLockedModifier()) {
              // A preselected modifier marked out of stock fails the whole check, but only if it
              // is met before the minimum is reached; later ones are skipped after the break.
              if (!item.isOutOfStock()) {
                counter++;
                if (subGroup.getMinItemSelections() == counter)
                  break;
              } else {
                return false;
              }
            }
          }
          // not enough preselected options to meet the minimum
          if (counter < subGroup.getMinItemSelections())
            return false;
        } else
          return false;
      }
    }
    return true;
  }

  /**
   * Checks an option id against the app-wide out-of-stock list, ignoring case. A missing or empty
   * list means nothing is out of stock.
   */
  private boolean isOptionOutOfStock(String selectedItemID) {
    OutOfStockResponse outOfStockResponse = IncentivioAplication.getIncentivioAplicationInstance().getOutOfStockResponse();
    if (outOfStockResponse != null && outOfStockResponse.getOutOfStockItemList() != null && !outOfStockResponse.getOutOfStockItemList().isEmpty()) {
      List<String> outOfStockList = outOfStockResponse.getOutOfStockItemList();
      for (int index = 0; index < outOfStockList.size(); index++) {
        if (selectedItemID.equalsIgnoreCase(outOfStockList.get(index))) {
          return true;
        }
      }
    }
    return false;
  }
  private void getItemDetails() {
    // Same bind-then-retry pattern as getGroupItems. Large-menu mode is only entered when
    // selectedMenu is non-null, and its catalog id is sent with the store id, this screen's
    // groupId and the row's item id.
    if (CommonUtils.isConnectionAvailable(this)) {
      if (itemDetailsService != null) {
        itemDetailsService.setItemDetailsListener(itemDetailsListener);
        if (store != null && selectedGroupItemForGetDetails != null) {
          // The progress dialog opens before the request and is closed in both listener callbacks.
          showProgressDialog(getString(R.string.loading_caption));
          itemDetailsService.getItemDetails(store.getStoreId(), selectedMenu.getCatalogId(),
                  groupId, selectedGroupItemForGetDetails.item.getItemId());
        } else {
          CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                  customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                  getString(R.string.store_is_not_selected));
        }
      } else {
        bindService(new Intent(getApplicationContext(), ItemDetailsService.class),
                itemDetailsServiceConnection, BIND_AUTO_CREATE);
      }
    } else {
      // Without a connection the pending direct-add flag is cleared, so the next row tap is not
      // mistaken for a direct add.
      isDirectAdd = false;
      CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
              CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,null);
    }
  }

  private final ItemDetailsListener itemDetailsListener = new ItemDetailsListener() {
    @Override
    public void onItemDetailsSuccess(Item selectedItem) {
      // Fetched option groups are applied only when present; otherwise the item keeps the ones it
      // had.
      stopProgressDialog();
      if (selectedItem != null) {
        if(isDirectAdd) {
          isDirectAdd = false;
          if(selectedItem.getOptionGroups() != null) {
            // In a direct add, itemToAdd and the selected row hold the same Item object, so the
            // fetched options also stay on the row for later taps.
            itemToAdd.setOptionGroups(selectedItem.getOptionGroups());
          }
          directAddItemToCart();
        } else {
          if(selectedItem.getOptionGroups() != null) {
            selectedGroupItemForGetDetails.item.setOptionGroups(selectedItem.getOptionGroups());
          }
          processItemClick(selectedGroupItemForGetDetails);
        }
      } else {
        isDirectAdd = false;
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                getString(R.string.failed_to_get_item_details));
      }
    }

    @Override
    public void onItemDetailsFailed(IncentivioException responseException) {
      // Any failure ends a pending direct add and shows the service's error text. The dialog's OK
      // event leaves the screen.
      isDirectAdd = false;
      stopProgressDialog();
      Log.d(TAG, "Error occurred while get item details" + responseException.getErrorMessage());
      CommonUtils.displayAlertDialog(getSupportFragmentManager(),
              customAlertDialogListener,
              CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
              responseException.getErrorDescription(GroupItemsActivity.this));
    }
  };

  // service connection.
  private final ServiceConnection itemDetailsServiceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // Once bound, the pending details request is issued again for the row already stored in
      // selectedGroupItemForGetDetails.
      LocalBinder localBinder = (LocalBinder) service;
      itemDetailsService = (ItemDetailsService) localBinder.getService();
      if (itemDetailsService != null) {
        getItemDetails();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // Cleared so the next getItemDetails call binds again instead of using a dead service.
      itemDetailsService = null;
    }
  };

  private void processItemClick(GroupItemRecyclerViewAdaptor.GroupItem groupItem) {
    Intent intent;
    Bundle b;
    final Item item = groupItem.item;
    // With order capability, the item screen gets the merged optionsGroup and is started for a
    // result, so the checkout bar updates on return. Without it, the screen gets only the group's
    // own option groups and the menu-browsing flag, and no result is requested.
    if(isStoreHasOrderCapability) {
      if (isMobileChannelAvailable(item)) {
        intent = new Intent(this, OrderItemDetailActivity.class);
        b = new Bundle();
        b.putBoolean("intent_extra_store_has_order_capability", isStoreHasOrderCapability);
        b.putString("intent_extra_store_selected_group_id", groupResponse.getGroupId());
        b.putString("intent_extra_store_selected_item_id", item.getItemId());
        if (optionsGroup != null && optionsGroup.size() > 0) {
          b.putParcelableArrayList("intent_extra_store_selected_group_item_options", optionsGroup);
        }
        // The selected item is handed over through OrderManager rather than the bundle; only its
        // id travels as an extra.
        OrderManager.getOrderManagerInstance().setSelectedItem(item);
        intent.putExtras(b);
        startActivityForResult(intent, ADD_ITEM_REQ_CODE);
      }else
      {
        // Items without the mobile channel open a read-only detail screen. It is built from the
        // first display info entry, which must exist, and from the store id.
        intent = new Intent(getApplicationContext(),
                ProductDetailActivity.class);
        intent.putExtra("TITLE_KEY", item.getDisplayInfo().get(0).getTitle());
        intent.putExtra("SHORT_DESCRIPTION_KEY", item.getDisplayInfo().get(0).getShortDescription());
        intent.putExtra("LONG_DESCRIPTION_KEY", item.getDisplayInfo().get(0).getLongDescription());
        intent.putExtra("store_id_key", store.getStoreId());
        intent.putExtra("ITEM_ID_KEY", item.getItemId());
        intent.putExtra("external_id_key", item.getExternalId());
        // The image lists are copied into new ArrayLists because putStringArrayListExtra accepts
        // only ArrayList.
        intent.putStringArrayListExtra("MEDIUM_IMAGE_KEY", new ArrayList<>(item.getDisplayInfo().get(0).getMediumImage()));
        intent.putStringArrayListExtra("SMALL_IMAGE_KEY", new ArrayList<>(item.getDisplayInfo().get(0).getSmallImage()));
        startActivity(intent);
      }
    } else {
      if (isMobileChannelAvailable(item)) {
        intent = new Intent(this, OrderItemDetailActivity.class);
        b = new Bundle();
        b.putBoolean("intent_extra_store_has_order_capability", isStoreHasOrderCapability);
        b.putString("intent_extra_store_selected_group_id", groupResponse.getGroupId());
        b.putString("intent_extra_store_selected_item_id", item.getItemId());
        if (getIntent().hasExtra("is_menu_browsing")) {
          b.putBoolean("is_menu_browsing", getIntent().getBooleanExtra("is_menu_browsing", false));
        }
        if (groupResponse.getOptionGroups() != null && groupResponse.getOptionGroups().size() > 0) {
          // The cast requires getOptionGroups to return an ArrayList at runtime; any other list
          // type throws ClassCastException here.
          b.putParcelableArrayList("intent_extra_store_selected_group_item_options", (ArrayList<? extends Parcelable>) groupResponse.getOptionGroups());
        }
        OrderManager.getOrderManagerInstance().setSelectedItem(item);
        intent.putExtras(b);
        startActivity(intent);
      }else
      {
        intent = new Intent(getApplicationContext(),
                ProductDetailActivity.class);
        intent.putExtra("TITLE_KEY", item.getDisplayInfo().get(0).getTitle());
        intent.putExtra("SHORT_DESCRIPTION_KEY", item.getDisplayInfo().get(0).getShortDescription());
        intent.putExtra("LONG_DESCRIPTION_KEY", item.getDisplayInfo().get(0).getLongDescription());
        intent.putExtra("store_id_key", store.getStoreId());
        intent.putExtra("ITEM_ID_KEY", item.getItemId());
        intent.putExtra("external_id_key", item.getExternalId());
        intent.putStringArrayListExtra("MEDIUM_IMAGE_KEY", new ArrayList<>(item.getDisplayInfo().get(0).getMediumImage()));
        intent.putStringArrayListExtra("SMALL_IMAGE_KEY", new ArrayList<>(item.getDisplayInfo().get(0).getSmallImage()));
        startActivity(intent);
      }
    }
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    // Like startActivity, every start for a result plays the up transition.
    super.startActivityForResult(intent, requestCode);
    CommonUtils.makeScreenUpTransitionAnimation(this);
  }

  @Override
  public void finish() {
    // Every finish, whether through back, home or openStoreList, plays the back transition.
    super.finish();
    CommonUtils.makeScreenBackTransitionAnimation(this);
  }

  //*****Add Order Item Functionality*********************************************************************//
  private void addOrderItem() {
    // Needs itemToAdd, quantity and itemToAddOptionsGroups to be set first, as directAddItemToCart
    // does. With no service bound it only binds, and onServiceConnected calls it again with the
    // same fields.
    if(CommonUtils.isConnectionAvailable(this)) {
      if (addOrderItemService != null ) {
        try
        {
          addOrderItemService.setAddOrderItemListener(addOrderItemListener);
          // The order id comes from OrderManager; the success listener stores the id returned by
          // the server.
          String orderId = OrderManager.getOrderManagerInstance().getOrderID();
          AddOrderItemRequest addOrderItemRequest = new AddOrderItemRequest();
          addOrderItemRequest.setItemType(ItemType.ITEM);
          addOrderItemRequest.setGroupId(groupResponse.getGroupId());
          addOrderItemRequest.setQuantity(quantity);
          addOrderItemRequest.setItemId(itemToAdd.getItemId());
          addOrderItemRequest.setOrderItemId(itemToAdd.getOrderItemId());
          addOrderItemRequest.setSku(itemToAdd.getSku());
          addOrderItemRequest.setUpc(itemToAdd.getUpc());
          addOrderItemRequest.setCatalogId(itemToAdd.getCatalogId());
          addOrderItemRequest.setBrandId(itemToAdd.getBrandId());

          if (itemToAddOptionsGroups.size() > 0) {
            // Option groups are turned into request options by AddItemOptionUtil. Out-of-stock
            // options are collected in one pass and removed in a second, because removing while
            // iterating the same list throws ConcurrentModificationException.
            List<AddOrderItem> addOrderItemOptionsList = AddItemOptionUtil.addOrderItemsOptions(itemToAddOptionsGroups, false);
            List<AddOrderItem> outOfStockItemList = new ArrayList<>();
            for (AddOrderItem item : addOrderItemOptionsList) {
              if (isOptionOutOfStock(item.getItemId())) {
                outOfStockItemList.add(item);
              }
            }

            if (!outOfStockItemList.isEmpty()) {
              for (AddOrderItem item : outOfStockItemList) {
                // remove uses AddOrderItem.equals and drops only the first equal entry for each
                // collected item.
                addOrderItemOptionsList.remove(item);
              }
            }

            addOrderItemRequest.setOptions(addOrderItemOptionsList);
          }
          Map<String, String> additionalAttributesMap = new HashMap<>(0);
          // Each request carries one additional attribute, the recommendation status looked up for
          // this item id.
          additionalAttributesMap.put("recommendation_status", CommonUtils.getRecommendationStatus(itemToAdd.getItemId()));
          addOrderItemRequest.setAdditionalAttributes(additionalAttributesMap);
          addOrderItemService.addOrderItem(orderId, addOrderItemRequest);
          // The progress dialog opens after the request is handed to the service and is closed in
          // both listener callbacks.
          showProgressDialog(getString(R.string.prog_title_add_item));
        }
        catch (IncentivioException e) {
          Log.v(TAG, "[addOrderItem]Exception Occurred:"+e.getErrorMessage());
          e.printStackTrace();
        }
      }
      else
      {
        Log.v(TAG, "[addOrderItem]Binding Service");
        bindService(new Intent(this, AddOrderItemService.class), addOrderItemServiceConnection,
                BIND_AUTO_CREATE);
      }
    }
    else
    {
      CommonUtils.displayAlertDialog(getSupportFragmentManager(),
              customAlertDialogListener,  CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,null);
    }
  }

  private final ServiceConnection addOrderItemServiceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service)
    {
      LocalBinder localBinder = (LocalBinder) service;
      addOrderItemService = (AddOrderItemService) localBinder.getService();
      if(addOrderItemService != null ) {
        // The listener is set here and again inside addOrderItem; setting it twice is harmless
        // because the same instance is set both times.
        addOrderItemService.setAddOrderItemListener(addOrderItemListener);
        addOrderItem();
      }
    }
    @Override
    public void onServiceDisconnected(ComponentName className) {
      addOrderItemService = null;
    }
  };

  private final AddOrderItemListener addOrderItemListener = new AddOrderItemListener() {
    @Override
    public void onOrderItemAddSuccess(AddOrderItemResponse addOrderItemResponse) {
      stopProgressDialog();
      Log.d(TAG, "Received Response:" + addOrderItemResponse);

      if (addOrderItemResponse != null) {
        // The first add opens the order: later adds, the cart and checkout use its id.
        OrderManager.getOrderManagerInstance().setOrderID(addOrderItemResponse.getOrderId());
        // Items, totals and count details from the response replace OrderManager's copies, so the
        // checkout bar and the cart read the server's view.
        OrderManager.getOrderManagerInstance().setOrderItems(addOrderItemResponse.getOrderItems());
        OrderManager.getOrderManagerInstance().setOrderTotal(addOrderItemResponse.getOrderTotal());
        OrderManager.getOrderManagerInstance().setItemsCountDetails(addOrderItemResponse.getItemsCountDetails());
        // The success popup finds the added line by matching titles, so it depends on the order
        // items just stored.
        if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isAddItemSuccessPopupRequired())
          getSelectedItemSuccessPopup(addOrderItemResponse.getOrderItems());

        if(customCheckoutLayout != null){
          customCheckoutLayout.setVisibility(View.VISIBLE);
          customCheckoutLayout.updateLayout();
        }

        if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
          double addedItemPrice = 0;
          // Prices are in thousandths. For example, 12500 becomes 12.5, is formatted with pattern
          // #0.00 as "12.50" and is parsed back to 12.5. A price of zero or below is reported as
          // 0.
          if (itemToAdd.getPrice() > 0) {
            addedItemPrice = itemToAdd.getPrice();
            addedItemPrice = addedItemPrice / 1000;
            @SuppressLint("DefaultLocale")
            String valueStr = CommonUtils.getLocale("#0.00").format(addedItemPrice);
            addedItemPrice = Double.parseDouble(valueStr);
          }

          // The group name is taken from the first order line whose item id matches ignoring case
          // and that has a group. Only the text after the last " - " is kept, so "A - B - C"
          // yields "C".
          String groupName = "";
          if(addOrderItemResponse.getOrderItems() != null && !addOrderItemResponse.getOrderItems().isEmpty()){
            for (int i = 0; i < addOrderItemResponse.getOrderItems().size(); i++){
              if(itemToAdd.getItemId().equalsIgnoreCase(addOrderItemResponse.getOrderItems().get(i).getItemId())){
                if(addOrderItemResponse.getOrderItems().get(i).getGroup() != null ){
                  groupName = addOrderItemResponse.getOrderItems().get(i).getGroup().getGroupName();
                  break;
                }
              }
            }
          } if (!groupName.isEmpty() && groupName.contains(" - ")) {
            String[] temp;
            temp = groupName.split(" - ");
            groupName = temp[ temp.length - 1 ];
          }

          // The add-to-cart event uses the order id just stored, the rounded unit price, the fixed
          // currency code "USD" and the quantity from the direct add.
          FacebookEventManager.getInstance().logAddToCart(GroupItemsActivity.this, addedItemPrice, OrderManager.getOrderManagerInstance().getOrderID(),"USD", groupName, quantity);
        }
      } else {
        Log.v(TAG, "No Response received.");
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,null);
      }
    }

    @Override
    public void onOrderItemAddError(IncentivioException responseException) {
      // A failed add closes the progress dialog and shows the service's error text in a
      // CUSTOM_ERROR dialog.
      stopProgressDialog();
      Log.d(TAG, "Error occurred while retrieving order: " + responseException.getErrorMessage());
      CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
              CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,responseException.getErrorDescription(GroupItemsActivity.this));
    }
  };



  /** This method is use for opening the {@link OrderItemDetailActivity}*/
  private void openItemDetailActivity(GroupResponse groupResponse, Item groupItem, int quantity) {
    Intent intent;
    Bundle b;
    intent = new Intent(this, OrderItemDetailActivity.class);
    b = new Bundle();
    b.putBoolean("intent_extra_store_has_order_capability", true);
    b.putInt("intent_extra_order_item_quantity", quantity);
    b.putString("intent_extra_store_selected_group_id", groupResponse.getGroupId());
    b.putString("intent_extra_store_selected_item_id", groupItem.getItemId());
    ArrayList<SubGroup> optionsGroups = new ArrayList<>();
    if (groupResponse.getOptionGroups() != null && !groupResponse.getOptionGroups().isEmpty())
      optionsGroups.addAll(groupResponse.getOptionGroups());
    if (optionsGroups.size() > 0) {
      b.putParcelableArrayList("intent_extra_store_selected_group_item_options", optionsGroups);
    }
    OrderManager.getOrderManagerInstance().setSelectedItem(groupItem);
    intent.putExtras(b);
    startActivityForResult(intent, ADD_ITEM_REQ_CODE);
  }


  private void getSelectedItemSuccessPopup(List<OrderItem> orderItemList) {
    // The added line is found by comparing the first display info title with each order line's
    // title, ignoring case. The first match wins, so two lines with the same title show the
    // earlier one.
    String displayInfoTitle = itemToAdd.getDisplayInfo().get(0).getTitle();
    if (orderItemList != null) {
      for (OrderItem orderItem : orderItemList) {
        if (orderItem.getDisplayInfoTitle().equalsIgnoreCase(displayInfoTitle)) {
          // The cast requires the order line's options to be an ArrayList at runtime.
          showAddItemSuccessPopup(displayInfoTitle, (ArrayList<OrderSubItem>) orderItem.getOptions());
          break;
        }
      }
    }
  }

  private StringBuilder getCheckoutTitle() {
    // The total is rounded to two places by formatting and parsing it back, but append(double)
    // uses Double.toString, so 12.50 shows as 12.5 and 3.00 as 3.0.
    double totalCartAmount = OrderManager.getOrderManagerInstance().getDisplayTotalAmount();
    if (totalCartAmount > 0) {
      @SuppressLint("DefaultLocale")
      String valueStr = CommonUtils.getLocale("#0.00").format(totalCartAmount);
      totalCartAmount = Double.parseDouble(valueStr);
    } else
      totalCartAmount = 0;

    String itemCountStr = null;
    String deliveryStr = null;

    // With custom checkout text, delivery orders show the order-type label between dashes and
    // other orders a single space. Without it, the item count is followed by the singular or
    // plural item_for string.
    if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCheckoutScreenBottomCheckoutButtonCustomTextEnabled()) {
      if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
        AppConfigResponse appConfigResponse1 = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
        if (appConfigResponse1 != null) {
          if (appConfigResponse1.getOrderTypeLabels() != null && appConfigResponse1.getOrderTypeLabels().getDelivery() != null && !appConfigResponse1.getOrderTypeLabels().getDelivery().isEmpty()) {
            String deLivery =
                    appConfigResponse1.getOrderTypeLabels().getDelivery().get(IncentivioAplication.getIncentivioAplicationInstance().getLanguageCode());
            if (deLivery != null && !deLivery.isEmpty()) {
              deliveryStr = CommonUtils.getFormattedText(" " + deLivery + " - ");
            }
          } else {
            String deLivery = getResources().getString(R.string.order_cart_delivery_label_text);
            deliveryStr = " " + deLivery + " - ";
          }
        } else {
          String deLivery = getResources().getString(R.string.order_cart_delivery_label_text);
          deliveryStr = " " + deLivery + " - ";
        }
      } else {
        deliveryStr = " ";
      }
    } else {
      if (OrderManager.getOrderManagerInstance().getTotalItemCount() == 1)
        itemCountStr = OrderManager.getOrderManagerInstance().getTotalItemCount() + getString(R.string.item_for);
      else
        itemCountStr = OrderManager.getOrderManagerInstance().getTotalItemCount() + getString(R.string.items_for);
    }

    StringBuilder checkoutTitle = new StringBuilder();
    checkoutTitle.append(getString(R.string.checkout).toUpperCase());
    checkoutTitle.append(" - ");
    if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isCheckoutScreenBottomCheckoutButtonCustomTextEnabled()) {
      checkoutTitle.append(deliveryStr);
    } else {
      checkoutTitle.append(itemCountStr);
    }
    checkoutTitle.append("$").append(totalCartAmount);
    return checkoutTitle;
  }

  private void showAddItemSuccessPopup(String title, ArrayList<OrderSubItem> options) {
    // The bottom sheet is forced to expanded once shown. The posted runnable with zero delay runs
    // after the sheet is laid out, when its design_bottom_sheet container can be found.
    BottomSheetDialog dialog = new BottomSheetDialog(this);
    dialog.setOnShowListener(dialog1 -> {
      Handler handler = new Handler();
      handler.postDelayed(() -> {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      }, 0);
    });

    LayoutInflater layoutInflater = getLayoutInflater();
    View view = layoutInflater.inflate(R.layout.bottom_sheet_add_item_success, null);
    dialog.setContentView(view);

    TextView cartStatus = view.findViewById(R.id.txt_header);
    TextView txtTitle = view.findViewById(R.id.txt_add_item_title);

    if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isAddItemSuccessPopupTitleUpperCase()) {
      cartStatus.setAllCaps(true);
      txtTitle.setAllCaps(true);
    }

    final NestedScrollView itemListScrollView = view.findViewById(R.id.item_list_scroll_view);
    final LinearLayout itemList = view.findViewById(R.id.item_list_view);

    MaterialButton checkOutButton = view.findViewById(R.id.btn_checkout);
    MaterialButton continueOrderingButton = view.findViewById(R.id.btn_cont_shopping);
    continueOrderingButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    // Continue-ordering only closes the popup; checkout vibrates, closes the popup and opens the
    // cart.
    if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isContinueOrderingButtonEnabled()) {
      continueOrderingButton.setVisibility(View.VISIBLE);
    } else {
      continueOrderingButton.setVisibility(View.GONE);
    }
    CommonUtils.setTextViewStyle(getApplicationContext(),cartStatus, TextViewUtils.TextViewTypes.ADD_ITEM_SUCCESS_HEADER);
    CommonUtils.setTextViewStyle(getApplicationContext(),txtTitle, TextViewUtils.TextViewTypes.ADD_ITEM_SUCCESS_TITLE);
    CommonUtils.setTextViewStyle(getApplicationContext(),checkOutButton, TextViewUtils.TextViewTypes.BUTTON);
    CommonUtils.setTextViewStyle(getApplicationContext(),continueOrderingButton, TextViewUtils.TextViewTypes.ADD_ITEM_SUCCESS_CONTINUE_ORDERING);

    checkOutButton.setText(getCheckoutTitle());
    txtTitle.setText(title);
    // Option rows are added only when the order line has an options list. getSubItemList adds one
    // text view per top-level option to the scroll view.
    if (options !=null) {
      itemListScrollView.setVisibility(View.VISIBLE);
      getSubItemList(options, itemList);
    } else {
      itemListScrollView.setVisibility(View.GONE);
    }

    continueOrderingButton.setOnClickListener(view12 -> dialog.dismiss());

    checkOutButton.setOnClickListener(view1 -> {
      CommonUtils.vibrateTheDevice(this);
      dialog.dismiss();
      viewOrderCart();
    });

    dialog.show();
    // When auto-collapse is on, the popup is dismissed after the delay from the integer resource
    // even if the user has not touched it.
    if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isSuccessPopUpAutoCollapseEnabled()) {
      Handler handler = new Handler();
      handler.postDelayed(dialog::dismiss, getResources().getInteger(R.integer.popup_dismiss_time_in_seconds));
    }
  }

  private void getSubItemList(ArrayList<OrderSubItem> options, LinearLayout itemList) {
    // Each option shows its name, with a "- " prefix unless the brand removes it. The price is the
    // pre-discount subtotal when positive, otherwise unit price divided by 1000: 750 becomes "
    // (+0.75)". Zero prices add nothing.
    for (int index = 0; index < options.size(); index++) {
      TextView itemListTextView;
      OrderSubItem subItem = options.get(index);
      String itemName;
      if(IncentivioAplication.getIncentivioAplicationInstance().getBrand().isExtraSpaceRemovedFromSubItems())
        itemName = subItem.getDisplayInfoTitle();
      else
        itemName = "- " + subItem.getDisplayInfoTitle();
      String price = "";
      double subItemPrice = 0;
      if(subItem.getItemTotal() != null && subItem.getItemTotal().getDisplayPreDiscountSubtotal() > 0){
        subItemPrice = subItem.getItemTotal().getDisplayPreDiscountSubtotal();
      } else {
        subItemPrice = subItem.getUnitPrice() / 1000.0;
      }
      if (subItemPrice > 0) {
        @SuppressLint("DefaultLocale")
        String valueStr = CommonUtils.getLocale("#0.00").format(subItemPrice);
        price = " (+" + valueStr + ")";
      }
      String discountStr = "";
      // Only the first discount entry is shown, in thousandths. An applied discount of 500 becomes
      // " (-0.50)" after the discount label, rendered by getSubOptionOfferText on its own colored
      // line.
      if(subItem.getItemDiscounts() != null && !subItem.getItemDiscounts().isEmpty()){
        double discount = subItem.getItemDiscounts().get(0).getAppliedDiscount() / 1000.0;
        String  discountWithFormat = CommonUtils.getLocale("#0.00").format(discount);
        discountStr = getString(R.string.order_summery_item_options_discount_text)+" (-"+discountWithFormat+")";
      }

      if (subItem.getOptions() != null && subItem.getOptions().size() > 0) {
        String childOptions = getAllSubItemOptionsText(subItem.getOptions());
        itemListTextView = new TextView(getApplicationContext());
        itemListTextView.setGravity(Gravity.CENTER);
        itemListTextView.setEllipsize(TextUtils.TruncateAt.END);
        itemListTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.view_cart_item_toppings_text_size));
        itemListTextView.setTextColor(getResources().getColor(R.color.success_popup_sub_item_text_color));
        CommonUtils.setTextViewStyle(this, itemListTextView, TextViewUtils.TextViewTypes.LABELS);
        itemList.addView(itemListTextView);
        // Names over 50 characters are cut to their first 50 followed by "... ". The whole string
        // goes through Html.fromHtml, so the <br> and font tags in the option and offer text
        // render as markup.
        if (itemName.length() > 50) {
          itemListTextView.setText(Html.fromHtml(itemName.substring(0, 50) +
                  "... " + price+getSubOptionOfferText(discountStr) + childOptions));
        } else
          itemListTextView.setText(Html.fromHtml(itemName + " " + price+getSubOptionOfferText(discountStr) + childOptions));
      } else {
        itemListTextView = new TextView(getApplicationContext());
        itemListTextView.setGravity(Gravity.CENTER);
        itemListTextView.setEllipsize(TextUtils.TruncateAt.END);
        itemListTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.view_cart_item_toppings_text_size));
        if (itemName.length() > 50)
          itemListTextView.setText(Html.fromHtml(itemName.substring(0, 50) +
                  "... " + price+getSubOptionOfferText(discountStr)));
        else
          itemListTextView.setText(Html.fromHtml(itemName + " " + price+getSubOptionOfferText(discountStr)));
        itemListTextView.setTextColor(getResources().getColor(R.color.success_popup_sub_item_text_color));
        CommonUtils.setTextViewStyle(getApplicationContext(),itemListTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        itemList.addView(itemListTextView);
      }
    }
  }

  /**
   * Each option starts on a new line, indented one step deeper than the current
   * optionsTitleCounter and capped at five steps. The line holds the prefix symbol, title, price
   * and discount. Price and discount are derived the same way as in getSubItemList.
   */
  private String getAllSubItemOptionsText(List<OrderSubItem> orderItemsList) {
    StringBuilder toppingsBuilder = new StringBuilder();
    for (int index = 0; index < orderItemsList.size(); index++) {
      String subItemPriceStr = "";
      String discountStr = "";
      OrderSubItem subItem = orderItemsList.get(index);
      double subItemPrice = 0;
      if(subItem.getItemTotal() != null && subItem.getItemTotal().getDisplayPreDiscountSubtotal() > 0){
        subItemPrice = subItem.getItemTotal().getDisplayPreDiscountSubtotal();
      } else {
        subItemPrice = subItem.getUnitPrice() / 1000.0;
      }
      if (subItemPrice > 0) {
        @SuppressLint("DefaultLocale")
        String valueStr = CommonUtils.getLocale("#0.00").format(subItemPrice);
        subItemPriceStr = " (+" + valueStr + ")";
      }

      if(subItem.getItemDiscounts() != null && !subItem.getItemDiscounts().isEmpty()){
        double discount = subItem.getItemDiscounts().get(0).getAppliedDiscount() / 1000.0;
       String  discountWithFormat = CommonUtils.getLocale("#0.00").format(discount);
        discountStr = getString(R.string.order_summery_item_options_discount_text)+" (-"+discountWithFormat+")";
      }
      if(optionsTitleCounter == 0) {
        toppingsBuilder.append("<br>").append("\t ").append(getString(R.string.order_summery_option_item_prfix_symbol))
                .append(" ").append(subItem.getDisplayInfoTitle())
                .append(subItemPriceStr)
                .append(getSubOptionOfferText(discountStr));
      } else  if(optionsTitleCounter == 1) {
        toppingsBuilder.append("<br>").append("\t\t ").append(getString(R.string.order_summery_option_item_prfix_symbol))
                .append(" ").append(subItem.getDisplayInfoTitle())
                .append(subItemPriceStr)
                .append(getSubOptionOfferText(discountStr));
      }else  if(optionsTitleCounter == 2) {
        toppingsBuilder.append("<br>").append("\t\t\t ").append(getString(R.string.order_summery_option_item_prfix_symbol))
                .append(" ").append(subItem.getDisplayInfoTitle())
                .append(subItemPriceStr)
                .append(getSubOptionOfferText(discountStr));
      }else  if(optionsTitleCounter == 3) {
        toppingsBuilder.append("<br>").append("\t\t\t\t ").append(getString(R.string.order_summery_option_item_prfix_symbol))
                .append(" ").append(subItem.getDisplayInfoTitle())
                .append(subItemPriceStr)
                .append(getSubOptionOfferText(discountStr));
      }else{
        toppingsBuilder.append("<br>").append("\t\t\t\t\t ").append(getString(R.string.order_summery_option_item_prfix_symbol))
                .append(" ").append(subItem.getDisplayInfoTitle())
                .append(subItemPriceStr)
                .append(getSubOptionOfferText(discountStr));
      }

      if(subItem.getOptions() !=null && !subItem.getOptions().isEmpty()){
        // Saves the depth, recurses one level deeper for the option's own options, then restores
        // the depth for the remaining siblings at this level.
        int depth = optionsTitleCounter;
        optionsTitleCounter = depth + 1;
        toppingsBuilder.append(getAllSubItemOptionsText(subItem.getOptions()));
        optionsTitleCounter = depth;
      }

    }
    // The depth goes back to 0 whenever any list, nested or top level, finishes. A later call
    // therefore starts from 0, and the caller of a nested list restores its own depth after it returns.
    optionsTitleCounter = 0;
    return toppingsBuilder.toString();
  }

  private String getSubOptionOfferText(String title) {
    // An empty discount text adds nothing. Otherwise the text goes on a new line, indented with
    // one em space per depth step up to five, inside a font tag whose color is the decimal int
    // returned by getColor.
    if(title.isEmpty()){
      return title;
    }
    StringBuilder offerString = new StringBuilder();
    int colorCode = getResources().getColor(R.color.applied_offer_color);
    if(optionsTitleCounter == 0) {
      offerString.append("<Br>&emsp;<font color="+colorCode+">- ").append(title).append("</font>");
    }else  if(optionsTitleCounter == 1) {
      offerString.append("<Br>&emsp;&emsp;<font color="+colorCode+">- ").append(title).append("</font>");
    }else  if(optionsTitleCounter == 2) {
      offerString.append("<Br>&emsp;&emsp;&emsp;<font color="+colorCode+">- ").append(title).append("</font>");
    }else  if(optionsTitleCounter == 3) {
      offerString.append("<Br>&emsp;&emsp;&emsp;&emsp;<font color="+colorCode+">- ").append(title).append("</font>");
    }else{
      offerString.append("<Br>&emsp;&emsp;&emsp;&emsp;&emsp;<font color="+colorCode+">- ").append(title).append("</font>");
    }
    return offerString.toString();
  }

  private int getFirst2ListItemsHeight(){
    // Fallback height of 600 px, used when the adapter has fewer than two rows.
    int staticValue = 600;

    if(groupItemsArrayAdaptor != null) {
      if (groupItemsArrayAdaptor.getItemCount() >= 2) {
        // getChildAt indexes the views currently laid out, not adapter positions. The sum is taken
        // on the first scroll event, which is when the scroll listener calls this.
        View view1 = groupItemsRecyclerView.getChildAt(0);
        View view2 = groupItemsRecyclerView.getChildAt(1);
        return view1.getHeight() + view2.getHeight();
      }
      return staticValue;
    }
    return staticValue;
  }

  /**
   * Linear fade: below the threshold, alpha is 1 - distance / percent, and at or beyond it alpha
   * is 0. A distance of 150 against 600 gives 0.75. Math.pow with exponent 1 returns its input
   * unchanged.
   */
  private float getAlfaValue(int distance, double percent){
    double alfa;
    float newAlfaValue = 0;
    if(distance < percent) {
      alfa = 1 - (distance / percent);
      newAlfaValue = (float) Math.pow(alfa, 1);
    }
    return newAlfaValue;
  }
}
