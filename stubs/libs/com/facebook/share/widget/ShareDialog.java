package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog (facebook-share needs Facebook's servers): it can
 * show link content in either mode, and showing a link with a URL reports a successful share to
 * the registered callback at once; a link without one reports an error.
 */
public class ShareDialog {

    public enum Mode {
        NATIVE,
        WEB
    }

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content, Mode mode) {
        if (callback == null || activity.isFinishing()) {
            return;
        }
        if (content == null || content.getContentUrl() == null) {
            callback.onError(new FacebookException("Nothing to share"));
        } else {
            callback.onSuccess(new Sharer.Result());
        }
    }
}
