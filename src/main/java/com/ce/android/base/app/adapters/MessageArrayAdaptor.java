package com.ce.android.base.app.adapters;

import java.io.Serializable;

/**
 * Rows of offers and messages; so far the one item the offer detail screen is handed.
 */
public class MessageArrayAdaptor {

    /**
     * An offer as the offer detail screen shows it.
     */
    public static class AppContentArrayItem implements Serializable {
        public String distributedItemID;
        public String offerId;
        public String itemTitle;
        public String itemStatus;
        public String shortDescription;
        public String offerCode;
        public String codeFormat;
    }
}
