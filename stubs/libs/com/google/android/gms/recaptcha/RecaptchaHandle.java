package com.google.android.gms.recaptcha;

/**
 * Stand-in (stubs/libs) for reCAPTCHA's handle of an initialised site key; reCAPTCHA needs its
 * maker's servers. See Recaptcha.
 */
public class RecaptchaHandle {

    private final String siteKey;

    RecaptchaHandle(String siteKey) {
        this.siteKey = siteKey;
    }

    public String getSiteKey() {
        return siteKey;
    }
}
