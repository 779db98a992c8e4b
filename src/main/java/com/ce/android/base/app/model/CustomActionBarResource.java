/*
 * Holds three image resource ids for the left, right and centre images of the custom action bar.
 * They are fixed at construction and read back through getters, so the object can't change once
 * made.
 */
package com.ce.android.base.app.model;

/**
 * The images of the custom action bar: left and right buttons and the centre logo.
 */
public class CustomActionBarResource {

    private final int actionLeftImageResource;
    private final int actionRightImageResource;
    private final int actionCenterImageResource;

    /**
     * The arguments run left, right, centre; passing them in another order swaps the images.
     */
    public CustomActionBarResource(int actionLeftImageResource, int actionRightImageResource, int actionCenterImageResource) {
        this.actionLeftImageResource = actionLeftImageResource;
        this.actionRightImageResource = actionRightImageResource;
        this.actionCenterImageResource = actionCenterImageResource;
    }

    public int getActionLeftImageResource() {
        return actionLeftImageResource;
    }

    public int getActionRightImageResource() {
        return actionRightImageResource;
    }

    public int getActionCenterImageResource() {
        return actionCenterImageResource;
    }
}
