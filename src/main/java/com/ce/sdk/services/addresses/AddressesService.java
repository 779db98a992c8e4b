/*
 * Keeps the signed-in user's delivery addresses in step with the backend by handing each request
 * to AddressesIntentService and turning its local broadcast reply into a listener call. List
 * replies go to the AddressesListener, and add and delete replies go to the AddressUpdateListener.
 * Each listener is read from its field when the reply arrives, so a listener swapped in meanwhile
 * gets the earlier request's answer. The matching listener must be set before a request starts and
 * must stay set until its reply. Replies are heard only between onCreate and onDestroy.
 */
package com.ce.sdk.services.addresses;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.addresses.AddressesIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.Address;
import com.incentivio.sdk.data.jackson.addresses.AddressListResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.io.Serializable;

/**
 * Bound service for the signed-in user's delivery addresses: the list, adding and deleting one.
 * AddressesIntentService does the work and its reply is passed to the listener of that call.
 */
public class AddressesService extends Service {

	private LocalBinder<AddressesService> binder;

	private AddressesListener addressesListener = null;

	private AddressUpdateListener addressUpdateListener = null;

	private final BroadcastReceiver addressesBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Read once for both reply kinds; the action then picks the listener.
			boolean isError = intent.getBooleanExtra("is_error", false);
			if (AddressesIntentService.BROADCAST_ACTION_ADDRESS_LIST.equals(intent.getAction())) {
				if (isError) {
					addressesListener.onAddressListError(error(intent));
				} else {
					addressesListener.onAddressListServiceSuccess((AddressListResponse) intent
							.getSerializableExtra(AddressesIntentService.ADDRESS_LIST_RESPONSE_KEY));
				}
			} else if (isError) {
				// The filter admits only the list and update actions, so any other action here is
				// an add or delete reply.
				addressUpdateListener.onAddressUpdateError(error(intent));
			} else {
				addressUpdateListener.onAddressUpdateSuccess((Address) intent
						.getSerializableExtra(AddressesIntentService.ADDRESS_RESPONSE_KEY));
			}
		}
	};

	/**
	 * A server's error is reported as 1004 with its code and message; any other failure as 1003.
	 */
	private static IncentivioException error(Intent intent) {
		// Example: incentivio_code E12 with a message gives IncentivioException(1004, E12,
		// message); with no code, 1003 carries the text of the exception extra.
		if (intent.hasExtra("incentivio_code")) {
			return new IncentivioException(1004, intent.getStringExtra("incentivio_code"),
					intent.getStringExtra("incentivio_message"));
		}
		return new IncentivioException(1003, "No addresses response", intent.getStringExtra("exception"));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<AddressesService>(this);
		IntentFilter filter = new IntentFilter(AddressesIntentService.BROADCAST_ACTION_ADDRESS_LIST);
		filter.addAction(AddressesIntentService.BROADCAST_ACTION_ADDRESS_UPDATE);
		LocalBroadcastManager.getInstance(this).registerReceiver(addressesBroadcastReceiver, filter);
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(addressesBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns the one binder made in onCreate, which wraps this service.
		return binder;
	}

	/**
	 * Reads the signed-in user's delivery addresses.
	 */
	public void getAddressList() throws IncentivioException {
		// Checked before starting, so a list request fails with 1002 instead of running with no
		// listener to call.
		if (addressesListener == null) {
			throw new IncentivioException(1002, "AddressesListener is null", "AddressesListener is no set");
		}
		startService(new Intent(this, AddressesIntentService.class)
				.setAction(AddressesIntentService.ACTION_GET_ADDRESS_LIST));
	}

	/**
	 * Adds a delivery address; the listener gets it as stored, with its id.
	 */
	public void addAddress(Address address) throws IncentivioException {
		// Null is refused with 1000 before startUpdate checks the listener, so it is reported even
		// when no listener is set.
		if (address == null) {
			throw new IncentivioException(1000, "Address is null", "Address parameter should be provided");
		}
		// The cast makes putExtra store the address as a Serializable extra.
		startUpdate(new Intent(this, AddressesIntentService.class)
				.setAction(AddressesIntentService.ACTION_ADD_ADDRESS)
				.putExtra(AddressesIntentService.EXTRA_ADDRESS, (Serializable) address));
	}

	/**
	 * Deletes the delivery address of that id.
	 */
	public void deleteAddress(String addressId) throws IncentivioException {
		if (addressId == null) {
			throw new IncentivioException(1000, "Address id is null", "Address id parameter should be provided");
		}
		startUpdate(new Intent(this, AddressesIntentService.class)
				.setAction(AddressesIntentService.ACTION_DELETE_ADDRESS)
				.putExtra(AddressesIntentService.EXTRA_ADDRESS_ID, addressId));
	}

	/**
	 * Add and delete share this check, since both reply to the one update listener.
	 */
	private void startUpdate(Intent intent) throws IncentivioException {
		if (addressUpdateListener == null) {
			throw new IncentivioException(1002, "AddressUpdateListener is null", "AddressUpdateListener is no set");
		}
		startService(intent);
	}

	public void setAddressesListener(AddressesListener addressesListener) {
		this.addressesListener = addressesListener;
	}

	public void setAddressUpdateListener(AddressUpdateListener addressUpdateListener) {
		this.addressUpdateListener = addressUpdateListener;
	}
}
