package com.incentivio.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The client's app config, as the backend answers it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppConfigResponse implements Serializable {

    private Recaptcha recaptcha;
    private boolean catering;
    private OrderTypeLabels orderTypeLabels;
    private String placeClientType;

    public Recaptcha getRecaptcha() {
        return recaptcha;
    }

    public void setRecaptcha(Recaptcha recaptcha) {
        this.recaptcha = recaptcha;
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
