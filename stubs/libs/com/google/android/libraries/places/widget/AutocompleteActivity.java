package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Stand-in for Google Places' AutocompleteActivity (com.google.android.libraries.places:places),
 * whose suggestions need its maker's servers: one field, prefilled with the initial query. Its
 * search action answers the address the user typed (with its position when typed as
 * "latitude,longitude"), or RESULT_ERROR for an empty one.
 */
public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = RESULT_FIRST_USER + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText query = new EditText(this);
        query.setId(android.R.id.input);
        query.setSingleLine();
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.setText(getIntent().getStringExtra(Autocomplete.QUERY));
        query.setOnEditorActionListener((view, actionId, event) -> {
            String typed = query.getText().toString().trim();
            if (typed.isEmpty()) {
                setResult(RESULT_ERROR);
            } else {
                Intent place = new Intent().putExtra(Autocomplete.ADDRESS, typed);
                String[] position = typed.split(",");
                if (position.length == 2 && position[0].trim().matches("-?[0-9.]+") && position[1].trim().matches("-?[0-9.]+")) {
                    place.putExtra(Autocomplete.LATITUDE, Double.parseDouble(position[0].trim()))
                            .putExtra(Autocomplete.LONGITUDE, Double.parseDouble(position[1].trim()));
                }
                setResult(RESULT_OK, place);
            }
            finish();
            return true;
        });
        setContentView(query);
    }
}
