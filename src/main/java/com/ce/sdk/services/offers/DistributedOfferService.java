/*
 * Changes a distributed offer's status for a bound client through OfferStatusUpdateIntentService.
 * That service replies on a broadcast action that other offer services also use. The receiver is
 * registered only while requests are pending. updateDistributedOfferStatus counts each request up
 * and registers the receiver on the first one. The receiver counts each matching reply down and
 * unregisters when the count reaches zero. Replies are matched by the requester extra, which
 * carries this class's name.
 */
package com.ce.sdk.services.offers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.offers.OfferStatusUpdateIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferStatusUpdateRequest;
import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that changes a distributed offer's status (for example DELETED);
 * OfferStatusUpdateIntentService does the work and its reply is passed to the listener.
 */
public class DistributedOfferService extends Service {

	private LocalBinder<DistributedOfferService> binder;

	private DistributedOfferUpdateStatusListener distributedOfferUpdateStatusListener = null;

	/**
	 * The number of requests started but not yet answered; the receiver is registered exactly
	 * while this is above zero.
	 */
	private int pendingStatusUpdates = 0;

	private final BroadcastReceiver statusBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Replies addressed to other requesters on the shared action are ignored and leave the
			// count unchanged.
			if (!DistributedOfferService.class.getName().equals(intent.getStringExtra("requester"))) {
				return;
			}
			// With two requests the count is 2; the first reply lowers it to 1 and the receiver
			// keeps listening, and the second lowers it to 0 and unregisters. Resetting to 0 keeps
			// an extra reply from pushing the count below zero.
			if (--pendingStatusUpdates <= 0) {
				pendingStatusUpdates = 0;
				LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
			}
			// The response is read from offer_response. An error without incentivio_code becomes
			// 1003 with no detail text.
			if (!intent.getBooleanExtra("is_error", false)) {
				distributedOfferUpdateStatusListener.onDistributedOfferUpdateStatusSuccess(
						(OfferStatusUpdateResponse) intent.getSerializableExtra("offer_response"));
			} else if (intent.hasExtra("incentivio_code")) {
				distributedOfferUpdateStatusListener.onDistributedOfferUpdateStatusError(new IncentivioException(1004,
						intent.getStringExtra("incentivio_code"), intent.getStringExtra("incentivio_message")));
			} else {
				distributedOfferUpdateStatusListener.onDistributedOfferUpdateStatusError(
						new IncentivioException(1003, "No OfferStatusUpdateResponse", null));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<DistributedOfferService>(this);
	}

	@Override
	public void onDestroy() {
		// Covers the case where requests are still pending when the service is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(statusBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void updateDistributedOfferStatus(DistributedOfferStatusUpdateRequest request) throws IncentivioException {
		if (distributedOfferUpdateStatusListener == null) {
			throw new IncentivioException(1002, "DistributedOfferUpdateStatusListener is null",
					"DistributedOfferUpdateStatusListener is no set");
		}
		// Registered while a request is pending, as the save, redeem and delete services that answer on the same
		// action do; a reply is taken only when it names this service as its requester.
		if (pendingStatusUpdates++ == 0) {
			LocalBroadcastManager.getInstance(this).registerReceiver(statusBroadcastReceiver,
					new IntentFilter("com.incentivio.sdk.core.offers.broadcast_offer_status_update"));
		}
		// The requester extra tags the request so the receiver can recognise its own reply on the
		// shared action.
		startService(new Intent(this, OfferStatusUpdateIntentService.class).putExtra("offersRequestObject", request)
				.putExtra("requester", DistributedOfferService.class.getName()));
	}

	public void setDistributedOfferUpdateStatusListener(DistributedOfferUpdateStatusListener listener) {
		this.distributedOfferUpdateStatusListener = listener;
	}
}
