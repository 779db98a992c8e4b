/*
 * Dispatches on the intent's action to one of five account requests on the users endpoints. Each
 * branch picks its REST template: authenticated for the signed-in user, or the one for
 * unauthenticated endpoints. Each branch also sets its own reply action. All branches can use the
 * CLIENTID and JSON headers built up front. Results share two extra keys, so a receiver tells
 * their types apart by the reply action; failures use the same is_error extras as the other
 * services.
 */
package com.ce.sdk.core.services.user;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.IncentivioRestClientException;
import com.ce.sdk.util.RestTemplateFactory;
import com.incentivio.sdk.configs.SDKContext;
import com.incentivio.sdk.data.jackson.user.SignUpRequest;
import com.incentivio.sdk.data.jackson.user.UpdatePasswordRequest;
import com.incentivio.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;

import java.util.Collections;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * An {@link IntentService} subclass for the user's account: the signed-in user's details (read and
 * changed), signing up, asking for a password reset and changing the password, as its action says.
 * It answers UserManagementService (UpdatePasswordService for the password) by a local broadcast on
 * the action's reply.
 */
public class UserManagementIntentService extends IntentService {

    private static final String TAG = "UserManagementIntentService";

    public static final String ACTION_GET_USER_DETAILS = "com.ce.sdk.core.services.user.action.get_user_details";
    public static final String ACTION_UPDATE_USER_DETAILS = "com.ce.sdk.core.services.user.action.update_user_details";
    public static final String ACTION_SIGN_UP = "com.ce.sdk.core.services.user.action.sign_up";
    public static final String ACTION_PASSWORD_RESET = "com.ce.sdk.core.services.user.action.password_reset";
    public static final String ACTION_UPDATE_PASSWORD = "com.ce.sdk.core.services.user.action.update_password";
    public static final String BROADCAST_ACTION_GET_USER_DETAILS = "com.ce.sdk.core.services.user.broadcast_get_user_details";
    public static final String BROADCAST_ACTION_UPDATE_USER_DETAILS = "com.ce.sdk.core.services.user.broadcast_update_user_details";
    public static final String BROADCAST_ACTION_SIGN_UP = "com.ce.sdk.core.services.user.broadcast_sign_up";
    public static final String BROADCAST_ACTION_PASSWORD_RESET = "com.ce.sdk.core.services.user.broadcast_password_reset";
    public static final String BROADCAST_ACTION_UPDATE_PASSWORD = "com.ce.sdk.core.services.user.broadcast_update_password";

    public static final String EXTRA_SIGN_UP_REQUEST = "sign_up_request_object";
    public static final String EXTRA_EMAIL = "password_reset_email";
    public static final String EXTRA_UPDATE_PASSWORD_REQUEST = "update_password_request_object";
    public static final String EXTRA_USER_PROFILE_IMAGE_URL = "user_profile_image_url";
    /**
     * Both the details update and the password change use this key, but a password change reply
     * holds only an HTTP status code.
     */
    public static final String UPDATE_USER_DETAILS_RESPONSE_KEY = "update_user_details_response";
    /**
     * Both the details read and sign-up put a UserDetailsResponse under this key.
     */
    public static final String USER_DETAILS_RESPONSE_KEY = "user_details_response";
    public static final String USER_DETAILS_URL = "/users/me";
    public static final String USERS_URL = "/users";
    public static final String PASSWORD_RESET_URL = "/users/passwordreset";
    public static final String UPDATE_PASSWORD_URL = "/users/me/password";

    public UserManagementIntentService() {
        super("UserManagementIntentService");
    }

