/*
 * Asks the backend which content a user's activities earn by passing the request and an anonymous
 * flag to ActivityBasedContentIntentService, then hands the local broadcast reply to the
 * ActivityBasedContentListener. The listener is read from its field when the reply lands. It must
 * be set before getActivityBasedContents, which fails with 1002 otherwise, and it must stay set
 * until the reply arrives. The receiver lives from onCreate to onDestroy.
 */
package com.ce.sdk.services.appcontent;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.appcontent.ActivityBasedContentIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.appcontent.ActivityBasedContentRequest;
import com.incentivio.sdk.data.jackson.appcontent.ActivityBasedContentResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service for the content a user earns by an activity (a share);
 * ActivityBasedContentIntentService does the work and its reply is passed to the listener.
 */
public class ActivityBasedContentService extends Service {

	private LocalBinder<ActivityBasedContentService> binder;

	private ActivityBasedContentListener activityBasedContentListener = null;

	private final BroadcastReceiver contentBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Success unless is_error is true; the extra is cast to ActivityBasedContentResponse,
			// so a reply without it reaches the listener as null.
			if (!intent.getBooleanExtra("is_error", false)) {
				activityBasedContentListener.onActivityBasedContentServiceSuccess((ActivityBasedContentResponse) intent
						.getSerializableExtra(ActivityBasedContentIntentService.RESPONSE_KEY));
			} else if (intent.hasExtra("incentivio_code")) {
				// 1004 keeps the server's own code and message; the branch below covers failures
				// with no server code, reporting 1003 with the exception text.
				activityBasedContentListener.onActivityBasedContentServiceError(new IncentivioException(1004,
						intent.getStringExtra("incentivio_code"), intent.getStringExtra("incentivio_message")));
			} else {
				activityBasedContentListener.onActivityBasedContentServiceError(
						new IncentivioException(1003, "No ActivityBasedContentResponse", intent.getStringExtra("exception")));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<ActivityBasedContentService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(contentBroadcastReceiver,
				new IntentFilter(ActivityBasedContentIntentService.BROADCAST_ACTION));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(contentBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Asks for the content the request's activities earn; an anonymous request goes without the
	 * user's session.
	 */
	public void getActivityBasedContents(ActivityBasedContentRequest request, boolean isAnonymous) throws IncentivioException {
		if (activityBasedContentListener == null) {
			throw new IncentivioException(1002, "ActivityBasedContentListener is null", "ActivityBasedContentListener is no set");
		}
		// Only the listener is checked; the request goes into the extra unchecked, and isAnonymous
		// is added as a boolean extra.
		startService(new Intent(this, ActivityBasedContentIntentService.class)
				.putExtra(ActivityBasedContentIntentService.REQUEST_KEY, request)
				.putExtra(ActivityBasedContentIntentService.ANONYMOUS_KEY, isAnonymous));
	}

	public void setActivityBasedContentListener(ActivityBasedContentListener listener) {
		this.activityBasedContentListener = listener;
	}
}
