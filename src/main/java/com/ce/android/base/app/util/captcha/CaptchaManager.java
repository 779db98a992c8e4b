package com.ce.android.base.app.util.captcha;

import android.content.Context;

import com.google.android.gms.recaptcha.Recaptcha;
import com.google.android.gms.recaptcha.RecaptchaHandle;

/**
 * reCAPTCHA for the screens that the app config guards with it: a handle for the config's site
 * key, then a token for each guarded request, which the backend checks.
 */
public class CaptchaManager {

    public interface CaptchaHandleListener {
        void onCaptchaHandle(RecaptchaHandle handle);
    }

    public interface CaptchaTokenListener {
        void onCaptchaToken(String token);
    }

    public static void initCaptcha(Context context, String keyId, CaptchaHandleListener listener) {
        listener.onCaptchaHandle(Recaptcha.getClient(context).init(keyId));
    }

    public static void getCaptchaToken(Context context, RecaptchaHandle handle, CaptchaTokenListener listener) {
        listener.onCaptchaToken(Recaptcha.getClient(context).execute(handle));
    }

    public static void closeCaptcha(Context context, RecaptchaHandle handle) {
        Recaptcha.getClient(context).close(handle);
    }
}
