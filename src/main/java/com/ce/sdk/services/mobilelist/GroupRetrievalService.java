/*
 * Fetches a menu group for a bound client, either plainly or from a store's cached menus,
 * optionally with its option groups. Each getter first checks its ids and the listener. It then
 * calls OrderIntentService.start with a GET path built from the ids, BROADCAST_ACTION_GROUP as the
 * reply action and GroupResponse as the type. The receiver registered in onCreate listens for that
 * action. It passes the parcelled response, or the error built by OrderIntentService.error, to the
 * listener.
 */
package com.ce.sdk.services.mobilelist;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.order.OrderIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for a menu group with its items, sub-groups and option groups; OrderIntentService
 * calls the backend and its reply is passed to the listener.
 */
public class GroupRetrievalService extends Service {

	/**
	 * The action that OrderIntentService uses to reply to every request made here; the receiver
	 * listens only for this action.
	 */
	public static final String BROADCAST_ACTION_GROUP = "com.ce.sdk.services.mobilelist.broadcast_group";

	private LocalBinder<GroupRetrievalService> binder;

	private GroupRetrievalListener groupRetrievalListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A reply without is_error counts as success, and the group is read as a parcelable
			// from RESPONSE_KEY.
			if (!intent.getBooleanExtra("is_error", false)) {
				groupRetrievalListener.onSuccess((GroupResponse) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				groupRetrievalListener.onError(OrderIntentService.error(intent, "No GroupResponse response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<GroupRetrievalService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_GROUP));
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
	 * Reads a menu group.
	 */
	public void getGroupDetails(String groupId) throws IncentivioException {
		// The ids are checked before the listener, so a null id fails with 1000 even when no
		// listener is set.
		if (groupId == null) {
			throw new IncentivioException(1000, "groupId is null", "groupId parameter should be provided");
		}
		if (groupRetrievalListener == null) {
			throw new IncentivioException(1002, "GroupRetrievalListener is null", "GroupRetrievalListener is no set");
		}
		// For groupId "g1" the path is /groups/g1; the id is appended exactly as given.
		OrderIntentService.start(this, BROADCAST_ACTION_GROUP, HttpMethod.GET, "/groups/" + groupId, null, GroupResponse.class);
	}

	/**
	 * Reads a menu group of the store's cached menus.
	 */
	public void getCachedGroupDetails(String storeId, String groupId) throws IncentivioException {
		if (storeId == null) {
			throw new IncentivioException(1000, "storeId is null", "storeId parameter should be provided");
		}
		if (groupId == null) {
			throw new IncentivioException(1000, "groupId is null", "groupId parameter should be provided");
		}
		if (groupRetrievalListener == null) {
			throw new IncentivioException(1002, "GroupRetrievalListener is null", "GroupRetrievalListener is no set");
		}
		// For storeId "s1" and groupId "g1" the path is /groups/g1?storeId=s1, which selects that
		// store's cached menus.
		OrderIntentService.start(this, BROADCAST_ACTION_GROUP, HttpMethod.GET, "/groups/" + groupId + "?storeId=" + storeId, null, GroupResponse.class);
	}

	/**
	 * Reads a menu group of the store's cached menus with its option groups.
	 */
	public void getCachedGroupDetailsWithOptions(String storeId, String groupId) throws IncentivioException {
		if (storeId == null) {
			throw new IncentivioException(1000, "storeId is null", "storeId parameter should be provided");
		}
		if (groupId == null) {
			throw new IncentivioException(1000, "groupId is null", "groupId parameter should be provided");
		}
		if (groupRetrievalListener == null) {
			throw new IncentivioException(1002, "GroupRetrievalListener is null", "GroupRetrievalListener is no set");
		}
		// Adds &includeOptions=true to the cached path, so the same ids give
		// /groups/g1?storeId=s1&includeOptions=true.
		OrderIntentService.start(this, BROADCAST_ACTION_GROUP, HttpMethod.GET, "/groups/" + groupId + "?storeId=" + storeId + "&includeOptions=true", null, GroupResponse.class);
	}

	public void setGroupRetrievalListener(GroupRetrievalListener groupRetrievalListener) {
		this.groupRetrievalListener = groupRetrievalListener;
	}
}
