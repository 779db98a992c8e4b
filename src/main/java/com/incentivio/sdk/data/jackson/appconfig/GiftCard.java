package com.incentivio.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The app config's gift card settings: where purchases are charged (default location and
 * merchant), the amounts offered and allowed, the texts, and the features the screens show.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftCard implements Serializable {

    private String defaultLocation;
    private String defaultMerchant;
    private double minAmount;
    private double maxAmount;
    private List<String> giftCardValues;
    private List<String> giftCardTitle;
    private List<String> giftCardHeader;
    private List<String> cardDetails;
    private boolean addGiftCardToWallet;
    private boolean purchaseNewGiftCard;
    private boolean reloadGiftCard;
    private boolean sendByEmailIsActive;
    private boolean hideQrCode;
    private boolean securityCodeEnabled;

    public String getDefaultLocation() {
        return defaultLocation;
    }

    public void setDefaultLocation(String defaultLocation) {
        this.defaultLocation = defaultLocation;
    }

    public String getDefaultMerchant() {
        return defaultMerchant;
    }

    public void setDefaultMerchant(String defaultMerchant) {
        this.defaultMerchant = defaultMerchant;
    }

    public double getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
    }

    public double getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public List<String> getGiftCardValues() {
        return giftCardValues;
    }

    public void setGiftCardValues(List<String> giftCardValues) {
        this.giftCardValues = giftCardValues;
    }

    public List<String> getGiftCardTitle() {
        return giftCardTitle;
    }

    public void setGiftCardTitle(List<String> giftCardTitle) {
        this.giftCardTitle = giftCardTitle;
    }

    public List<String> getGiftCardHeader() {
        return giftCardHeader;
    }

    public void setGiftCardHeader(List<String> giftCardHeader) {
        this.giftCardHeader = giftCardHeader;
    }

    public List<String> getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(List<String> cardDetails) {
        this.cardDetails = cardDetails;
    }

    public boolean isAddGiftCardToWallet() {
        return addGiftCardToWallet;
    }

    public void setAddGiftCardToWallet(boolean addGiftCardToWallet) {
        this.addGiftCardToWallet = addGiftCardToWallet;
    }

    public boolean isPurchaseNewGiftCard() {
        return purchaseNewGiftCard;
    }

    public void setPurchaseNewGiftCard(boolean purchaseNewGiftCard) {
        this.purchaseNewGiftCard = purchaseNewGiftCard;
    }

    public boolean isReloadGiftCard() {
        return reloadGiftCard;
    }

    public void setReloadGiftCard(boolean reloadGiftCard) {
        this.reloadGiftCard = reloadGiftCard;
    }

    public boolean isSendByEmailIsActive() {
        return sendByEmailIsActive;
    }

    public void setSendByEmailIsActive(boolean sendByEmailIsActive) {
        this.sendByEmailIsActive = sendByEmailIsActive;
    }

    public boolean isHideQrCode() {
        return hideQrCode;
    }

    public void setHideQrCode(boolean hideQrCode) {
        this.hideQrCode = hideQrCode;
    }

    public boolean isSecurityCodeEnabled() {
        return securityCodeEnabled;
    }

    public void setSecurityCodeEnabled(boolean securityCodeEnabled) {
        this.securityCodeEnabled = securityCodeEnabled;
    }
}
