package com.ce.android.base.app.fragment;

/**
 * The store list the host shows for its stores tab and for an address search: the list of
 * StoresTabFragment around the position it is given. Its map would need Google's servers and is
 * not drawn here.
 */
public class LocationsAndMapFragment extends StoresTabFragment {
}
