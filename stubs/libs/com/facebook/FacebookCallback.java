package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback (facebook-share needs Facebook's servers): how
 * a share reports its outcome.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
