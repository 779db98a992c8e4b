/*
 * Shows one menu group fetched by id: its title and long description, then a grid of its sub
 * groups and items. initUI builds an empty grid and later calls getGroupItems, which binds
 * GroupRetrievalService on first use and sends the request once the connection callback hands back
 * the service. onSuccess stores the response, and processGroupResponse turns it into adapter rows
 * that replace the old adapter. Tapping a sub group opens another instance of this activity with
 * the child's id, and tapping an item opens a detail screen chosen by its ordering channels.
 * Swipe-to-refresh and the error dialog's retry both run the same request path again.
 */
package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.BrandMenuGroupItemsAdapter;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.ExpandableTextView;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.mobilelist.GroupRetrievalListener;
import com.ce.sdk.services.mobilelist.GroupRetrievalService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.mobilelist.DisplayInfo;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Class to display Group and List of items for selected group.
 */
public class BrandMenuGroupItemsActivity extends AppCompatActivity {

	private static final String TAG = "BrandMenuGroupItemsActivity";

	private RecyclerView groupItemsRecyclerView;

	private BrandMenuGroupItemsAdapter groupItemsArrayAdaptor;

	/**
	 * Holds the last successful response; the item-tap path reads its group id, which is safe in
	 * practice because item rows only exist after processGroupResponse runs right after this is
	 * assigned.
	 */
	private GroupResponse groupResponse;

	/**
	 * Null until onServiceConnected casts the binder's service; getGroupItems uses null to choose
	 * between binding and requesting, and onServiceDisconnected resets it so the next load binds
	 * again.
	 */
	private GroupRetrievalService groupRetrievalService = null;

	/**
	 * Read from the launch extras in onCreate and sent unchanged with every request; sub group
	 * taps pass the child's id under the same extra key.
	 */
	private String groupId = null;

	private GridLayoutManager gridLayoutManager = null;

	/**
	 * Sub group cells take one of these two columns, so two sub groups share a row, while headers
	 * and items take both.
	 */
	private static final int SPAN_COUNT = 2;

	private static final int SPAN_COUNT_LINEAR = 1;

	private TextView groupTitleTextView;

	private ExpandableTextView groupDescriptionExpandableTextView;

	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Optional "title" extra shown in the store name view; the view is set to blank text when it
	 * is absent.
	 */
	private String titleBrandName = null;

