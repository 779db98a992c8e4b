/*
 * Fetches the read offers for a bound client by handing the request to OffersIntentService and
 * relaying its local broadcast reply to a NewOffersListener. A caller binds, sets the listener,
 * then calls getNewOffers, which checks its inputs, registers the receiver, marks the request as
 * READ and starts the intent service. The receiver turns the reply into listener callbacks and
 * unregisters itself in every branch it handles, so it listens again only after another request
 * registers it.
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

public class GetNewOffersService extends Service {

	private static final String TAG = "GetNewOffersService";

	private LocalBinder<? extends Service> binder;

	/**
	 * Read by the receiver when the reply arrives, not captured at request time, so a listener set
	 * after getNewOffers still gets that reply.
	 */
	private NewOffersListener newOffersListener = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Wraps this instance; onBind returns this same binder to every client.
		binder = new LocalBinder<GetNewOffersService>(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Requests the new (read) offers; the result is delivered to the listener.
	 *
	 * @param offersRequest the offer request object that specifies the request for offers
	 * @throws IncentivioException
	 */
	public void getNewOffers(OffersRequest offersRequest) throws IncentivioException {
		// Checked before the listener, so a null request reports code 1000 even when no listener
		// is set; either failure throws before anything is registered or started.
		if (offersRequest == null) {

			throw new IncentivioException(
					1000,
					"OffersRequest is null",
					"OffersRequest parameter should be provided");
		}

		if (newOffersListener == null) {
			throw new IncentivioException(
					1002,
					"NewOffersListener is null",
					"NewOffersListener is no set");
		}

		// Registered on LocalBroadcastManager, where OffersIntentService answers, before startService
		// so the reply cannot arrive first.
		LocalBroadcastManager.getInstance(this).registerReceiver(newOffersServiceBroadcastReceiver, new IntentFilter("com.incentivio.sdk.core.offers.broadcast_read_offers"));

		// Overwrites the type on the caller's own request object before it goes into the intent.
		offersRequest.setOfferType(OfferStatus.READ.toString());

		Intent completeOffersServiceIntent = new Intent(this, OffersIntentService.class).putExtra("offersRequestObject", offersRequest);
		startService(completeOffersServiceIntent);
	}

	private BroadcastReceiver newOffersServiceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Bundle resultBundle = intent.getExtras();

			// Success carries offer_response; an error carries is_error instead.
			if (action.equals("com.incentivio.sdk.core.offers.broadcast_read_offers")
					&& resultBundle != null) {

				final OffersResponse newOffersResponse = (OffersResponse) resultBundle
						.get("offer_response");
				// A non-null offer_response counts as success whatever else the bundle holds, so
				// is_error is looked at only when it is absent.
				if (newOffersResponse != null) {
					try {

						if (newOffersResponse == null) {
							newOffersListener
									.onGetNewOffersError(new IncentivioException(
											1003,
											"Empty Response",
											"New offers response is empty"));
							LocalBroadcastManager.getInstance(context).unregisterReceiver(newOffersServiceBroadcastReceiver);
						} else {
							newOffersListener
									.onGetNewOffersSuccess(newOffersResponse);
							LocalBroadcastManager.getInstance(context).unregisterReceiver(newOffersServiceBroadcastReceiver);
						}

					} catch (Exception ex) {
						// If onGetNewOffersSuccess throws, the same listener then gets
						// onGetNewOffersError wrapping that exception, and the receiver is still
						// unregistered here.
						newOffersListener
								.onGetNewOffersError(new IncentivioException(
										"Error in new offers response", ex));

						LocalBroadcastManager.getInstance(context).unregisterReceiver(newOffersServiceBroadcastReceiver);
					}

				} else if (resultBundle.containsKey("is_error")
						&& resultBundle.getBoolean("is_error")) {
					// With incentivio_code present, its code and message pass through under 1004;
					// without it the reply gets the fixed 1003 error.
					if (resultBundle.containsKey("incentivio_code")) {
						newOffersListener
								.onGetNewOffersError(new IncentivioException(
										1004,
										resultBundle.getString("incentivio_code"),
										resultBundle.getString("incentivio_message")));
						LocalBroadcastManager.getInstance(context).unregisterReceiver(newOffersServiceBroadcastReceiver);
					} else {
						newOffersListener
								.onGetNewOffersError(new IncentivioException(
										1003,
										"No OffersNewResponse",
										"OffersNewResponse is not available"));
						LocalBroadcastManager.getInstance(context).unregisterReceiver(newOffersServiceBroadcastReceiver);
					}
				} else {
					// Reached when there is neither a response nor a true is_error, for example
					// is_error false, and the request still ends with an error callback.
					newOffersListener
							.onGetNewOffersError(new IncentivioException(
									1003,
									"No OffersNewResponse",
									"OffersNewResponse is not available"));

					LocalBroadcastManager.getInstance(context).unregisterReceiver(newOffersServiceBroadcastReceiver);
				}
			}
		}

	};

	/**
	 * set the listener callback that will be called when the retrieve of new offers has either
	 * succeeded or failed.
	 * @param newOffersListener
	 */
	public void setNewOffersListener(NewOffersListener newOffersListener) {
		// Must be set before getNewOffers, which throws 1002 while this is null.
		this.newOffersListener = newOffersListener;
	}
}
