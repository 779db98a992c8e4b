/*
 * A plain Jackson bean: each JSON property fills the field of the same name through its setter,
 * and unknown properties are ignored. A property missing from the JSON leaves the Java default, so
 * absent booleans read false, the amounts read 0.0, and the string and list fields stay null.
 */
package com.incentivio.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The app config's gift card settings: whether gift cards are on and how they may be used, the
 * amounts offered for a purchase or reload and their range, and where a purchase is charged.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftCard implements Serializable {

    /**
     * The accessor names isIsActive and setIsActive give the bean property name isActive, which
     * matches a JSON key of isActive.
     */
    private boolean isActive;
    private boolean purchaseWithGiftCard;
    private boolean guestAddGiftCardEnabled;
    /**
     * A list of strings, null when absent.
     */
    private List<String> giftCardTitle;
    /**
     * Offered amounts come as strings, unlike minAmount and maxAmount, so a caller comparing them
     * has to parse them first.
     */
    private List<String> values;
    /**
     * 0.0 when absent from the JSON, which cannot be told apart from a real minimum of zero.
     */
    private double minAmount;
    /**
     * Likewise 0.0 when absent, so a missing range reads as 0.0 to 0.0.
     */
    private double maxAmount;
    private String defaultLocation;
    private String defaultMerchant;
    /**
     * Null when absent, like the other list fields.
     */
    private List<String> giftCardHeader;
    private List<String> cardDetails;
    /**
     * From here on, every flag reads false when the JSON leaves it out, so a missing setting means
     * off.
     */
    private boolean addGiftCardToWallet;
    private boolean purchaseNewGiftCard;
    private boolean reloadGiftCard;
    private boolean sendByEmailIsActive;
    private boolean hideQrCode;
    private boolean securityCodeEnabled;

    public boolean isIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isPurchaseWithGiftCard() {
        return purchaseWithGiftCard;
    }

    public void setPurchaseWithGiftCard(boolean purchaseWithGiftCard) {
        this.purchaseWithGiftCard = purchaseWithGiftCard;
    }

    public boolean isGuestAddGiftCardEnabled() {
        return guestAddGiftCardEnabled;
    }

    public void setGuestAddGiftCardEnabled(boolean guestAddGiftCardEnabled) {
        this.guestAddGiftCardEnabled = guestAddGiftCardEnabled;
    }

    public List<String> getGiftCardTitle() {
        return giftCardTitle;
    }

    public void setGiftCardTitle(List<String> giftCardTitle) {
        this.giftCardTitle = giftCardTitle;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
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
