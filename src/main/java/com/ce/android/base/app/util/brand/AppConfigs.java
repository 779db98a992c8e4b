package com.ce.android.base.app.util.brand;

import com.ce.android.base.app.IncentivioAplication;
import com.incentivio.sdk.data.jackson.appconfig.AppConfigResponse;
import com.incentivio.sdk.data.jackson.appconfig.Recaptcha;

import java.util.ArrayList;
import java.util.List;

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

    public static boolean isGuestCheckoutEnabled() {
        return config().isGuestCheckoutEnabled();
    }

    /** The amounts a gift card purchase or reload offers, e.g. "$25". */
    public static List<String> getGiftCardValues() {
        return config().getGiftCard() != null && config().getGiftCard().getValues() != null
                ? config().getGiftCard().getValues() : new ArrayList<>();
    }
}
