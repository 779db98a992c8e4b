/*
 * Signs the user in or out on the IntentService worker thread and keeps the session's access token
 * in the shared SDKContext singleton. This token is the state the service shares with the rest of
 * the SDK. Sign-in uses the unauthenticated template with a CLIENTID header, and sign-out uses the
 * authenticated one. The reply action mirrors the branch that ran, so sign-in and sign-out
 * listeners each get only their own replies, including errors.
 */
package com.ce.sdk.core.services.oauth;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.oauth.AuthenticationResponse;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * An {@link IntentService} subclass that signs the user in or out, as its action says, and
 * answers AuthenticationService by a local broadcast.
 */
public class AuthenticationIntentService extends IntentService {

    private static final String TAG = "AuthenticationIntentService";

    public static final String ACTION_SIGN_IN = "com.ce.sdk.core.services.oauth.action.sign_in";
    public static final String ACTION_SIGN_OUT = "com.ce.sdk.core.services.oauth.action.sign_out";
    public static final String BROADCAST_ACTION_SIGN_IN = "com.ce.sdk.core.services.oauth.broadcast_sign_in";
    public static final String BROADCAST_ACTION_SIGN_OUT = "com.ce.sdk.core.services.oauth.broadcast_sign_out";

    public static final String EXTRA_EMAIL = "authentication_email";
    public static final String EXTRA_PASSWORD = "authentication_password";
    public static final String AUTHENTICATION_RESPONSE_KEY = "authentication_response";
    public static final String LOGOUT_RESPONSE_CODE_KEY = "logout_response_code";
    public static final String SIGN_IN_URL = "/signin";
    public static final String SIGN_OUT_URL = "/signout";

    public AuthenticationIntentService() {
        super("AuthenticationIntentService");
    }

    /**
     * Sign-in posts the e-mail and password with the client id and keeps the token it gets in
     * SDKContext; sign-out revokes the session's token and clears it. Either broadcasts its reply
     * once, with the answer or with is_error set.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Any action other than ACTION_SIGN_IN, including a null action, takes the sign-out
        // branch.
        boolean signIn = ACTION_SIGN_IN.equals(intent.getAction());
        Intent replyIntent = new Intent().setAction(signIn ? BROADCAST_ACTION_SIGN_IN : BROADCAST_ACTION_SIGN_OUT);
        // The API root is read from SDKContext for each intent, so a switched environment applies
        // from the next call.
        String apiUrl = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName();

        try {
            if (signIn) {
                HttpHeaders headers = new HttpHeaders();
                headers.set("CLIENTID", SDKContext.getContextInstance().getClientId());
                headers.setContentType(MediaType.APPLICATION_JSON);
                // The credentials are serialized as a JSON object with exactly the keys email and
                // password. A missing extra puts a null value into the map.
                Map<String, String> credentials = new HashMap<String, String>();
                credentials.put("email", intent.getStringExtra(EXTRA_EMAIL));
                credentials.put("password", intent.getStringExtra(EXTRA_PASSWORD));

                AuthenticationResponse authenticationResponse = RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                        .postForObject(apiUrl + SIGN_IN_URL, new HttpEntity<Map<String, String>>(credentials, headers),
                                AuthenticationResponse.class);
                // The token is stored before the reply is built, so it is already in SDKContext
                // when a listener hears the sign-in broadcast. If the response body is null, this
                // line throws, the generic catch reports it, and nothing is stored.
                SDKContext.getContextInstance().setAccessToken(authenticationResponse.getAccessToken());
                replyIntent.putExtra(AUTHENTICATION_RESPONSE_KEY, authenticationResponse);
            } else {
                // Sign-out posts no body. The response body is read as a String only for the log
                // line below.
                ResponseEntity<String> responseEntity = RestTemplateFactory.getAuthRestTemplate()
                        .postForEntity(apiUrl + SIGN_OUT_URL, null, String.class);
                Log.d(TAG, "Logout response entity : " + responseEntity);
                // The token is cleared only after the server call returns. If the call throws, the
                // catch runs instead and the stored token is left unchanged.
                SDKContext.getContextInstance().setAccessToken(null);
                // The reply carries the HTTP status as an int; for example, an OK response gives
                // 200.
                replyIntent.putExtra(LOGOUT_RESPONSE_CODE_KEY, responseEntity.getStatusCode().value());
            }
        } catch (IncentivioRestClientException e) {
            // A server-reported error keeps its code and message, which lets listeners separate it
            // from connection or parsing failures in the branch below.
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() +
                    " incentivio code : " + e.getIncentivioCode());
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null" for the log.
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
