package com.ce.android.base.app.util.brand;

import com.ce.android.base.app.IncentivioAplication;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.appconfig.Recaptcha;

/**
 * The app config that the application loaded at the start, as the screens read it.
 */
public class AppConfigs {

    private static AppConfigResponse config() {
        AppConfigResponse config = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
        return config != null ? config : new AppConfigResponse();
    }

    public static Recaptcha getRecaptcha() {
        return config().getRecaptcha();
    }

    /** The store list's address search; MAP_BOX when the config names none. */
    public static IBrandProperties.PlaceClientType getPlaceClientType() {
        String type = config().getPlaceClientType();
        return type == null ? IBrandProperties.PlaceClientType.MAP_BOX : IBrandProperties.PlaceClientType.valueOf(type);
    }
}
