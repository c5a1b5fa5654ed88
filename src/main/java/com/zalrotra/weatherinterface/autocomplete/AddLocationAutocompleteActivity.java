/*
 * Adds live place lookup to the location entry screen. The parent's onCreate builds the name field
 * first. A watcher on that field then calls the parent's search each time the text changes.
 */
package com.zalrotra.weatherinterface.autocomplete;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.zalrotra.weatherinterface.AddLocationActivity;

/**
 * Location entry with place suggestions; same contract as AddLocationActivity (result 200): the
 * matches are looked up while the user types (from three letters on).
 */
public class AddLocationAutocompleteActivity extends AddLocationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is counted after trimming. For example, " Pa " trims to two letters
                // and starts no search, while "Par" does; search still gets the untrimmed text.
                if (s.toString().trim().length() >= 3) {
                    search(s.toString());
                }
            }
        });
    }
}
