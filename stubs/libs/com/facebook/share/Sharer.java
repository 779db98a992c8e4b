package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer (facebook-share needs Facebook's servers): what a share
 * gives back on success.
 */
public interface Sharer {

    class Result {
    }
}
