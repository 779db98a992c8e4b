package com.google.android.libraries.places.api.model;

/**
 * Stand-in for Google Places' TypeFilter (com.google.android.libraries.places:places): the kinds of
 * place an autocomplete answers with, as the app names them.
 */
public enum TypeFilter {
    ADDRESS
}
