/*
 * Redeems a distributed offer for a bound client, either by its id or by a scanned code. Both
 * public methods pass the request and an action to redeem. redeem checks the request and the
 * listener, then starts DistributedOfferRedeemIntentService. One receiver, registered for the
 * whole life of the service, takes the redeem broadcast and passes the response or an error to the
 * listener. Both kinds of redeem share that action and that listener, so a reply doesn't show
 * which method asked for it.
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

import com.ce.sdk.core.services.offers.DistributedOfferRedeemIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferRedeemRequest;
import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that redeems a distributed offer by its id or by a scanned code.
 * DistributedOfferRedeemIntentService does the work and its reply is passed to the listener.
 */
public class DistributedOfferRedeemService extends Service {

	private LocalBinder<DistributedOfferRedeemService> binder;

	private DistributedOfferRedeemListener distributedOfferRedeemListener = null;

	/**
	 * A broadcast with no extras is dropped, and the listener gets no call for it.
	 */
	private final BroadcastReceiver redeemBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			// Every error is reported as 1004 with the incentivio_code and incentivio_message
			// extras; Bundle.getString gives null for any of them that is absent.
			if (bundle.getBoolean("is_error")) {
				distributedOfferRedeemListener.onDistributedOfferRedeemServiceError(new IncentivioException(
						1004,
						bundle.getString("incentivio_code"),
						bundle.getString("incentivio_message")));
			} else {
				// The response is read untyped from the bundle and cast, so a missing key reaches
				// the listener as null.
				distributedOfferRedeemListener.onDistributedOfferRedeemServiceSuccess((OfferStatusUpdateResponse) bundle
						.get(DistributedOfferRedeemIntentService.DISTRIBUTED_OFFER_REDEEM_RESPONSE_KEY));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<DistributedOfferRedeemService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(redeemBroadcastReceiver,
				new IntentFilter(DistributedOfferRedeemIntentService.BROADCAST_ACTION_DISTRIBUTED_OFFER_REDEEM));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(redeemBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Redeems the offer named by the request's distributed offer id.
	 */
	public void redeemDistributedOfferById(DistributedOfferRedeemRequest request) throws IncentivioException {
		redeem(DistributedOfferRedeemIntentService.ACTION_REDEEM_DISTRIBUTED_OFFER_BY_ID, request);
	}

	/**
	 * Redeems the offer named by the request's scanned code.
	 */
	public void redeemDistributedOfferByCode(DistributedOfferRedeemRequest request) throws IncentivioException {
		redeem(DistributedOfferRedeemIntentService.ACTION_REDEEM_DISTRIBUTED_OFFER_BY_CODE, request);
	}

	/**
	 * Checks shared by both kinds of redeem: a null request fails with 1000 before the listener is
	 * examined, and a missing listener fails with 1002. Only then is the intent service started,
	 * with the action that chooses redeem by id or by code.
	 */
	private void redeem(String action, DistributedOfferRedeemRequest request) throws IncentivioException {
		if (request == null) {
			throw new IncentivioException(1000, "DistributedOfferRedeemRequest is null",
					"DistributedOfferRedeemRequest parameter should be provided");
		}
		if (distributedOfferRedeemListener == null) {
			throw new IncentivioException(1002, "DistributedOfferRedeemListener is null",
					"DistributedOfferRedeemListener is no set");
		}
		startService(new Intent(this, DistributedOfferRedeemIntentService.class).setAction(action)
				.putExtra(DistributedOfferRedeemIntentService.EXTRA_DISTRIBUTED_OFFER_REDEEM_REQUEST, request));
	}

	public void setDistributedOfferRedeemListener(DistributedOfferRedeemListener distributedOfferRedeemListener) {
		this.distributedOfferRedeemListener = distributedOfferRedeemListener;
	}
}