	/**
	 * Returns 1 (half a row) for sub group positions and the full span count for every other row.
	 * If the layout manager or adapter is not yet assigned, it answers 1 without reading either
	 * field.
	 */
	private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
		@Override
		public int getSpanSize(int position) {

			if (gridLayoutManager == null || groupItemsArrayAdaptor == null || groupItemsArrayAdaptor.isSubGroup(position)) {
				return SPAN_COUNT_LINEAR;
			}
			return gridLayoutManager.getSpanCount();
		}
	};

	/**
	 * Routes a tapped row by its type; any other type, such as a header, reaches default and does
	 * nothing.
	 */
	private BrandMenuGroupItemsAdapter.GroupItemAdaptorListener groupItemAdaptorListener = new BrandMenuGroupItemsAdapter.GroupItemAdaptorListener() {
		@Override
		public void onGroupItemClicked(BrandMenuGroupItemsAdapter.GroupItem groupItemObject) {

			switch (groupItemObject.itemType) {
				case TYPE_SUB_GROUP:
					/* Start activity to display sub group */
					GroupResponse subGroup = groupItemObject.subGroup;
					// Opens a new instance of this same activity, so the back stack follows the
					// depth of the menu tree, and each instance binds and requests on its own.
					Intent groupIntent = new Intent(BrandMenuGroupItemsActivity.this, BrandMenuGroupItemsActivity.class);
					Bundle groupIntentBundle = new Bundle();
					groupIntentBundle.putString("intent_extra_store_group_id", subGroup.getGroupId());
					groupIntent.putExtras(groupIntentBundle);
					startActivity(groupIntent);
					break;
				case TYPE_ITEM:
					final Item mItem = groupItemObject.item;
                    // Items orderable on the mobile channel open the item detail screen with the
                    // whole Item parcel plus the parent group id.
                    if(isMobileChannelAvailable(mItem)) {
                        /* Start activity to display item details */
                        Intent itemDetailIntent = new Intent(BrandMenuGroupItemsActivity.this, ItemDetailActivity.class);
                        Bundle itemDetailIntentBundle = new Bundle();
                        itemDetailIntentBundle.putParcelable("intent_extra_store_selected_group_item", mItem);
                        itemDetailIntentBundle.putString("intent_extra_store_selected_group_id", groupResponse.getGroupId());
                        itemDetailIntent.putExtras(itemDetailIntentBundle);
                        startActivity(itemDetailIntent);


                    } else{
                        // Launch ProductDetailActivity
                        Intent mIntent = new Intent(getApplicationContext(), ProductDetailActivity.class);
                        mIntent.putExtra("TITLE_KEY", mItem.getDisplayInfo().get(0).getTitle());
                        mIntent.putExtra("SHORT_DESCRIPTION_KEY", mItem.getDisplayInfo().get(0).getShortDescription());
                        mIntent.putExtra("LONG_DESCRIPTION_KEY", mItem.getDisplayInfo().get(0).getLongDescription());
                        mIntent.putExtra("store_id_key", "*");
                        mIntent.putExtra("ITEM_ID_KEY", mItem.getItemId());
                        mIntent.putExtra("external_id_key", mItem.getExternalId());
                        // The images are copied into new ArrayLists because
                        // putStringArrayListExtra takes an ArrayList, not a general List.
                        List<String> mediumImageList = new ArrayList<String>();
                        List<String> smallImageList = new ArrayList<String>();
                        mediumImageList.addAll((Collection<? extends String>) mItem.getDisplayInfo().get(0).getMediumImage());
                        smallImageList.addAll((Collection<? extends String>) mItem.getDisplayInfo().get(0).getSmallImage());
                        mIntent.putStringArrayListExtra("MEDIUM_IMAGE_KEY", (ArrayList<String>) mediumImageList);
                        mIntent.putStringArrayListExtra("SMALL_IMAGE_KEY", (ArrayList<String>) smallImageList);
                        startActivity(mIntent);
                    }
				default:
					break;
			}
		}
	};

	/**
	 * Scans the ordering channels and matches each enum constant's name against "MOBILE" ignoring
	 * case. For example, channels [WEB, MOBILE] return true at index 1, and an empty list returns
	 * false.
	 */
	private boolean isMobileChannelAvailable(Item mItem) {
		if(mItem.getOrderingChannels().size()>0) {
			for (int i = 0; i < mItem.getOrderingChannels().size(); i++) {
				if (mItem.getOrderingChannels().get(i).name().equalsIgnoreCase("MOBILE")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Receives the result of the request started in getGroupItems; both callbacks stop the spinner
	 * first, so a failed load does not leave it running.
	 */
	private GroupRetrievalListener groupRetrievalListener = new GroupRetrievalListener() {
		@Override
		public void onSuccess(GroupResponse response) {

			swipeRefreshLayout.setRefreshing(false);
			/* Display received data */
			if (response != null) {
				Log.v(TAG, "Received Response:" + response);
				groupResponse = response;
				processGroupResponse(response);
			} else {
				/* Received empty response. Display message to user and log it */
				Log.v(TAG, "Empty response.");
				// A null response is handled like an error: the generic dialog offers retry
				// through customAlertDialogListener.
				CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
			}
		}

		@Override
		public void onError(IncentivioException e) {

			swipeRefreshLayout.setRefreshing(false);
			/* Display error to user and log it */
			Log.v(TAG, "Exception Occurred:" + e.getErrorMessage());
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);

		}
	};

	/**
	 * Service Connection listener to determine when the BIND with the Service was successful.
	 */
	private ServiceConnection groupRetrievalServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// The binder is cast to LocalBinder to get the service instance directly, so this is
			// an in-process binding.
			LocalBinder binder = (LocalBinder) service;
			groupRetrievalService = (GroupRetrievalService) binder.getService();
			if (groupRetrievalService != null) {
				// Resumes the load that triggered the bind; getGroupItems now takes the request
				// branch instead of binding again.
				getGroupItems();
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

			groupRetrievalService = null;

		}
	};

	/**
	 * Listener for Alert dialog button clicks
	 */
	private CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {

		@Override
		public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent event, CustomAlertDialog.CustomAlertDialogType type) {

			// Dialogs of type CUSTOM_ERROR are ignored here; for the generic and no-internet
			// dialogs, RETRY runs the full connectivity check and request again.
			if (type != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
				switch (event) {
					case RETRY:
						Log.v(TAG, "Custom Alert Dialog retry clicked.");
						getGroupItems();
						break;
					case DISMISS:
						Log.v(TAG, "Custom Alert Dialog dismissed.");
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * Listener interface for Swipe To Refresh Layout. When user swipes down to refresh, this method is called.
	 */
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			Log.v(TAG, "[SwipeRefreshLayout.OnRefreshListener] Refreshing.");
			getGroupItems();
		}
	};

	/**
	 * Method to call incentivio SDK method to retrieve Group details and Item list.
	 */
	private void getGroupItems() {

		/* First check the internet connectivity and allow request if internet is available else display No Internet alert message */
		if (CommonUtils.isConnectionAvailable(this)) {
			// With no bound service, the request is deferred: bindService is called here and
			// onServiceConnected calls this method again once the service arrives.
			if (groupRetrievalService != null) {
				// The listener is set before each request so its callbacks reach this activity's
				// onSuccess and onError.
				groupRetrievalService.setGroupRetrievalListener(groupRetrievalListener);
				try {
					groupRetrievalService.getGroupDetails(groupId);
					// The spinner is shown only after the request was accepted. If getGroupDetails
					// throws, it is cleared and an error dialog is shown.
					swipeRefreshLayout.setRefreshing(true);
				} catch (IncentivioException e) {
					swipeRefreshLayout.setRefreshing(false);
					Log.v(TAG, "Exception Occurred:" + e.getErrorMessage());
					e.printStackTrace();
					CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
				}
			} else {
				Intent intent = new Intent(getApplicationContext(), GroupRetrievalService.class);
				bindService(intent, groupRetrievalServiceConnection, Context.BIND_AUTO_CREATE);
			}
		} else {
			// Offline, neither a request nor a bind happens; the dialog's retry is the way to load
			// again.
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
		}
	}

	/**
	 * Method to process received group response and create list to display categories and items.
	 *
	 * @param groupResponse
	 */
	private void processGroupResponse(GroupResponse groupResponse) {

		// Title and description come only from the first DisplayInfo entry. Each view is hidden
		// when its text is null, and both are left as they are when there is no usable entry.
		if (groupResponse.getDisplayInfo() != null && groupResponse.getDisplayInfo().size() > 0 && groupResponse.getDisplayInfo().get(0) != null) {
			DisplayInfo displayInfo = groupResponse.getDisplayInfo().get(0);
			if (displayInfo.getTitle() != null) {
				groupTitleTextView.setText(displayInfo.getTitle());
			} else {
				groupTitleTextView.setVisibility(View.GONE);
			}

			if (displayInfo.getLongDescription() != null) {
				groupDescriptionExpandableTextView.setExpandableText(displayInfo.getLongDescription());
			} else {
				groupDescriptionExpandableTextView.setVisibility(View.GONE);
			}
		}

		// A new adapter replaces the old one on every load, so a refresh rebuilds the whole list.
		groupItemsArrayAdaptor = new BrandMenuGroupItemsAdapter(BrandMenuGroupItemsActivity.this, getGroupItems(groupResponse), groupItemAdaptorListener);
		groupItemsRecyclerView.setAdapter(groupItemsArrayAdaptor);

		// Clears the spinner again one second after the new adapter is attached, in addition to
		// the immediate clear in onSuccess.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
		}, 1000);
	}

	/**
	 * Method to process Group response and create adapter data list.
	 *
	 * @param groupResponseObject
	 * @return List of GroupItem type to use in creating adapter.
	 */
	private List<BrandMenuGroupItemsAdapter.GroupItem> getGroupItems(GroupResponse groupResponseObject) {
		// Builds rows in a fixed order, sub groups then items, and adds the section headers only
		// when both lists are non-empty. For example, 3 sub groups and 2 items give 7 rows
		// (header, 3 sub groups, header, 2 items), while 3 sub groups alone give 3 rows. A null
		// response gives an empty list.
		List<BrandMenuGroupItemsAdapter.GroupItem> groupItemsList = new ArrayList<BrandMenuGroupItemsAdapter.GroupItem>();

		if (groupResponseObject != null) {

			// Display header only when get data for both subgroups and items
			boolean isDisplayHeader = false;
			if (groupResponseObject.getSubGroups() != null && groupResponseObject.getSubGroups().size() > 0 && groupResponseObject.getItems() != null && groupResponseObject.getItems().size() > 0) {
				isDisplayHeader = true;
			}

			// add sub groups
			if (groupResponseObject.getSubGroups() != null && groupResponseObject.getSubGroups().size() > 0) {

				// first add header
				if (isDisplayHeader) {
					BrandMenuGroupItemsAdapter.GroupItem groupItem = new BrandMenuGroupItemsAdapter.GroupItem(BrandMenuGroupItemsAdapter.ItemType.TYPE_HEADER);
					groupItem.headerTitle = getResources().getString(R.string.group_items_header_title_categories);
					groupItemsList.add(groupItem);
				}

				// then add sub groups
				for (GroupResponse subGroup : groupResponseObject.getSubGroups()) {
					BrandMenuGroupItemsAdapter.GroupItem groupItem = new BrandMenuGroupItemsAdapter.GroupItem(BrandMenuGroupItemsAdapter.ItemType.TYPE_SUB_GROUP);
					groupItem.subGroup = subGroup;
					groupItemsList.add(groupItem);
				}
			}

			// Add items
			if (groupResponseObject.getItems() != null && groupResponseObject.getItems().size() > 0) {

				// first add header
				if (isDisplayHeader) {
					BrandMenuGroupItemsAdapter.GroupItem groupItem = new BrandMenuGroupItemsAdapter.GroupItem(BrandMenuGroupItemsAdapter.ItemType.TYPE_HEADER);
					groupItem.headerTitle = getResources().getString(R.string.group_items_header_title_items);
					groupItemsList.add(groupItem);
				}

				// then add items
				for (Item item : groupResponseObject.getItems()) {
					BrandMenuGroupItemsAdapter.GroupItem groupItem = new BrandMenuGroupItemsAdapter.GroupItem(BrandMenuGroupItemsAdapter.ItemType.TYPE_ITEM);
					groupItem.item = item;
					groupItemsList.add(groupItem);
				}
			}
		}
		return groupItemsList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		try {
			// unbindService throws IllegalArgumentException if this activity never bound, for
			// example when every load ran offline, so the call is wrapped and the failure is only
			// logged.
			unbindService(groupRetrievalServiceConnection);
		} catch (Exception e) {
			Log.v(TAG, "Exception Occurred.");
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.brand_menu_group_item_list_layout);

		// getExtras is used without a null check, so this screen must be launched with extras that
		// include the group id.
		Bundle bundle = getIntent().getExtras();
		groupId = bundle.getString("intent_extra_store_group_id");
		titleBrandName = bundle.getString("title");
		initUI();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				backToHome();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBackPressed() {
		backToHome();
	}

	/**
	 * Method to close the current activity and send user back to previous activity.
	 */
	private void backToHome() {
		// Goes through the overridden finish so the back transition plays; the home action and the
		// back press both use this.
		finish();
	}

	/**
	 * Method to initialize all UI elements.
	 */
	private void initUI() {

		if (getActionBar() != null) {
			getActionBar().hide();
		}

		ImageButton backImageButton = (ImageButton) findViewById(R.id.group_item_list_back_image_button);
		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		groupTitleTextView = (TextView) findViewById(R.id.group_item_list_title_text_view);
		CommonUtils.setTextViewStyle(getApplicationContext(), groupTitleTextView, TextViewUtils.TextViewTypes.SECTION_HEADING_TITLE);

		groupDescriptionExpandableTextView = (ExpandableTextView) findViewById(R.id.group_item_list_description_text_view);
		CommonUtils.setTextViewStyle(getApplicationContext(), groupDescriptionExpandableTextView, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);

		TextView storeName = (TextView) findViewById(R.id.store_location_name);
		CommonUtils.setTextViewStyle(getApplicationContext(), storeName, TextViewUtils.TextViewTypes.TITLE);
		if (titleBrandName != null) {
			storeName.setText(titleBrandName);
		} else {
			storeName.setText("");
		}

		groupItemsRecyclerView = (RecyclerView) findViewById(R.id.group_items_recycler_view);
		groupItemsRecyclerView.setHasFixedSize(true);

		/* GridLayoutManager with a SpanSizeLookup that makes every entry except sub groups span the full width */
		gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
		gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
		groupItemsRecyclerView.setLayoutManager(gridLayoutManager);

		// Starts with an empty adapter so the grid is attached before the first response arrives.
		groupItemsArrayAdaptor = new BrandMenuGroupItemsAdapter(BrandMenuGroupItemsActivity.this, new ArrayList<BrandMenuGroupItemsAdapter.GroupItem>(), groupItemAdaptorListener);
		groupItemsRecyclerView.setAdapter(groupItemsArrayAdaptor);

		// This pixel spacing is applied only around sub group cells, by SpacesItemDecoration.
		int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.group_list_recycler_view_spacing);
		groupItemsRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.group_item_list_swipe_to_refresh);
		swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

		// The first load is posted 100 ms after setup; later loads come from swipe refresh and
		// dialog retry.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getGroupItems();
			}
		}, 100);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startActivity(Intent intent) {
		// Every launch from this screen, including the sub group and item taps, gets the slide-up
		// transition.
		super.startActivity(intent);
		CommonUtils.makeScreenUpTransitionAnimation(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		CommonUtils.makeScreenUpTransitionAnimation(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void finish() {
		// The back button, the home action and the back press all end here, which adds the back
		// transition.
		super.finish();
		CommonUtils.makeScreenBackTransitionAnimation(this);
	}

	/**
	 * Adds spacing only around sub group cells, which sit two per row; headers and items keep zero
	 * offsets.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private int space;

		public SpacesItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

			/* We don't want to give space around headers */
			if (isNeedToDecorate(view, parent)) {
				// Every decorated cell gets bottom spacing; top spacing goes only to the positions
				// named below.
				outRect.bottom = space;
				int currentPosition = parent.getChildLayoutPosition(view);

				// The layout choice depends on the view type of position 0, not of the current
				// row. When it is 1, positions 1 and 2 get top spacing and even positions get full
				// right and half left. Otherwise positions 0 and 1 get top spacing and even
				// positions get full left and half right. With space 16, an even cell in the
				// second case gets left 16 and right 8; integer division turns a space of 15 into
				// halves of 7.
				int viewType = parent.getAdapter().getItemViewType(0);
				if (viewType == 1) {
					// validate item position to give space
					if (currentPosition == 1 || currentPosition == 2) {
						outRect.top = space;
					} else {
						outRect.top = 0;
					}

					// even position needs right space
					if (currentPosition % 2 == 0) {
						outRect.right = space;
						outRect.left = space / 2;
					} else {
						outRect.right = space / 2;
						outRect.left = space;
					}
				} else {
					if (currentPosition == 0 || currentPosition == 1) {
						outRect.top = space;
					} else {
						outRect.top = 0;
					}

					// odd position needs right space
					if (currentPosition % 2 == 0) {
						outRect.right = space / 2;
						outRect.left = space;
					} else {
						outRect.right = space;
						outRect.left = space / 2;
					}
				}
			}
		}

		/**
		 * Method to find if item need to include offset around.
		 *
		 * @param view
		 * @param parent
		 * @return true if item need to include, false otherwise
		 */
		private boolean isNeedToDecorate(View view, RecyclerView parent) {

			// Decoration is decided by the view holder class alone, so only SubGroupViewHolder
			// rows get offsets.
			return (parent.getChildViewHolder(view) instanceof BrandMenuGroupItemsAdapter.SubGroupViewHolder);
		}
	}

}
