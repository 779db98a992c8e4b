package com.ce.android.base.app.util;

import android.content.Context;

/**
 * Facebook app events (minimal: the call OrderAuthenticationActivity makes; the events themselves
 * are written in another piece of work).
 */
public class FacebookEventManager {

    private static final FacebookEventManager INSTANCE = new FacebookEventManager();

    public static FacebookEventManager getInstance() {
        return INSTANCE;
    }

    public void logCompleteRegistrationEvent(Context context, String registrationMethod) {
    }
}
