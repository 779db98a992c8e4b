/*
 * Lets a bound client read a user's distributed messages, either the whole list or one message,
 * and change a message's status. Each request method checks that its listener is set, then starts
 * DistributedMessageIntentService with the request as an extra. That service answers on one of two
 * local broadcast actions. The two receivers registered in onCreate turn those replies into
 * listener calls. The listeners are state shared with the receivers, so they must be set before a
 * request and stay set until its reply arrives.
 */
package com.ce.sdk.services.message;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.message.DistributedMessageIntentService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.message.DistributedMessageRequest;
import com.incentivio.sdk.data.jackson.message.DistributedMessageResponse;
import com.incentivio.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest;
import com.incentivio.sdk.data.jackson.message.MessageStatusUpdateResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.util.Arrays;

/**
 * Bound service for the user's distributed messages: the list, one message, and status changes
 * (READ, DELETED); DistributedMessageIntentService does the work and its replies are passed to the
 * listeners.
 */
public class DistributedMessageService extends Service {

	/**
	 * Created in onCreate and returned from every onBind, so every bound client reaches this same
	 * instance.
	 */
	private LocalBinder<DistributedMessageService> binder;

	private DistributedMessageListener distributedMessageListener = null;
	private DistributedMessageUpdateStatusListener distributedMessageUpdateStatusListener = null;

	/**
	 * Tells a list from a single message by which extra is present: MESSAGES_KEY holds an array
	 * and goes to the list callback, otherwise MESSAGE_KEY is read as one response. The error
	 * check runs first, so neither extra is read for a failed request.
	 */
	private final BroadcastReceiver messageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IncentivioException error = error(intent, "No DistributedMessageResponse");
			if (error != null) {
				distributedMessageListener.onDistributedMessageServiceError(error);
			} else if (intent.hasExtra(DistributedMessageIntentService.MESSAGES_KEY)) {
				// Arrays.asList wraps the array as a fixed-size list, so the listener can't add or
				// remove entries. The interface's default list callback does nothing, so a
				// listener must override it to receive lists.
				distributedMessageListener.onDistributedMessagesServiceSuccess(Arrays.asList(
						(DistributedMessageResponse[]) intent.getSerializableExtra(DistributedMessageIntentService.MESSAGES_KEY)));
			} else {
				distributedMessageListener.onDistributedMessageServiceSuccess((DistributedMessageResponse) intent
						.getSerializableExtra(DistributedMessageIntentService.MESSAGE_KEY));
			}
		}
	};

	/**
	 * Status replies come on their own action and go only to the status listener, never to the
	 * message listener.
	 */
	private final BroadcastReceiver statusBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IncentivioException error = error(intent, "No MessageStatusUpdateResponse");
			if (error != null) {
				distributedMessageUpdateStatusListener.onDistributedMessageUpdateStatusError(error);
			} else {
				distributedMessageUpdateStatusListener.onDistributedMessageUpdateStatusSuccess((MessageStatusUpdateResponse) intent
						.getSerializableExtra(DistributedMessageIntentService.STATUS_KEY));
			}
		}
	};

	/**
	 * Returns null when is_error is absent or false, so a reply without the flag counts as
	 * success. A reply carrying incentivio_code becomes a 1004 error with the server's code and
	 * message. Any other failure becomes a 1003 error with the given description and the text of
	 * the exception extra.
	 */
	private static IncentivioException error(Intent intent, String description) {
		if (!intent.getBooleanExtra("is_error", false)) {
			return null;
		}
		if (intent.hasExtra("incentivio_code")) {
			return new IncentivioException(1004, intent.getStringExtra("incentivio_code"), intent.getStringExtra("incentivio_message"));
		}
		return new IncentivioException(1003, description, intent.getStringExtra("exception"));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new LocalBinder<DistributedMessageService>(this);
		// Both receivers stay registered for the service's whole life, so replies to any earlier
		// request are delivered while the service exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(messageBroadcastReceiver,
				new IntentFilter(DistributedMessageIntentService.BROADCAST_ACTION_MESSAGE));
		LocalBroadcastManager.getInstance(this).registerReceiver(statusBroadcastReceiver,
				new IntentFilter(DistributedMessageIntentService.BROADCAST_ACTION_STATUS));
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, so no reply reaches a listener after the service is
		// gone.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageBroadcastReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(statusBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Reads the signed-in user's messages (all but the deleted ones) in that language.
	 */
	public void getDistributedMessages(String languageCode) throws IncentivioException {
		// A request with a null message id asks for the list instead of one message, so this
		// reuses the single-message path.
		getDistributedMessage(new DistributedMessageRequest(null, languageCode));
	}

	/**
	 * Reads one message; a request without a message id reads the list.
	 */
	public void getDistributedMessage(DistributedMessageRequest distributedMessageRequest) throws IncentivioException {
		// Checked before any work starts because the receiver calls this listener directly when
		// the reply arrives.
		if (distributedMessageListener == null) {
			throw new IncentivioException(1002, "DistributedMessageListener is null", "DistributedMessageListener is no set");
		}
		startService(new Intent(this, DistributedMessageIntentService.class)
				.putExtra(DistributedMessageIntentService.REQUEST_KEY, distributedMessageRequest));
	}

	/**
	 * Follows the same flow as getDistributedMessage, but puts the request under
	 * STATUS_REQUEST_KEY. The reply comes back on the status action and goes to the status
	 * listener.
	 */
	public void updateDistributedMessageStatus(DistributedMessageStatusUpdateRequest request) throws IncentivioException {
		if (distributedMessageUpdateStatusListener == null) {
			throw new IncentivioException(1002, "DistributedMessageUpdateStatusListener is null",
					"DistributedMessageUpdateStatusListener is no set");
		}
		startService(new Intent(this, DistributedMessageIntentService.class)
				.putExtra(DistributedMessageIntentService.STATUS_REQUEST_KEY, request));
	}

	public void setDistributedMessageListener(DistributedMessageListener distributedMessageListener) {
		this.distributedMessageListener = distributedMessageListener;
	}

	public void setDistributedMessageUpdateStatusListener(DistributedMessageUpdateStatusListener listener) {
		this.distributedMessageUpdateStatusListener = listener;
	}
}
