/*
 * Static getters over the app config held by the application object. Each call fetches that config
 * afresh through config(), so a getter answers from whatever config is loaded at that moment. When
 * none is loaded, a new, empty AppConfigResponse is read instead, so callers get its initial
 * values rather than a NullPointerException.
 */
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

    /**
     * Every getter below goes through here, so none of them sees a null config.
     */
    private static AppConfigResponse config() {
        AppConfigResponse config = IncentivioAplication.getIncentivioAplicationInstance().getAppConfigs();
        return config != null ? config : new AppConfigResponse();
    }

    public static Recaptcha getRecaptcha() {
        return config().getRecaptcha();
    }

    public static boolean isHideCustomization() {
        return config().isHideCustomization();
    }

    public static boolean isGuestCheckoutEnabled() {
        return config().isGuestCheckoutEnabled();
    }

    /** The amounts a gift card purchase or reload offers, e.g. "$25". */
    public static List<String> getGiftCardValues() {
        // A missing gift-card section or a missing values list both yield a new, empty list, so
        // callers can iterate without null checks.
        return config().getGiftCard() != null && config().getGiftCard().getValues() != null
                ? config().getGiftCard().getValues() : new ArrayList<>();
    }

    /** The store list's address search; MAP_BOX when the config names none. */
    public static IBrandProperties.PlaceClientType getPlaceClientType() {
        // The config carries the search provider as free text, compared with the enum names below.
        String type = config().getPlaceClientType();
        if (type != null) {
            for (IBrandProperties.PlaceClientType t : IBrandProperties.PlaceClientType.values()) {
                // Names are matched ignoring case, so "map_box" picks MAP_BOX. A null or unknown
                // name falls through to the default below.
                if (t.name().equalsIgnoreCase(type)) return t;
            }
        }
        return IBrandProperties.PlaceClientType.MAP_BOX;
    }

    public static boolean isTipDisplay() {
        return config().isTipDisplay();
    }

    public static boolean hideQtyPicker() {
        return config().isHideQtyPicker();
    }

    public static boolean showItemInstructions() {
        return config().isItemInstructions();
    }

    public static int customizationChars() {
        // The config's number is passed on as it is; no minimum or maximum is applied here.
        return config().getCustomizationChars();
    }

    public static boolean isDeliveryInstructions() {
        return config().isDeliveryInstructions();
    }

    public static boolean showOrderNote() {
        return config().isOrderNote();
    }

    public static boolean isRecommendationEnabledForThisClient() {
        return config().isRecommendationEnabled();
    }
}
