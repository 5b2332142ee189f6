// Stand-in for the Google Places SDK's autocomplete screen. It shows an EditText (id
// android.R.id.input) and a "Search" Button (android.R.id.button1); the button looks the typed
// text up with android.location.Geocoder.getFromLocationName(text, 1) (on API 33+ its listener
// form, answered on the UI thread) and finishes with RESULT_OK and the place (name = the typed
// text, address = the Address's line 0, id made from the coordinates, lat, lng; only the fields
// that the IntentBuilder asked for), or with RESULT_ERROR and a status message when nothing is
// found or the lookup fails. Back gives RESULT_CANCELED.
// Must be declared in the app's AndroidManifest.xml.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    static final int STATUS_ERROR = 13;
    static final String EXTRA_FIELDS = "places.fields";
    static final String EXTRA_ID = "places.id";
    static final String EXTRA_NAME = "places.name";
    static final String EXTRA_ADDRESS = "places.address";
    static final String EXTRA_LAT = "places.lat";
    static final String EXTRA_LNG = "places.lng";
    static final String EXTRA_STATUS_MESSAGE = "places.status_message";

    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        query = new EditText(this);
        query.setId(android.R.id.input);
        query.setHint("Search a place");
        query.setSingleLine(true);
        query.setInputType(InputType.TYPE_CLASS_TEXT);
        root.addView(query, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button search = new Button(this);
        search.setId(android.R.id.button1);
        search.setText("Search");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private void search() {
        final String text = query.getText().toString().trim();
        if (text.isEmpty()) {
            query.setError("Type a place");
            return;
        }
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Same lookup through the listener form (the one-shot form is deprecated on API 33+).
            geocoder.getFromLocationName(text, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> addresses) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            answer(text, addresses);
                        }
                    });
                }

                @Override
                public void onError(final String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fail("Place search failed: " + errorMessage);
                        }
                    });
                }
            });
        } else {
            try {
                answer(text, geocoder.getFromLocationName(text, 1));
            } catch (IOException | IllegalArgumentException e) {
                fail("Place search failed: " + e.getMessage());
            }
        }
    }

    private void answer(String text, List<Address> found) {
        if (isFinishing()) {
            return;
        }
        if (found == null || found.isEmpty() || !found.get(0).hasLatitude() || !found.get(0).hasLongitude()) {
            fail("No place found for \"" + text + "\"");
            return;
        }
        Address address = found.get(0);
        List<String> fields = getIntent().getStringArrayListExtra(EXTRA_FIELDS);
        Intent data = new Intent();
        if (wanted(fields, "ID")) {
            // Unlike a Places SDK place ID, this id is built from the coordinates, e.g. 48.85837,
            // 2.294481 gives "geo:48.858370,2.294481".
            data.putExtra(EXTRA_ID, String.format(Locale.US, "geo:%.6f,%.6f",
                    address.getLatitude(), address.getLongitude()));
        }
        if (wanted(fields, "NAME")) {
            // The name is the typed text, not the found place's own name as the Places SDK returns
            // it.
            data.putExtra(EXTRA_NAME, text);
        }
        if (wanted(fields, "ADDRESS")) {
            String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            data.putExtra(EXTRA_ADDRESS, line != null ? line : "");
        }
        if (wanted(fields, "LAT_LNG")) {
            data.putExtra(EXTRA_LAT, address.getLatitude());
            data.putExtra(EXTRA_LNG, address.getLongitude());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private static boolean wanted(List<String> fields, String field) {
        return fields == null || fields.contains(field);
    }

    private void fail(String message) {
        if (isFinishing()) {
            return;
        }
        setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_STATUS_MESSAGE, message));
        finish();
    }
}
