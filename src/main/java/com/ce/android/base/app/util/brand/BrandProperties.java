package com.ce.android.base.app.util.brand;

import android.content.Context;

/**
 * The brand's settings, read from the app's resources (res/values).
 */
public class BrandProperties implements IBrandProperties {

    private final Context context;

    public BrandProperties(Context context) {
        this.context = context;
    }
}
