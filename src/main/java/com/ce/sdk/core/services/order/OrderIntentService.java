package com.ce.sdk.core.services.order;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/**
 * An {@link IntentService} subclass for the ordering calls (menu, order, easy order and
 * recommendations): it sends the request its bound service describes (method, path under the base
 * API, body and the model the answer is read into) with the session's token and the client id, and
 * answers by a local broadcast on the bound service's reply action.
 */
public class OrderIntentService extends IntentService {

    private static final String TAG = "OrderIntentService";

    public static final String EXTRA_METHOD = "order_call_method";
    public static final String EXTRA_PATH = "order_call_path";
    public static final String EXTRA_BODY = "order_call_body";
    public static final String EXTRA_RESPONSE_TYPE = "order_call_response_type";
    public static final String RESPONSE_KEY = "order_call_response";

    public OrderIntentService() {
        super("OrderIntentService");
    }

    /**
     * Starts the call; the reply is broadcast on replyAction with the answer under RESPONSE_KEY, or
     * with is_error set.
     */
    public static void start(Context context, String replyAction, HttpMethod method, String path, Parcelable body,
                             Class<? extends Parcelable> responseType) {
        context.startService(new Intent(context, OrderIntentService.class).setAction(replyAction)
                .putExtra(EXTRA_METHOD, method.name()).putExtra(EXTRA_PATH, path).putExtra(EXTRA_BODY, body)
                .putExtra(EXTRA_RESPONSE_TYPE, responseType.getName()));
    }

    /**
     * A server's error is reported as 1004 with its code, message and HTTP status; any other failure
     * as 1003.
     */
    public static IncentivioException error(Intent intent, String noResponse) {
        if (intent.hasExtra("incentivio_code")) {
            IncentivioException exception = new IncentivioException(1004, intent.getStringExtra("incentivio_code"),
                    intent.getStringExtra("incentivio_message"));
            exception.setStatusCode(intent.getIntExtra("http_status", 0));
            return exception;
        }
        return new IncentivioException(1003, noResponse, intent.getStringExtra("exception"));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent replyIntent = new Intent(intent.getAction());
        SDKContext sdkContext = SDKContext.getContextInstance();
        HttpHeaders headers = new HttpHeaders();
        headers.set("CLIENTID", sdkContext.getClientId());
        headers.setContentType(MediaType.APPLICATION_JSON);
        try {
            Parcelable response = (Parcelable) RestTemplateFactory.getAuthRestTemplate()
                    .exchange(sdkContext.getBaseUrl() + sdkContext.getBaseApiName() + intent.getStringExtra(EXTRA_PATH),
                            HttpMethod.valueOf(intent.getStringExtra(EXTRA_METHOD)),
                            new HttpEntity<Object>(intent.getParcelableExtra(EXTRA_BODY), headers),
                            Class.forName(intent.getStringExtra(EXTRA_RESPONSE_TYPE)))
                    .getBody();
            replyIntent.putExtra(RESPONSE_KEY, response);
        } catch (IncentivioRestClientException e) {
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() + " incentivio code : " + e.getIncentivioCode());
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("http_status", e.getHttpStatusCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
