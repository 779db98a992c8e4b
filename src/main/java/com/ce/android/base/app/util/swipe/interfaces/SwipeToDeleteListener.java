package com.ce.android.base.app.util.swipe.interfaces;

/**
 * Told when the delete action that a swiped row shows is clicked, with the row's position.
 */
public interface SwipeToDeleteListener {

    void onSwipeToDeleteItemClicked(Object view, int clickedItemPosition);
}