    /**
     * The user's details are read and changed and the password changed with the session's token;
     * signing up and the password reset send the client id instead. One reply is broadcast, with the
     * user (details and sign-up), the status (password change) or with is_error set.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // The reply starts without an action. An unrecognized action is broadcast with none, and
        // receivers that filter on these actions will not match it.
        Intent replyIntent = new Intent();
        String apiUrl = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName();

        // These headers are built for every action, though the details read does not send them.
        HttpHeaders clientHeaders = new HttpHeaders();
        clientHeaders.set("CLIENTID", SDKContext.getContextInstance().getClientId());
        clientHeaders.setContentType(MediaType.APPLICATION_JSON);

        try {
            if (ACTION_GET_USER_DETAILS.equals(action)) {
                // Each branch sets the reply action before its call, so a reply whose call threw
                // still goes out on the right action.
                replyIntent.setAction(BROADCAST_ACTION_GET_USER_DETAILS);
                UserDetailsResponse userDetails = RestTemplateFactory.getAuthRestTemplate()
                        .getForObject(apiUrl + USER_DETAILS_URL, UserDetailsResponse.class);
                replyIntent.putExtra(USER_DETAILS_RESPONSE_KEY, userDetails);
            } else if (ACTION_UPDATE_USER_DETAILS.equals(action)) {
                replyIntent.setAction(BROADCAST_ACTION_UPDATE_USER_DETAILS);
                // The body holds only the profile image URL. A missing extra leaves a null value
                // in this immutable one-entry map.
                Map<String, String> body = Collections.singletonMap("userProfileImageUrl",
                        intent.getStringExtra(EXTRA_USER_PROFILE_IMAGE_URL));
                // exchange is used because it returns the PUT response's body, which
                // RestTemplate's put method does not.
                UpdateUserDetailsResponse response = RestTemplateFactory.getAuthRestTemplate()
                        .exchange(apiUrl + USER_DETAILS_URL, HttpMethod.PUT, new HttpEntity<Map<String, String>>(body, clientHeaders),
                                UpdateUserDetailsResponse.class).getBody();
                replyIntent.putExtra(UPDATE_USER_DETAILS_RESPONSE_KEY, response);
            } else if (ACTION_SIGN_UP.equals(action)) {
                replyIntent.setAction(BROADCAST_ACTION_SIGN_UP);
                // The sign-up request must arrive as a Parcelable, while the password request is
                // read as a Serializable.
                SignUpRequest signUpRequest = intent.getParcelableExtra(EXTRA_SIGN_UP_REQUEST);
                // Sign-up uses the template for unauthenticated endpoints, and the CLIENTID header
                // is the only identification added here.
                UserDetailsResponse userDetails = RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                        .postForObject(apiUrl + USERS_URL, new HttpEntity<SignUpRequest>(signUpRequest, clientHeaders),
                                UserDetailsResponse.class);
                replyIntent.putExtra(USER_DETAILS_RESPONSE_KEY, userDetails);
            } else if (ACTION_PASSWORD_RESET.equals(action)) {
                replyIntent.setAction(BROADCAST_ACTION_PASSWORD_RESET);
                Map<String, String> body = Collections.singletonMap("email", intent.getStringExtra(EXTRA_EMAIL));
                // The reset endpoint's body is discarded, so a successful reply carries no extras,
                // only its action.
                RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                        .postForEntity(apiUrl + PASSWORD_RESET_URL, new HttpEntity<Map<String, String>>(body, clientHeaders),
                                String.class);
            } else if (ACTION_UPDATE_PASSWORD.equals(action)) {
                replyIntent.setAction(BROADCAST_ACTION_UPDATE_PASSWORD);
                // A Serializable of another type makes this cast throw a ClassCastException, which
                // the general catch reports as is_error.
                UpdatePasswordRequest request = (UpdatePasswordRequest) intent.getSerializableExtra(EXTRA_UPDATE_PASSWORD_REQUEST);
                ResponseEntity<String> responseEntity = RestTemplateFactory.getAuthRestTemplate().exchange(
                        apiUrl + UPDATE_PASSWORD_URL, HttpMethod.PUT, new HttpEntity<UpdatePasswordRequest>(request, clientHeaders),
                        String.class);
                // The password endpoint's body is not parsed. A fresh response object carries only
                // the HTTP status, e.g. 200 or 204.
                UpdateUserDetailsResponse response = new UpdateUserDetailsResponse();
                response.setStatusCode(responseEntity.getStatusCode().value());
                replyIntent.putExtra(UPDATE_USER_DETAILS_RESPONSE_KEY, response);
            }
        } catch (IncentivioRestClientException e) {
            // This catch comes before the general one so that the server's code and message reach
            // the reply.
            Log.d(TAG, "HttpStatus : " + e.getHttpStatusCode() +
                    " incentivio code : " + e.getIncentivioCode());
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("incentivio_code", e.getIncentivioCode());
            replyIntent.putExtra("incentivio_message", e.getIncentivioMessage());
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" for the log.
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }

        // One reply is broadcast per handled intent, after success or a caught failure.
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
