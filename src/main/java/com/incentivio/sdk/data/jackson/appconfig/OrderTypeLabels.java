/*
 * Holds the display labels for the catering, pickup and delivery order types, each map keyed by
 * language code and read from JSON with unknown properties skipped.
 */
package com.incentivio.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Map;

/**
 * The app config's labels of the order types, by language code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderTypeLabels implements Serializable {

    /**
     * An order type missing from the JSON leaves its map null, and each getter returns the map
     * itself rather than a copy.
     */
    private Map<String, String> catering;
    private Map<String, String> pickup;
    private Map<String, String> delivery;

    public Map<String, String> getCatering() {
        return catering;
    }

    public Map<String, String> getPickup() {
        return pickup;
    }

    public Map<String, String> getDelivery() {
        return delivery;
    }
}
