package com.ce.android.base.app;

import android.app.Application;

import com.ce.android.base.app.util.brand.BrandProperties;
import com.ce.android.base.app.util.brand.IBrandProperties;

/**
 * The application class the manifest names: the brand, the session and the app's shared state.
 */
public class IncentivioAplication extends Application {

    private static IncentivioAplication incentivioAplicationInstance;

    private IBrandProperties brand;

    public static IncentivioAplication getIncentivioAplicationInstance() {
        return incentivioAplicationInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        incentivioAplicationInstance = this;
        brand = new BrandProperties(this);
    }

    public IBrandProperties getBrand() {
        return brand;
    }
}
