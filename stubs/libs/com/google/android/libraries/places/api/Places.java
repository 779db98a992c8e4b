package com.google.android.libraries.places.api;

import android.content.Context;

/**
 * Stand-in for Google Places' entry point (com.google.android.libraries.places:places), whose
 * service needs its maker's servers: it keeps the key it is initialized with, as the app calls it.
 */
public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }
}
