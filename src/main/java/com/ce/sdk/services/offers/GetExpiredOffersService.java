package com.ce.sdk.services.offers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.offers.OffersIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.Offers.OfferStatus;
import com.incentivio.sdk.data.jackson.Offers.OffersRequest;
import com.incentivio.sdk.data.jackson.Offers.OffersResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service. Each getExpiredOffers call adds a pending reply and the receiver stays registered
 * while replies are pending; every branch that handles a reply releases one, so one reply is
 * delivered per request.
 */
public class GetExpiredOffersService extends Service {

	private static final String TAG = "GetExpiredOffersService";

	private LocalBinder<? extends Service> binder;

	private ExpiredOffersListener expiredOffersListener = null;

	private int pendingRequests = 0;


	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<GetExpiredOffersService>(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(expiredOffersServiceBroadcastReceiver);
		pendingRequests = 0;
		super.onDestroy();
	}

	private void releaseReceiver(Context context) {
		if (--pendingRequests <= 0) {
			pendingRequests = 0;
			LocalBroadcastManager.getInstance(context).unregisterReceiver(expiredOffersServiceBroadcastReceiver);
		}
	}

	/**
	 * Requests the expired offers; the result is delivered to the listener.
	 *
	 * @param offersRequest the offer request object that specifies the request for offers
	 * @throws IncentivioException
	 */
	public void getExpiredOffers(OffersRequest offersRequest) throws IncentivioException {
		if (offersRequest == null) {

			throw new IncentivioException(
					1000,
					"OffersRequest is null",
					"OffersRequest parameter should be provided");
		}

		// Both checks run before the receiver is registered, so a failed call leaves nothing
		// registered.
		if (expiredOffersListener == null) {
			throw new IncentivioException(
					1002,
					"ExpiredOffersListener is null",
					"ExpiredOffersListener is no set");
		}

		// Registered on LocalBroadcastManager, where OffersIntentService answers, before startService
		// so the reply cannot arrive first.
		if (pendingRequests++ == 0) {
			LocalBroadcastManager.getInstance(this).registerReceiver(expiredOffersServiceBroadcastReceiver, new IntentFilter("com.incentivio.sdk.core.offers.broadcast_expired_offers"));
		}

		// This overwrites the offer type on the caller's own request object.
		offersRequest.setOfferType(OfferStatus.EXPIRED.toString());

		Intent completeOffersServiceIntent = new Intent(this, OffersIntentService.class).putExtra("offersRequestObject", offersRequest);
		startService(completeOffersServiceIntent);
	}

	private BroadcastReceiver expiredOffersServiceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Bundle resultBundle = intent.getExtras();

			// Success carries offer_response; an error carries is_error instead.
			if (action.equals("com.incentivio.sdk.core.offers.broadcast_expired_offers")
					&& resultBundle != null) {

				final OffersResponse expiredOffersResponse = (OffersResponse) resultBundle
						.get("offer_response");
				if (expiredOffersResponse != null) {
					try {

						if (expiredOffersResponse == null) {
							expiredOffersListener
									.onGetExpiredOffersError(new IncentivioException(
											1003,
											"Empty Response",
											"Expired offers response is empty"));
							releaseReceiver(context);
						} else {
							expiredOffersListener
									.onGetExpiredOffersSuccess(expiredOffersResponse);
							releaseReceiver(context);
						}

					} catch (Exception ex) {
						expiredOffersListener
								.onGetExpiredOffersError(new IncentivioException(
										"Error in Expired offers response", ex));

						releaseReceiver(context);
					}

				} else if (resultBundle.containsKey("is_error")
						&& resultBundle.getBoolean("is_error")) {
					// A code from the server is reported as 1004. Otherwise a generic 1003 is
					// reported.
					if (resultBundle.containsKey("incentivio_code")) {
						expiredOffersListener
								.onGetExpiredOffersError(new IncentivioException(
										1004,
										resultBundle.getString("incentivio_code"),
										resultBundle.getString("incentivio_message")));
						releaseReceiver(context);
					} else {
						expiredOffersListener
								.onGetExpiredOffersError(new IncentivioException(
										1003,
										"No OffersExpiredResponse",
										"OffersExpiredResponse is not available"));
						releaseReceiver(context);
					}
				} else {
					expiredOffersListener
							.onGetExpiredOffersError(new IncentivioException(
									1003,
									"No OffersExpiredResponse",
									"OffersExpiredResponse is not available"));

					releaseReceiver(context);
				}
			}
		}

	};

	/**
	 * set the listener callback that will be called when the retrieve of expired offers has either
	 * succeeded or failed.
	 * @param expiredOffersListener
	 */
	public void setExpiredOffersListener(ExpiredOffersListener expiredOffersListener) {
		this.expiredOffersListener = expiredOffersListener;
	}
}
