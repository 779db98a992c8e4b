package com.incentivio.sdk.data.jackson.stores;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The client's stores, nearest first when a position was given.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreListResponse implements Serializable {

    private List<Store> stores;

    public List<Store> getStores() {
        return stores;
    }
}
