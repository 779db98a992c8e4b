package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase messaging's instance id (com.google.firebase:firebase-messaging is served,
 * but its token comes from Google's servers): one token per process, which the app registers with
 * the backend stand-in.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
