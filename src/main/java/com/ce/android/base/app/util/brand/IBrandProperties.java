package com.ce.android.base.app.util.brand;

/**
 * The brand's settings, as the app's screens read them.
 */
public interface IBrandProperties {
}
