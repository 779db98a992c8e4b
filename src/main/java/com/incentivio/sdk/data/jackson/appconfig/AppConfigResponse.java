package com.incentivio.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The client's app config, as the backend answers it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppConfigResponse implements Serializable {

    private Recaptcha recaptcha;
    private boolean hideCustomization;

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
}
