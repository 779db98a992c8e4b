package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (facebook-share needs Facebook's servers): the
 * error a share reports.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
