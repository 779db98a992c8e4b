/*
 * Runs each request on the IntentService worker thread, one intent at a time, and picks the call
 * by the intent's action. Listing replies on BROADCAST_ACTION_ADDRESS_LIST; adding, deleting and
 * any other action reply on BROADCAST_ACTION_ADDRESS_UPDATE. All three calls share one URL built
 * from SDKContext, and the delete adds the address id as a path segment. Exactly one broadcast
 * goes out per intent, whether the call succeeded, failed or was never made.
 */
package com.ce.sdk.core.services.addresses;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.Address;
import com.incentivio.sdk.data.jackson.addresses.AddressListResponse;

import java.io.Serializable;

/**
 * An {@link IntentService} subclass for the signed-in user's delivery addresses: lists them, adds
 * one or deletes one, as its action says. It answers AddressesService by a local broadcast on the
 * action's reply.
 */
public class AddressesIntentService extends IntentService {

    private static final String TAG = "AddressesIntentService";

    public static final String ACTION_GET_ADDRESS_LIST = "com.ce.sdk.core.services.addresses.action.get_address_list";
    public static final String ACTION_ADD_ADDRESS = "com.ce.sdk.core.services.addresses.action.add_address";
    public static final String ACTION_DELETE_ADDRESS = "com.ce.sdk.core.services.addresses.action.delete_address";
    public static final String BROADCAST_ACTION_ADDRESS_LIST = "com.ce.sdk.core.services.addresses.broadcast_address_list";
    public static final String BROADCAST_ACTION_ADDRESS_UPDATE = "com.ce.sdk.core.services.addresses.broadcast_address_update";

    public static final String EXTRA_ADDRESS = "address_object";
    public static final String EXTRA_ADDRESS_ID = "address_id";
    public static final String ADDRESS_LIST_RESPONSE_KEY = "address_list_response";
    public static final String ADDRESS_RESPONSE_KEY = "address_response";
    public static final String ADDRESSES_URL = "/users/me/addresses";

    public AddressesIntentService() {
        super("AddressesIntentService");
    }

    /**
     * Every call bears the session's token. One reply is broadcast: the list, the added address,
     * nothing for a delete, or is_error set.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // Chosen before the call so that an error reply still reaches the same receiver; an
        // unknown action gets an update reply with no extras.
        Intent replyIntent = new Intent(ACTION_GET_ADDRESS_LIST.equals(action)
                ? BROADCAST_ACTION_ADDRESS_LIST : BROADCAST_ACTION_ADDRESS_UPDATE);
        // Plain concatenation adds no separator between the base URL, the API name and the path.
        String addressesUrl = SDKContext.getContextInstance().getBaseUrl()
                + SDKContext.getContextInstance().getBaseApiName() + ADDRESSES_URL;

        try {
            if (ACTION_GET_ADDRESS_LIST.equals(action)) {
                replyIntent.putExtra(ADDRESS_LIST_RESPONSE_KEY, RestTemplateFactory.getAuthRestTemplate()
                        .getForObject(addressesUrl, AddressListResponse.class));
            } else if (ACTION_ADD_ADDRESS.equals(action)) {
                Address address = (Address) intent.getSerializableExtra(EXTRA_ADDRESS);
                // The cast selects the Serializable overload of putExtra for the returned address.
                replyIntent.putExtra(ADDRESS_RESPONSE_KEY, (Serializable) RestTemplateFactory.getAuthRestTemplate()
                        .postForObject(addressesUrl, address, Address.class));
            } else if (ACTION_DELETE_ADDRESS.equals(action)) {
                RestTemplateFactory.getAuthRestTemplate()
                        .delete(addressesUrl + "/" + intent.getStringExtra(EXTRA_ADDRESS_ID));
            }
        } catch (IncentivioRestClientException e) {
            // Caught ahead of the general Exception so that the server's own code and message
            // reach the receiver.
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() +
                    " incentivio code : " + e.getIncentivioCode());
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            // String.valueOf turns a null message into text for the log.
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }

        // Placed outside the try so that every path, both catches included, sends the reply; a
        // local broadcast stays within the app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
