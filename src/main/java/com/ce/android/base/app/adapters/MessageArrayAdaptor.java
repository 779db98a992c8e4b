package com.ce.android.base.app.adapters;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Rows of offers and messages; so far the one item the offer detail screen is handed.
 */
public class MessageArrayAdaptor {

    /** Where an offer is redeemed: with a mobile order (INTEGRATED) or in the store (STANDALONE). */
    public enum PurchaseType {
        INTEGRATED, STANDALONE
    }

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
        public String longDescription;
        public String itemSmallImage;
        public String itemMediumImage;
        public Date itemRedemptionDate;
        /** STATIC or DYNAMIC: on its last day the offer counts down its hours. */
        public String redemptionEndDateType;
        public boolean universalOffer;
        public boolean isLoyaltyOffer;
        public List<PurchaseType> purchaseTypes;
    }
}
