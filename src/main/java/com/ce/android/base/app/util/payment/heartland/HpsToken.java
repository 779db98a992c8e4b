/*
 * Jackson fills this from the token service's reply; both the outer and the nested type ignore
 * unknown fields, so extra gateway fields do not make parsing fail.
 */
package com.ce.android.base.app.util.payment.heartland;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Heartland's answer: the token of the card, or the gateway's error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HpsToken {

    /**
     * Maps the reply's snake_case key to the camelCase field.
     */
    @JsonProperty("token_value")
    private String tokenValue;
    private Error error;

    public String getTokenValue() {
        return tokenValue;
    }

    public Error getError() {
        return error;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Error {

        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
