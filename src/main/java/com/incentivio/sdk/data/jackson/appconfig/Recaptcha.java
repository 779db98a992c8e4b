/*
 * Carries the reCAPTCHA switch and site key, plus an EnableFor object with one flag per guarded
 * action: payment and adding a gift card. Jackson reads it from app-config JSON and skips unknown
 * properties, and the setters let callers build or change it.
 */
package com.incentivio.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The app config's reCAPTCHA settings: whether it is on, its site key, and the actions it guards.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Recaptcha implements Serializable {

    private boolean isActive;
    private String keyId;
    private EnableFor enableFor;

    /**
     * Named getIsActive rather than isActive so the derived bean property is "isActive", matching
     * the setter; renaming either changes the JSON key it maps to.
     */
    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public EnableFor getEnableFor() {
        return enableFor;
    }

    public void setEnableFor(EnableFor enableFor) {
        this.enableFor = enableFor;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EnableFor implements Serializable {

        /**
         * Both flags are primitives, so an action missing from the JSON reads as false.
         */
        private boolean payment;
        private boolean addGiftCard;

        public boolean isPayment() {
            return payment;
        }

        public void setPayment(boolean payment) {
            this.payment = payment;
        }

        public boolean isAddGiftCard() {
            return addGiftCard;
        }

        public void setAddGiftCard(boolean addGiftCard) {
            this.addGiftCard = addGiftCard;
        }
    }
}
