package com.google.android.gms.recaptcha;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/**
 * Stand-in (stubs/libs) for Google's reCAPTCHA client, which needs its maker's servers: it answers
 * at once, and its token is "rc_" and base64url of "siteKey:nonce", which the backend stand-in
 * checks against the site key of the app config.
 */
public final class Recaptcha {

    private Recaptcha() {
    }

    public static Recaptcha getClient(Context context) {
        return new Recaptcha();
    }

    public RecaptchaHandle init(String siteKey) {
        return new RecaptchaHandle(siteKey);
    }

    public String execute(RecaptchaHandle handle) {
        return "rc_" + Base64.getUrlEncoder().encodeToString((handle.getSiteKey() + ":" + UUID.randomUUID())
                .getBytes(StandardCharsets.UTF_8));
    }

    public boolean close(RecaptchaHandle handle) {
        return true;
    }
}
