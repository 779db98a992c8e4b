package com.stripe.android;

import com.stripe.android.model.SetupIntent;

/** Stand-in (stubs/libs) of Stripe's SetupIntent outcome; see Stripe. */
public class SetupIntentResult {

    private final SetupIntent intent;

    public SetupIntentResult(SetupIntent intent) {
        this.intent = intent;
    }

    public SetupIntent getIntent() {
        return intent;
    }
}
