package com.incentivio.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The client's app config, as the backend answers it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppConfigResponse implements Serializable {

    private Recaptcha recaptcha;
    private boolean hideCustomization;
    private GiftCard giftCard;
    private ClientConfig clientConfig;
    private List<String> languagesSupported;
    private String loyaltyCardCodeType;
    private boolean guestCheckoutEnabled;
    private boolean catering;
    private OrderTypeLabels orderTypeLabels;
    private String placeClientType;

    public Recaptcha getRecaptcha() {
        return recaptcha;
    }

    public void setRecaptcha(Recaptcha recaptcha) {
        this.recaptcha = recaptcha;
    }

    public boolean isHideCustomization() {
        return hideCustomization;
    }

    public void setHideCustomization(boolean hideCustomization) {
        this.hideCustomization = hideCustomization;
    }

    public GiftCard getGiftCard() {
        return giftCard;
    }

    public void setGiftCard(GiftCard giftCard) {
        this.giftCard = giftCard;
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public void setClientConfig(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
    }

    public List<String> getLanguagesSupported() {
        return languagesSupported;
    }

    public void setLanguagesSupported(List<String> languagesSupported) {
        this.languagesSupported = languagesSupported;
    }

    public String getLoyaltyCardCodeType() {
        return loyaltyCardCodeType;
    }

    public void setLoyaltyCardCodeType(String loyaltyCardCodeType) {
        this.loyaltyCardCodeType = loyaltyCardCodeType;
    }

    public boolean isGuestCheckoutEnabled() {
        return guestCheckoutEnabled;
    }

    public void setGuestCheckoutEnabled(boolean guestCheckoutEnabled) {
        this.guestCheckoutEnabled = guestCheckoutEnabled;
    }

    public boolean isCatering() {
        return catering;
    }

    public OrderTypeLabels getOrderTypeLabels() {
        return orderTypeLabels;
    }

    /** GOOGLE_GEO_CODE or MAP_BOX: the store list's address search. */
    public String getPlaceClientType() {
        return placeClientType;
    }

    public void setPlaceClientType(String placeClientType) {
        this.placeClientType = placeClientType;
    }
}
