package com.ce.android.base.app.fragment;

/**
 * The member card tab (LOYALTY_MODE_CARD_ID, LOYALTY_MODE_CARD_ID_WITHOUT_EDIT): the user's card
 * number, which is their check-in code, as text and drawn for the counter to scan.
 */
public class LoyaltyCardFragment extends CheckInCodeFragment {
}
