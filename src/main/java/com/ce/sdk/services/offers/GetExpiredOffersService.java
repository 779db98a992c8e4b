package com.ce.sdk.services.offers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.ce.sdk.core.services.offers.OffersIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.Offers.OfferStatus;
import com.incentivio.sdk.data.jackson.Offers.OffersRequest;
import com.incentivio.sdk.data.jackson.Offers.OffersResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service. Each getExpiredOffers call registers the receiver, and every branch that handles
 * a reply unregisters it, so one reply is delivered per request.
 */
public class GetExpiredOffersService extends Service {

	private static final String TAG = "GetExpiredOffersService";

	private LocalBinder<? extends Service> binder;

	private ExpiredOffersListener expiredOffersListener = null;


	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<GetExpiredOffersService>(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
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

		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot
		// reach it. It is registered before startService so the reply cannot arrive first.
		if(android.os.Build.VERSION.SDK_INT>=33)
			this.registerReceiver(expiredOffersServiceBroadcastReceiver, new IntentFilter("com.incentivio.sdk.core.offers.broadcast_expired_offers"), RECEIVER_NOT_EXPORTED);
		else
			this.registerReceiver(expiredOffersServiceBroadcastReceiver, new IntentFilter("com.incentivio.sdk.core.offers.broadcast_expired_offers"));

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

			// A broadcast without an offer_response extra is ignored and the receiver stays
			// registered. The error branches below run only when that extra is present but null.
			if (action.equals("com.incentivio.sdk.core.offers.broadcast_expired_offers")
					&& resultBundle != null && resultBundle.containsKey("offer_response")) {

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
							unregisterReceiver(expiredOffersServiceBroadcastReceiver);
						} else {
							expiredOffersListener
									.onGetExpiredOffersSuccess(expiredOffersResponse);
							unregisterReceiver(expiredOffersServiceBroadcastReceiver);
						}

					} catch (Exception ex) {
						expiredOffersListener
								.onGetExpiredOffersError(new IncentivioException(
										"Error in Expired offers response", ex));

						unregisterReceiver(expiredOffersServiceBroadcastReceiver);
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
						unregisterReceiver(expiredOffersServiceBroadcastReceiver);
					} else {
						expiredOffersListener
								.onGetExpiredOffersError(new IncentivioException(
										1003,
										"No OffersExpiredResponse",
										"OffersExpiredResponse is not available"));
						unregisterReceiver(expiredOffersServiceBroadcastReceiver);
					}
				} else {
					expiredOffersListener
							.onGetExpiredOffersError(new IncentivioException(
									1003,
									"No OffersExpiredResponse",
									"OffersExpiredResponse is not available"));

					unregisterReceiver(expiredOffersServiceBroadcastReceiver);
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
