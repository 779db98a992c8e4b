/*
 * Watches one EditText and clears its error after each change to the text; the other two callbacks
 * do nothing. Subclasses such as the date watcher call this first, then reformat the text.
 */
package com.ce.android.base.app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Clears the field's error once the user types into it again.
 */
public class TextWatcherDefault implements TextWatcher {

    protected final EditText editText;

    public TextWatcherDefault(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Passing null takes away both the error icon and its message.
        editText.setError(null);
    }
}
