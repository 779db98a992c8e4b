package com.ce.android.base.app.util.payment.moneris;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Moneris' answer: the data key (token) of the card, with its response code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MonerisToken {

    private String dataKey;
    private String responseCode;

    public String getDataKey() {
        return dataKey;
    }

    public String getResponseCode() {
        return responseCode;
    }
}
