package com.incentivio.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The app config's client settings that the screens read (scan to pay).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientConfig implements Serializable {

    private ScanToPay scanToPay;

    public ScanToPay getScanToPay() {
        return scanToPay;
    }

    public void setScanToPay(ScanToPay scanToPay) {
        this.scanToPay = scanToPay;
    }

    /** Scan to pay: paying in store by showing a gift card's code instead of the card screens. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ScanToPay implements Serializable {

        private Boolean enabled;

        public Boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }
    }
}
