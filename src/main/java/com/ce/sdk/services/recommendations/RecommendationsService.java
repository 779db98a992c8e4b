/*
 * Lets a bound client ask for order recommendations. getRecommendations validates its input and
 * has OrderIntentService POST the request to /recommendations, asking for a RecommendationResponse
 * back. The reply arrives as a local broadcast on BROADCAST_ACTION_RECOMMENDATIONS. The receiver
 * registered in onCreate turns it into a success or error call on the listener. The listener must
 * be set with setListener first, and it is read when the reply comes in.
 */
package com.ce.sdk.services.recommendations;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.order.OrderIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationRequest;
import com.incentivio.sdk.data.jackson.recommendations.RecommendationResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpMethod;

/**
 * Bound service for the items recommended for an order; OrderIntentService calls the backend and
 * its reply is passed to the listener.
 */
public class RecommendationsService extends Service {

	/**
	 * Passed to OrderIntentService as the action to reply on, and the only action the receiver
	 * listens for.
	 */
	public static final String BROADCAST_ACTION_RECOMMENDATIONS = "com.ce.sdk.services.recommendations.broadcast_recommendations";

	private LocalBinder<RecommendationsService> binder;

	private RecommendationListener recommendationListener = null;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getBooleanExtra("is_error", false)) {
				// A broadcast without is_error is taken as success, and the response is read as a
				// Parcelable under OrderIntentService.RESPONSE_KEY and cast.
				recommendationListener.onRecommendationSuccess((RecommendationResponse) intent.getParcelableExtra(OrderIntentService.RESPONSE_KEY));
			} else {
				recommendationListener.onRecommendationError(OrderIntentService.error(intent, "No RecommendationResponse response"));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<RecommendationsService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BROADCAST_ACTION_RECOMMENDATIONS));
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
	 * Reads the items the server recommends for the order lines.
	 */
	public void getRecommendations(RecommendationRequest recommendationRequest) throws IncentivioException {
		// The request is checked before the listener, so a call with neither gets code 1000, not
		// 1002.
		if (recommendationRequest == null) {
			throw new IncentivioException(1000, "recommendationRequest is null", "recommendationRequest parameter should be provided");
		}
		if (recommendationListener == null) {
			throw new IncentivioException(1002, "RecommendationListener is null", "RecommendationListener is no set");
		}
		OrderIntentService.start(this, BROADCAST_ACTION_RECOMMENDATIONS, HttpMethod.POST, "/recommendations", recommendationRequest, RecommendationResponse.class);
	}

	public void setListener(RecommendationListener recommendationListener) {
		this.recommendationListener = recommendationListener;
	}
}
