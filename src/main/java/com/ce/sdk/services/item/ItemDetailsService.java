package com.ce.sdk.services.item;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.order.OrderIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for an item of a store's menu with its option groups; OrderIntentService calls the
 * backend and its reply is passed to the listener.
 */
public class ItemDetailsService extends Service {

	public static final String BROADCAST_ACTION_ITEM_DETAILS = "com.ce.sdk.services.item.broadcast_item_details";

	private LocalBinder<ItemDetailsService> binder;

	private ItemDetailsListener itemDetailsListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getBooleanExtra("is_error", false)) {
				itemDetailsListener.onItemDetailsSuccess((Item) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				itemDetailsListener.onItemDetailsFailed(OrderIntentService.error(intent, "No Item response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<ItemDetailsService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_ITEM_DETAILS));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Reads an item of a menu group with its option groups.
	 */
	public void getItemDetails(String storeId, String catalogId, String groupId, String itemId) {
		// The screens call this without a try: a missing id is told to the listener they set.
		if (storeId == null || catalogId == null || groupId == null || itemId == null) {
			itemDetailsListener.onItemDetailsFailed(new IncentivioException(1000, "id is null", "storeId, catalogId, groupId and itemId should be provided"));
			return;
		}
		OrderIntentService.start(this, BROADCAST_ACTION_ITEM_DETAILS, HttpMethod.GET, "/stores/" + storeId + "/catalogs/" + catalogId + "/groups/" + groupId + "/items/" + itemId, null, Item.class);
	}

	public void setItemDetailsListener(ItemDetailsListener itemDetailsListener) {
		this.itemDetailsListener = itemDetailsListener;
	}
}
