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
 * Bound service for saved offers. The receiver is registered per getSavedOffers call and
 * unregistered by whichever branch handles the reply.
 */
public class GetSavedOffersService extends Service {

	private static final String TAG = "GetSavedOffersService";

	private LocalBinder<? extends Service> binder;

	private SavedOffersListener savedOffersListener = null;

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<GetSavedOffersService>(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Requests the saved offers; the result is delivered to the listener.
	 *
	 * @param offersRequest the offer request object that specifies the request for offers
	 * @throws IncentivioException
	 */
	public void getSavedOffers(OffersRequest offersRequest) throws IncentivioException {
		if (offersRequest == null) {

			throw new IncentivioException(
					1000,
					"OffersRequest is null",
					"OffersRequest parameter should be provided");
		}

		// Both checks come before registration, so a failed call registers nothing.
		if (savedOffersListener == null) {
			throw new IncentivioException(
					1002,
					"SavedOffersListener is null",
					"SavedOffersListener is no set");
		}

		// From API 33 the receiver is registered as not exported, keeping it within this app. It
		// is registered before startService so the reply is not lost.
		if(android.os.Build.VERSION.SDK_INT>=33)
			this.registerReceiver(savedOffersServiceBroadcastReceiver, new IntentFilter("com.incentivio.sdk.core.offers.broadcast_get_saved_offers"), RECEIVER_NOT_EXPORTED);
		else
			this.registerReceiver(savedOffersServiceBroadcastReceiver, new IntentFilter("com.incentivio.sdk.core.offers.broadcast_get_saved_offers"));

		// Changes the offer type on the caller's object to SAVED, so a reused request keeps that
		// type.
		offersRequest.setOfferType(OfferStatus.SAVED.toString());

		Intent completeOffersServiceIntent = new Intent(this, OffersIntentService.class).putExtra("offersRequestObject", offersRequest);
		startService(completeOffersServiceIntent);
	}

	private BroadcastReceiver savedOffersServiceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Bundle resultBundle = intent.getExtras();

			// Without an offer_response extra the broadcast is ignored and the receiver remains
			// registered. The error branches run only when that extra is present but null.
			if (action.equals("com.incentivio.sdk.core.offers.broadcast_get_saved_offers")
					&& resultBundle != null && resultBundle.containsKey("offer_response")) {

				final OffersResponse savedOffersResponse = (OffersResponse) resultBundle
						.get("offer_response");
				if (savedOffersResponse != null) {
					try {

						if (savedOffersResponse == null) {
							savedOffersListener
									.onGetSavedOffersError(new IncentivioException(
											1003,
											"Empty Response",
											"Saved offers response is empty"));
							unregisterReceiver(savedOffersServiceBroadcastReceiver);
						} else {
							savedOffersListener
									.onGetSavedOffersSuccess(savedOffersResponse);
							unregisterReceiver(savedOffersServiceBroadcastReceiver);
						}

					} catch (Exception ex) {
						savedOffersListener
								.onGetSavedOffersError(new IncentivioException(
										"Error in saved offers response", ex));

						unregisterReceiver(savedOffersServiceBroadcastReceiver);
					}

				} else if (resultBundle.containsKey("is_error")
						&& resultBundle.getBoolean("is_error")) {
					// A server code is reported as 1004. Otherwise a generic 1003 is reported.
					if (resultBundle.containsKey("incentivio_code")) {
						savedOffersListener
								.onGetSavedOffersError(new IncentivioException(
										1004,
										resultBundle.getString("incentivio_code"),
										resultBundle.getString("incentivio_message")));
						unregisterReceiver(savedOffersServiceBroadcastReceiver);
					} else {
						savedOffersListener
								.onGetSavedOffersError(new IncentivioException(
										1003,
										"No OffersSavedResponse",
										"OffersSavedResponse is not available"));
						unregisterReceiver(savedOffersServiceBroadcastReceiver);
					}
				} else {
					savedOffersListener
							.onGetSavedOffersError(new IncentivioException(
									1003,
									"No OffersSavedResponse",
									"OffersSavedResponse is not available"));

					unregisterReceiver(savedOffersServiceBroadcastReceiver);
				}
			}
		}

	};

	/**
	 * set the listener callback that will be called when the retrieve of saved offers has either
	 * succeeded or failed.
	 * @param savedOffersListener
	 */
	public void setSavedOffersListener(SavedOffersListener savedOffersListener) {
		this.savedOffersListener = savedOffersListener;
	}
}
