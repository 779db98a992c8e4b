/*
 * Uploads the image behind a content URI as the signed-in user's profile image. It reads every
 * byte through the content resolver and base64-encodes them into a {"image": ...} JSON body. It
 * posts that body with the authenticated template and broadcasts the answer's "imageUrl" text
 * under IMAGE_URL_KEY. Reading and posting share one catch, so any failure becomes is_error with
 * the exception text.
 */
package com.ce.sdk.core.services.user;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.incentivio.sdk.configs.SDKContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * An {@link IntentService} subclass that uploads the image at the given URI (base64 in JSON) as the
 * signed-in user's profile image and broadcasts the URL the backend serves it at, or is_error.
 */
public class ProfileImageUploadIntentService extends IntentService {

    private static final String TAG = "ProfileImageUploadIntentService";

    public static final String BROADCAST_ACTION_IMAGE_UPLOAD = "com.ce.sdk.core.services.user.broadcast_profile_image_upload";
    public static final String EXTRA_IMAGE_URI = "profile_image_uri";
    public static final String IMAGE_URL_KEY = "profile_image_url";
    public static final String PROFILE_IMAGE_URL = "/users/me/profileimage";

    public ProfileImageUploadIntentService() {
        super("ProfileImageUploadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent replyIntent = new Intent(BROADCAST_ACTION_IMAGE_UPLOAD);
        String apiUrl = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName();
        HttpHeaders headers = new HttpHeaders();
        // The JSON content type is set explicitly so the map body is sent as JSON.
        headers.setContentType(MediaType.APPLICATION_JSON);
        // try-with-resources closes the stream after success or failure. A missing URI extra, or a
        // URI that cannot be opened, ends in the catch.
        try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(EXTRA_IMAGE_URI))) {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            // The image is copied in 8192-byte chunks and held whole in memory. Base64 then grows
            // it by a third, e.g. 300,000 bytes become 400,000 characters.
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                image.write(buffer, 0, n);
            }
            // NO_WRAP keeps the base64 text on one line, with no line breaks inside the JSON
            // string.
            Map<String, String> body = Collections.singletonMap("image", Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP));
            JsonNode answer = RestTemplateFactory.getAuthRestTemplate().postForObject(apiUrl + PROFILE_IMAGE_URL,
                    new HttpEntity<Map<String, String>>(body, headers), JsonNode.class);
            // path returns a missing node rather than null when "imageUrl" is absent, and asText
            // on it gives an empty string, so that case is not treated as an error.
            replyIntent.putExtra(IMAGE_URL_KEY, answer.path("imageUrl").asText());
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
            replyIntent.putExtra("is_error", true);
            replyIntent.putExtra("exception", e.getMessage());
        }
        // The reply is broadcast whether the upload succeeded or failed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(replyIntent);
    }
}
