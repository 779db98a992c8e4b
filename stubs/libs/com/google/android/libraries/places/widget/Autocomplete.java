package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

/**
 * Stand-in for Google Places' Autocomplete (com.google.android.libraries.places:places), whose
 * service needs its maker's servers: the intent that opens the stand-in AutocompleteActivity, and
 * the place it hands back.
 */
public final class Autocomplete {

    static final String QUERY = "places_query";
    static final String ADDRESS = "places_address";
    static final String LATITUDE = "places_latitude";
    static final String LONGITUDE = "places_longitude";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent data) {
        return new Place(data.getStringExtra(ADDRESS), data.hasExtra(LATITUDE)
                ? new LatLng(data.getDoubleExtra(LATITUDE, 0), data.getDoubleExtra(LONGITUDE, 0)) : null);
    }

    public static class IntentBuilder {

        private String initialQuery;

        /**
         * Mode and fields are ignored here, as is the type filter below, while the Places library
         * uses them to shape its screen and the place returned.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public IntentBuilder setInitialQuery(String query) {
            initialQuery = query;
            return this;
        }

        public IntentBuilder setTypeFilter(TypeFilter typeFilter) {
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class).putExtra(QUERY, initialQuery);
        }
    }
}
