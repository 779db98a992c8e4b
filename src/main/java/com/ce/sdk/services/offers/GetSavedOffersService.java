/*
 * Fetches the saved offers for a bound client: the request goes to OffersIntentService and the
 * local broadcast it sends back becomes a SavedOffersListener callback. The order is bind, set the
 * listener, then call getSavedOffers, which validates, registers the receiver before starting the
 * intent service and tags the request SAVED. Each reply branch the receiver handles calls the
 * listener and then unregisters the receiver, so the next request has to register it again.
 */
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

public class GetSavedOffersService extends Service {

	private static final String TAG = "GetSavedOffersService";

	private LocalBinder<? extends Service> binder;

	/**
	 * Looked up only inside onReceive, so replacing it between the request and the reply sends the
	 * result to the newer listener.
	 */
	private SavedOffersListener savedOffersListener = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Built once per service instance from this service and handed out unchanged by onBind.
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
		// A null request throws 1000 and a missing listener throws 1002; both are raised before
		// the receiver is registered or the intent service started.
		if (offersRequest == null) {

			throw new IncentivioException(
					1000,
					"OffersRequest is null",
					"OffersRequest parameter should be provided");
		}

		if (savedOffersListener == null) {
			throw new IncentivioException(
					1002,
					"SavedOffersListener is null",
					"SavedOffersListener is no set");
		}

		// Registered on LocalBroadcastManager, where OffersIntentService answers, before startService
		// so the reply cannot arrive first.
		LocalBroadcastManager.getInstance(this).registerReceiver(savedOffersServiceBroadcastReceiver, new IntentFilter("com.incentivio.sdk.core.offers.broadcast_get_saved_offers"));

		// Mutates the request passed in by the caller, so its offer type reads SAVED after this
		// call returns.
		offersRequest.setOfferType(OfferStatus.SAVED.toString());

		Intent completeOffersServiceIntent = new Intent(this, OffersIntentService.class).putExtra("offersRequestObject", offersRequest);
		startService(completeOffersServiceIntent);
	}

	/**
	 * Only broadcasts with the saved-offers action and non-null extras are handled; any other
	 * broadcast leaves the receiver registered and calls nothing.
	 */
	private BroadcastReceiver savedOffersServiceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Bundle resultBundle = intent.getExtras();

			// Success carries offer_response; an error carries is_error instead.
			if (action.equals("com.incentivio.sdk.core.offers.broadcast_get_saved_offers")
					&& resultBundle != null) {

				final OffersResponse savedOffersResponse = (OffersResponse) resultBundle
						.get("offer_response");
				// Success is decided by offer_response alone; is_error is only consulted when no
				// response object is present.
				if (savedOffersResponse != null) {
					try {

						if (savedOffersResponse == null) {
							savedOffersListener
									.onGetSavedOffersError(new IncentivioException(
											1003,
											"Empty Response",
											"Saved offers response is empty"));
							LocalBroadcastManager.getInstance(context).unregisterReceiver(savedOffersServiceBroadcastReceiver);
						} else {
							savedOffersListener
									.onGetSavedOffersSuccess(savedOffersResponse);
							LocalBroadcastManager.getInstance(context).unregisterReceiver(savedOffersServiceBroadcastReceiver);
						}

					} catch (Exception ex) {
						// Catches anything thrown by onGetSavedOffersSuccess, so the listener may
						// get the success call and then an error wrapping what it threw.
						savedOffersListener
								.onGetSavedOffersError(new IncentivioException(
										"Error in saved offers response", ex));

						LocalBroadcastManager.getInstance(context).unregisterReceiver(savedOffersServiceBroadcastReceiver);
					}

				} else if (resultBundle.containsKey("is_error")
						&& resultBundle.getBoolean("is_error")) {
					// A reply carrying incentivio_code is reported as 1004 with that code and
					// message; an is_error reply without it falls back to the fixed 1003 error.
					if (resultBundle.containsKey("incentivio_code")) {
						savedOffersListener
								.onGetSavedOffersError(new IncentivioException(
										1004,
										resultBundle.getString("incentivio_code"),
										resultBundle.getString("incentivio_message")));
						LocalBroadcastManager.getInstance(context).unregisterReceiver(savedOffersServiceBroadcastReceiver);
					} else {
						savedOffersListener
								.onGetSavedOffersError(new IncentivioException(
										1003,
										"No OffersSavedResponse",
										"OffersSavedResponse is not available"));
						LocalBroadcastManager.getInstance(context).unregisterReceiver(savedOffersServiceBroadcastReceiver);
					}
				} else {
					// Covers a reply with no response and no true is_error, such as is_error set
					// to false; the caller still receives an error.
					savedOffersListener
							.onGetSavedOffersError(new IncentivioException(
									1003,
									"No OffersSavedResponse",
									"OffersSavedResponse is not available"));

					LocalBroadcastManager.getInstance(context).unregisterReceiver(savedOffersServiceBroadcastReceiver);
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
		// getSavedOffers refuses to run with code 1002 until this has been given a listener.
		this.savedOffersListener = savedOffersListener;
	}
}
