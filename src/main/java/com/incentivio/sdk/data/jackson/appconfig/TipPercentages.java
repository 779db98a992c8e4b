/*
 * Holds the tip percentage choices for pickup and delivery orders, each an Option wrapping an
 * Integer array read from app-config JSON.
 */
package com.incentivio.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The app config's tip percentages, by order type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TipPercentages implements Serializable {

    private Option pickup;
    private Option delivery;

    public Option getPickup() {
        return pickup;
    }

    public Option getDelivery() {
        return delivery;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Option implements Serializable {

        /**
         * Boxed Integer array, so entries can be null; the array itself is null when the JSON
         * omits it.
         */
        private Integer[] values;

        public Integer[] getValues() {
            return values;
        }
    }
}
