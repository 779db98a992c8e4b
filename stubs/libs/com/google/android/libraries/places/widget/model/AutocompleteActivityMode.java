package com.google.android.libraries.places.widget.model;

/**
 * Stand-in for Google Places' AutocompleteActivityMode (com.google.android.libraries.places:places):
 * how the autocomplete screen is shown, as the app names it.
 */
public enum AutocompleteActivityMode {
    FULLSCREEN
}
