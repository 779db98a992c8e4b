/*
 * Handles three calls, chosen by which parcelable extra the intent carries: a status change sent
 * as a PUT, the message list, or a single message by id, the last two as GETs. A status request
 * takes precedence and also chooses the reply action. List and single reads therefore share
 * BROADCAST_ACTION_MESSAGE, and listeners tell them apart by MESSAGES_KEY versus MESSAGE_KEY. All
 * three calls use the authenticated template and the same base URL built from SDKContext.
 */
package com.ce.sdk.core.services.message;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.message.DistributedMessageRequest;
import com.incentivio.sdk.data.jackson.message.DistributedMessageResponse;
import com.incentivio.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest;
import com.incentivio.sdk.data.jackson.message.MessageStatusUpdateResponse;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.RestTemplate;

/**
 * An {@link IntentService} subclass that reads the user's distributed messages or changes one's
 * status, and answers DistributedMessageService by a local broadcast.
 */
public class DistributedMessageIntentService extends IntentService {

    private static final String TAG = "DistributedMessageIntentService";

    public static final String BROADCAST_ACTION_MESSAGE = "com.ce.sdk.core.services.message.broadcast_distributed_message";
    public static final String BROADCAST_ACTION_STATUS = "com.ce.sdk.core.services.message.broadcast_message_status_update";
    public static final String REQUEST_KEY = "distributed_message_request";
    public static final String STATUS_REQUEST_KEY = "message_status_update_request";
    public static final String MESSAGES_KEY = "distributed_messages";
    public static final String MESSAGE_KEY = "distributed_message";
    public static final String STATUS_KEY = "message_status_update_response";
    public static final String MESSAGES_URL = "/distributedmessages";

    public DistributedMessageIntentService() {
        super("DistributedMessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SDKContext sdkContext = SDKContext.getContextInstance();
        String url = sdkContext.getBaseUrl() + sdkContext.getBaseApiName() + MESSAGES_URL;
        DistributedMessageStatusUpdateRequest statusRequest = intent.getParcelableExtra(STATUS_REQUEST_KEY);
        DistributedMessageRequest request = intent.getParcelableExtra(REQUEST_KEY);
        // The action is fixed before the try, so an error reply reaches the same listener the
        // success reply would have reached.
        Intent replyIntent = new Intent(statusRequest != null ? BROADCAST_ACTION_STATUS : BROADCAST_ACTION_MESSAGE);
        try {
            RestTemplate restTemplate = RestTemplateFactory.getAuthRestTemplate();
            if (statusRequest != null) {
                // PUT returns nothing. Success is therefore reported with a locally built response
                // holding status 200, not with anything read from the server.
                restTemplate.put(url + "/changestatus", statusRequest);
                replyIntent.putExtra(STATUS_KEY, new MessageStatusUpdateResponse(HttpStatus.OK.value()));
            } else if (request.getDistributedMessageId() == null) {
                // The language code fills {langCode} as a URI variable, so RestTemplate encodes
                // it. For example, "en" gives GET …/distributedmessages?langCode=en, and the list
                // is decoded as an array.
                replyIntent.putExtra(MESSAGES_KEY, restTemplate.getForObject(url + "?langCode={langCode}",
                        DistributedMessageResponse[].class, request.getLanguageCode()));
            } else {
                // The varargs fill the placeholders in order: the id goes into {id}, then the
                // language code into {langCode}.
                replyIntent.putExtra(MESSAGE_KEY, restTemplate.getForObject(url + "/{id}?langCode={langCode}",
                        DistributedMessageResponse.class, request.getDistributedMessageId(), request.getLanguageCode()));
            }
        } catch (IncentivioRestClientException e) {
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() + " incentivio code : " + e.getIncentivioCode());
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
