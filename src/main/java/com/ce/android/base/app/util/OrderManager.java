package com.ce.android.base.app.util;

/**
 * The app's current order. Minimal: only what the card screens call (the full class is written
 * with the order screens).
 */
public class OrderManager {

    private static OrderManager orderManagerInstance;

    private Object defaultGiftCard;

    public static synchronized OrderManager getOrderManagerInstance() {
        if (orderManagerInstance == null) {
            orderManagerInstance = new OrderManager();
        }
        return orderManagerInstance;
    }

    public void setDefaultGiftCard(Object defaultGiftCard) {
        this.defaultGiftCard = defaultGiftCard;
    }
}
