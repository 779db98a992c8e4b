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
    private TipPercentages tipPercentages;
    private boolean tipDisplay;
    private boolean enterCode;
    private boolean hideQtyPicker;
    private boolean itemInstructions;
    private int customizationChars;
    private boolean deliveryInstructions;
    private boolean orderNote;
    private boolean recommendationEnabled;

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

    /** The tip percentages the cart offers, by order type. */
    public TipPercentages getTipPercentages() {
        return tipPercentages;
    }

    /** The cart offers tips. */
    public boolean isTipDisplay() {
        return tipDisplay;
    }

    /** The cart lets the user enter a promo code. */
    public boolean isEnterCode() {
        return enterCode;
    }

    /** The item detail hides its quantity picker. */
    public boolean isHideQtyPicker() {
        return hideQtyPicker;
    }

    /** The item detail takes special instructions, up to customizationChars characters (none: no limit). */
    public boolean isItemInstructions() {
        return itemInstructions;
    }

    public int getCustomizationChars() {
        return customizationChars;
    }

    /** The cart takes delivery instructions and an order note. */
    public boolean isDeliveryInstructions() {
        return deliveryInstructions;
    }

    public boolean isOrderNote() {
        return orderNote;
    }

    /** Checkout first offers the client's recommendations. */
    public boolean isRecommendationEnabled() {
        return recommendationEnabled;
    }
}
