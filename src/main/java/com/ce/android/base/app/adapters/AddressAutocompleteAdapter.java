/*
 * Offers address suggestions for a search box by geocoding the typed text with Mapbox. Android's
 * Filter runs performFiltering on a worker thread with the current text; the brand supplies the
 * endpoint and access token. publishResults then runs on the UI thread and swaps the found
 * features into the adapter's own list. getCount, getItem and getView all read that list, so it is
 * the only data the dropdown shows.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Address suggestions of the store list's search bar (MAP_BOX): what the user types, geocoded by
 * Mapbox at the brand's geocoding endpoint, one row per address found.
 */
public class AddressAutocompleteAdapter extends ArrayAdapter<CarmenFeature> {

    /**
     * The rows being shown. It is filled only by publishResults and starts empty, so the dropdown
     * has nothing before the first search returns.
     */
    private final List<CarmenFeature> features = new ArrayList<>();

    public AddressAutocompleteAdapter(Context context) {
        // The stock one-line dropdown layout is a single TextView, which is why getView can cast
        // the row to TextView.
        super(context, android.R.layout.simple_dropdown_item_1line);
    }

    @Override
    public int getCount() {
        return features.size();
    }

    @Override
    public CarmenFeature getItem(int position) {
        return features.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The base view is reused for its layout and recycling only; its text is replaced with the
        // feature's place name.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).placeName());
        return row;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The geocoder refuses an empty query: nothing is asked for one.
                if (constraint == null || constraint.toString().trim().isEmpty()) {
                    return results;
                }
                IBrandProperties brand = IncentivioAplication.getIncentivioAplicationInstance().getBrand();
                try {
                    // The request runs synchronously, which fits here because performFiltering is
                    // off the main thread. Autocomplete lets a partial word such as "Main St"
                    // match addresses that begin with it.
                    Response<GeocodingResponse> response = MapboxGeocoding.builder()
                            .baseUrl(brand.getMapBoxGeocodingBaseUrl())
                            .accessToken(brand.getMapBoxAccessToken())
                            .query(constraint.toString())
                            .autocomplete(true)
                            .build().executeCall();
                    // With no body, values stays null and count 0, so publishing clears the shown
                    // suggestions.
                    if (response.body() != null) {
                        results.values = response.body().features();
                        results.count = response.body().features().size();
                    }
                } catch (Exception e) {
                    // Any failure, network errors included, leaves the results empty, so the
                    // dropdown is cleared instead of keeping stale rows.
                    e.printStackTrace();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing first means an empty or failed search shows no rows at all rather than
                // the previous ones.
                features.clear();
                if (results.values != null) {
                    features.addAll((List<CarmenFeature>) results.values);
                }
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This is the text an AutoCompleteTextView puts in the field when a suggestion is
                // picked: the full place name, not what was typed.
                return ((CarmenFeature) resultValue).placeName();
            }
        };
    }
}
