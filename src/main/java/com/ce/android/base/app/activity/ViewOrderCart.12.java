package com.ce.android.base.app.activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.ApplyOffersFragment;
import com.ce.android.base.app.fragment.RecommendationFragmentBottomSheet;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomScrollView;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.item.ItemDetailsService;
import com.ce.sdk.services.order.DeleteOrderItemListener;
import com.ce.sdk.services.order.OrderAvailabilityAsapService;
import com.ce.sdk.services.order.OrderOfferApplyListener;
import com.ce.sdk.services.order.OrderOfferRemoveListener;
import com.ce.sdk.services.order.OrderOffersListener;
import com.ce.sdk.services.order.OrderViewListener;
import com.google.android.gms.recaptcha.RecaptchaHandle;
import com.incentivio.sdk.data.jackson.appconfig.Recaptcha;
import com.incentivio.sdk.data.jackson.mobilelist.CatalogResponse;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.mobilelist.SubGroup;
import com.incentivio.sdk.data.jackson.order.OrderDiscount;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationDetails;
import com.incentivio.sdk.data.jackson.stores.OutOfStockResponse;
import com.incentivio.sdk.data.jackson.stores.Store;
import com.incentivio.sdk.database.DatabaseHelper;
import com.incentivio.sdk.exceptions.IncentivioException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("unchecked")
public class ViewOrderCart extends RootActivity implements CustomScrollView.OnBottomReachedListener,
		OrderViewListener, DeleteOrderItemListener, OrderOffersListener, OrderOfferApplyListener,
		OrderOfferRemoveListener, ApplyOffersFragment.ApplyOfferDoneListener,
		ApplyOffersFragment.RemoveAppliedOfferListener {

	private final Map<String, String> recommendedCatalogNames = new LinkedHashMap<>();
	public static boolean IS_RECOMMEND_ITEM_ADDED = false;
	private TextView lblPickUpTime;

	public static List<Item> RECOMMENDATION_ITEMS = null;
	private RecommendationFragmentBottomSheet recommendationFragment;

	private ItemDetailsService itemDetailsService = null;
	private Item itemToAdd;
	private Store selectedStore;
	private int quantity;
	private OrderDiscount orderDiscountOnItem;
	private OrderDiscount tempAppliedOffer;
	private RecaptchaHandle recaptchaHandle;
	private Store store = null;
	private OrderAvailabilityAsapService orderAvailabilityAsapService = null;

	private void getItemDetails() {
		if (CommonUtils.isConnectionAvailable(this)) {
			if (itemDetailsService != null) {
				itemDetailsService.setItemDetailsListener(itemDetailsListener);
				showProgressDialog(getString(R.string.loading_caption));
				itemDetailsService.getItemDetails(selectedStore.getStoreId(), recommendationItemToAdd.getCatalogId(), recommendationItemToAdd.getGroupId(), recommendationItemToAdd.getItemId());
			} else {
				// This only starts the binding. No details request is sent on this call.
				bindService(new Intent(getApplicationContext(), ItemDetailsService.class),
						itemDetailsServiceConnection, Context.BIND_AUTO_CREATE);
			}
		} else {
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
		}
	}

	private boolean isDirectAdd = false;
	private ArrayList<SubGroup> itemToAddOptionsGroups;
	private Item recommendationItemToAdd;
	private int recommendationItemQuantityToAdd;

	/**
	 * When no recommended item is left, checkout goes ahead without showing the sheet. The
	 * progress dialog is stopped on both paths.
	 */
	private void showRecommendationAlertDialog(List<RecommendationDetails> recommendationDetails) {
		List<Item> recommendationItems = fetchItemsFromCatalogs(recommendationDetails);
		if (!recommendationItems.isEmpty()) {


			RECOMMENDATION_ITEMS = recommendationItems;

			recommendationFragment = new RecommendationFragmentBottomSheet();
			recommendationFragment.setRecommendationList(recommendationItems);
			recommendationFragment.setActionListener(new RecommendationFragmentBottomSheet.RecommendationActionListener() {

				@Override
				public void continueOrdering() {
					proceedToCheckout();
				}

				@Override
				public void addItemToOrder(Item item, int quantity) {
					// Set before either add path runs, including when the add later fails.
					IS_RECOMMEND_ITEM_ADDED = true;

					itemToAdd = item;
					ViewOrderCart.this.quantity = quantity;
                    selectedStore = OrderManager.getOrderManagerInstance()
                            .getSelectedStore();
                    if (selectedStore != null) {

                        CatalogResponse catalog = DatabaseHelper.getDbHelper(getApplicationContext())
                                .getStoreCatalog(selectedStore.getStoreId(), item.getCatalogId());
                        // For large-menu-mode catalogs the item details are requested first.
                        // isDirectAdd marks this add path, and viewItemDetailPage leaves it
                        // unchanged. When there is no store or catalog, the local item is added as
                        // is.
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

			// Cleared before the sheet is shown, so the recommendations alert is not offered
			// again.
			OrderManager.getOrderManagerInstance().setShouldShowRecommendationsAlert(false);
			stopProgressDialog();
			recommendationFragment.show(getSupportFragmentManager(), "TAG_RECOMMENDATION");

		} else {
			stopProgressDialog();
			proceedToCheckout();
		}
	}

	/**
	 * Walks groups and their subgroups recursively and appends every item to recommendedCatalogs.
	 * Items are appended before their ids are filled in, but the list holds the same objects, so
	 * the filled-in catalog and group ids still show up through it.
	 */
	private void fetchItemsFromGroup(List<Item> recommendedCatalogs, String catalogId, List<GroupResponse> groups) {
		for (int i = 0; i < groups.size(); i++) {
			recommendedCatalogs.addAll(groups.get(i).getItems());

			for (int j = 0; j < groups.get(i).getItems().size(); j++) {
				if (groups.get(i).getItems().get(j).getCatalogId() == null) {
					groups.get(i).getItems().get(j).setCatalogId(catalogId);
				}
				if (groups.get(i).getItems().get(j).getGroupId() == null) {
					groups.get(i).getItems().get(j).setGroupId(groups.get(i).getGroupId());
					// A group title is recorded only when one of its items had no group id. This
					// reads the first display info entry, so a group with an empty display info
					// list fails here.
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

		// This runs at every recursion level. The field map is never cleared, so names gathered
		// from earlier calls are published again.
		IncentivioAplication.getIncentivioAplicationInstance().setRecommendedCatalogNames(recommendedCatalogNames);
	}

	/**
	 * Returns the catalog items whose id matches a recommendation objId, ignoring case. Results
	 * keep the order of recommendationDetails, hold only one item per id, and leave out
	 * out-of-stock items. The list is empty when nothing matches. Example: recommendations A, B,
	 * a, where item A appears in two groups and B is out of stock, give just [A].
	 */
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
					// The same item id can occur in several groups or catalogs, and also again in
					// the recommendations with different case. Only the first match is kept.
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
		// Out-of-stock items are collected first and removed afterwards, so recommendedItems is
		// never changed while the loop above runs over it.
		for (int i = 0; i < outOfStockItemList.size(); i++) {
			recommendedItems.remove(outOfStockItemList.get(i));
		}

		IncentivioAplication.getIncentivioAplicationInstance()
				.setRecommendedCatalogItems(recommendedItems);
		return recommendedItems;
	}

	/**
	 * Compares ids ignoring case. An item with a null id throws here.
	 */
	boolean contains(List<Item> itemList, String itemId) {
		for (Item obj : itemList) {
			if (obj.getItemId().equalsIgnoreCase(itemId))
				return true;
		}
		return false;
	}

	//Set the ASAP text
	private void setAsapText(String type) {
		// The type text is joined directly to the formatted duration, with no separator added.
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

			// The coupon is moved to tempAppliedOffer and cleared, so these analytics fire once
			// per applied coupon.
			tempAppliedOffer = orderDiscountOnItem;
			orderDiscountOnItem = null;
		}
	}

	/**
	 * Returns desired format of Date header
	 * @param calendar Date passed in Calendar form
	 */
	private String getDateHeaderTitle(Calendar calendar){
		// Today shows the full weekday name, other days show month/day, and both use a 12-hour
		// clock with an AM/PM marker.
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

		// Both calendars are truncated to midnight before comparing. Calendar.equals also compares
		// time zone and other settings, so a calendar in a non-default zone returns false even on
		// the same day. Null returns false.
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
		if (CommonUtils.isConnectionAvailable(this)){
			try {
				//If order availability asap service is not bound
				if (orderAvailabilityAsapService == null){
					bindService(new Intent(this, OrderAvailabilityAsapService.class),
							orderAvailabilityAsapServiceConnection, Context.BIND_AUTO_CREATE);
				} else {
					// With no store, nothing is requested.
					if (store != null) {
						// The order id is sent only when the order already has one, and null
						// otherwise.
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
		Recaptcha recaptcha = AppConfigs.getRecaptcha();
		// Captcha is set up only when it is active, has a non-empty key and is enabled for
		// payment. The handle arrives through the callback, so recaptchaHandle stays null until
		// then.
		if (recaptcha != null && recaptcha.getIsActive()&& recaptcha.getKeyId() != null && !recaptcha.getKeyId().isEmpty()) {
			if (recaptcha.getEnableFor()!= null && recaptcha.getEnableFor().isPayment()
			) {
				CaptchaManager.initCaptcha(this, recaptcha.getKeyId(), recaptchaHandle -> {
					this.recaptchaHandle = recaptchaHandle;
				});
			}
		}
	}

	/**
	 * Compares ignoring case. A null optionID throws once the out-of-stock list is non-empty.
	 */
	private boolean isOptionOutOfStock(String optionID) {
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
		// A new list is built on every call: the item's own option groups come first, then
		// inherited parent groups. Duplicates are not removed.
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
