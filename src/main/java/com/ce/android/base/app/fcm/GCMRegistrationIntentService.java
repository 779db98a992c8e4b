/*
 * Runs as queued background work. It reads the current push token and posts it, with the device
 * type and a unique device id, to the SDK's devices endpoint through the authenticated REST
 * template. It records the result locally only after the post returns. Any exception ends the work
 * with a debug log and nothing stored.
 */
package com.ce.android.base.app.fcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.ce.android.base.app.util.CommonUtils;
import com.ce.sdk.util.RestTemplateFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.incentivio.sdk.configs.SDKContext;

/**
 * Registers the device's push token with the backend for the signed-in user, keeps the token and
 * the registration's id in "DeviceIdStore" (deviceId, deviceUniqueId; AppEnvActivity unregisters
 * with them) and marks the device registered ("gcmRegisteredWithServer").
 */
public class GCMRegistrationIntentService extends JobIntentService {

    private static final String TAG = "GCMRegistration";

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            SDKContext sdkContext = SDKContext.getContextInstance();
            // The unique device id falls back to the token when CommonUtils returns none; the
            // endpoint is the SDK context's base URL followed by its API name.
            JsonNode registration = RestTemplateFactory.getAuthRestTemplate().postForObject(
                    sdkContext.getBaseUrl() + sdkContext.getBaseApiName() + "/devices",
                    new ObjectMapper().createObjectNode().put("deviceId", token).put("deviceType", "ANDROID")
                            .put("deviceUniqueId", CommonUtils.getUniqueDeviceID(this) != null ? CommonUtils.getUniqueDeviceID(this) : token), JsonNode.class);
            SharedPreferences deviceIdStore = getSharedPreferences("DeviceIdStore", Context.MODE_PRIVATE);
            deviceIdStore.edit().putString("deviceId", token)
                    .putString("deviceUniqueId", registration.path("deviceUniqueId").asText()).apply();
            CommonUtils.saveBooleanPreference(this, "gcmRegisteredWithServer", true);
        } catch (Exception e) {
            // String.valueOf keeps a null message from reaching Log.d; the registered flag is then
            // left as it was.
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
    }
}
