package com.ce.android.base.app.util.cache;

/**
 * Keeps the time from which cached images count as fresh; a screen resets it when it is created,
 * so images shown from then on are fetched anew once.
 */
public class ImageRefreshTimeManager {

    private static final ImageRefreshTimeManager INSTANCE = new ImageRefreshTimeManager();

    private long refreshTime = System.currentTimeMillis();

    public static ImageRefreshTimeManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        refreshTime = System.currentTimeMillis();
    }

    public long getRefreshTime() {
        return refreshTime;
    }
}
