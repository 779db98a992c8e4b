/*
 * Lets a bound client submit a scanned or typed code and receive the result through a listener.
 * scanCode starts PointScanIntentService with the code under CODE_KEY and no action. Replies
 * arrive as local broadcasts with PointScanIntentService.BROADCAST_ACTION, and the receiver
 * registered in onCreate turns each into one listener call.
 */
package com.ce.sdk.services.point;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.point.PointScanIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.point.PointScanResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that turns a scanned or typed code into points for the signed-in user;
 * PointScanIntentService does the work and its reply is passed to the listener.
 */
public class PointScanService extends Service {

	private LocalBinder<PointScanService> binder;

	private PointScanListener pointScanListener = null;

	private final BroadcastReceiver scanBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getBooleanExtra("is_error", false)) {
				// Unlike the order and payment services, the response is read as a Serializable,
				// not a Parcelable.
				pointScanListener.onPointScanSuccess((PointScanResponse) intent.getSerializableExtra(PointScanIntentService.RESPONSE_KEY));
			} else if (intent.hasExtra("incentivio_code")) {
				// An error reply that carries incentivio_code becomes code 1004, with that code
				// and incentivio_message as its texts.
				pointScanListener.onPointScanError(new IncentivioException(1004, intent.getStringExtra("incentivio_code"),
						intent.getStringExtra("incentivio_message")));
			} else {
				// Any other error becomes code 1003, with the reply's exception extra as detail,
				// which may be null.
				pointScanListener.onPointScanError(new IncentivioException(1003, "No PointScanResponse", intent.getStringExtra("exception")));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<PointScanService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(scanBroadcastReceiver,
				new IntentFilter(PointScanIntentService.BROADCAST_ACTION));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(scanBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void scanCode(String code) {
		startService(new Intent(this, PointScanIntentService.class).putExtra(PointScanIntentService.CODE_KEY, code));
	}

	public void setPointScanListener(PointScanListener listener) {
		this.pointScanListener = listener;
	}
}
