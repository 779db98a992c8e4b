package com.ce.android.base.app.util.payment.moneris;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Moneris' answer: the data key (token) of the card, with its response code; or its refusal's message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MonerisToken {

    private String dataKey;
    private String responseCode;
    private String message;

    public String getDataKey() {
        return dataKey;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }
}
