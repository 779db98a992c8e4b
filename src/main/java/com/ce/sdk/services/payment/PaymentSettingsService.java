/*
 * Lets a bound client read payment settings and receive them through a listener.
 * getPaymentSettings starts PaymentCardIntentService with ACTION_PAYMENT_SETTINGS and the location
 * id. Replies arrive as BROADCAST_ACTION_PAYMENT_SETTINGS local broadcasts, and the receiver
 * registered in onCreate passes each to the listener as settings or an error.
 */
package com.ce.sdk.services.payment;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.payment.PaymentCardIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.payment.PaymentSettings;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * Bound service that reads a store's (or the client's) payment settings; PaymentCardIntentService
 * does the work and its reply is passed to the listener.
 */
public class PaymentSettingsService extends Service {

	private LocalBinder<PaymentSettingsService> binder;

	private PaymentSettingsListener paymentSettingsListener = null;

	private final BroadcastReceiver paymentSettingsBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("is_error", false)) {
				paymentSettingsListener.onPaymentSettingsError(PaymentCardIntentService.error(intent));
			} else {
				// Settings are read from PAYMENT_SETTINGS_RESPONSE_KEY, a key separate from the
				// card list's.
				paymentSettingsListener.onPaymentSettingsSuccess((PaymentSettings) intent
						.getParcelableExtra(PaymentCardIntentService.PAYMENT_SETTINGS_RESPONSE_KEY));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<PaymentSettingsService>(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(paymentSettingsBroadcastReceiver,
				new IntentFilter(PaymentCardIntentService.BROADCAST_ACTION_PAYMENT_SETTINGS));
	}

	@Override
	public void onDestroy() {
		// Paired with the registration in onCreate, so each created instance removes exactly the
		// receiver it added.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(paymentSettingsBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Reads the payment settings of the store locationId names, or the client's when it is null.
	 */
	public void getPaymentSettings(String locationId) throws IncentivioException {
		// Only the listener is checked: a null locationId is a valid request, not an error.
		if (paymentSettingsListener == null) {
			throw new IncentivioException(1002, "PaymentSettingsListener is null", "PaymentSettingsListener is no set");
		}
		// A null locationId is still put as an extra holding null, so the intent service receives
		// the key with no value.
		startService(new Intent(this, PaymentCardIntentService.class)
				.setAction(PaymentCardIntentService.ACTION_PAYMENT_SETTINGS)
				.putExtra(PaymentCardIntentService.EXTRA_LOCATION_ID, locationId));
	}

	public void setPaymentSettingsListener(PaymentSettingsListener paymentSettingsListener) {
		this.paymentSettingsListener = paymentSettingsListener;
	}
}
