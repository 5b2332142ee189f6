// Stand-in for the Google Places SDK's Autocomplete helpers. IntentBuilder(...).build(context) is
// an explicit Intent for the stand-in AutocompleteActivity (carrying the requested fields);
// getPlaceFromIntent and getStatusFromIntent read back what that Activity returned
// (RESULT_OK: the place; AutocompleteActivity.RESULT_ERROR: a status with a message).
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {

    private Autocomplete() {
    }

    public static class IntentBuilder {
        private final List<Place.Field> fields;

        /**
         * The mode is ignored in this stub, unlike the Places SDK, where it chooses a fullscreen
         * or overlay search screen.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = new ArrayList<>(fields);
        }

        public Intent build(Context context) {
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field field : fields) {
                names.add(field.name());
            }
            return new Intent(context, AutocompleteActivity.class)
                    .putStringArrayListExtra(AutocompleteActivity.EXTRA_FIELDS, names);
        }
    }

    public static Place getPlaceFromIntent(Intent data) {
        if (data == null) {
            throw new IllegalArgumentException("Intent holds no place");
        }
        LatLng latLng = null;
        if (data.hasExtra(AutocompleteActivity.EXTRA_LAT) && data.hasExtra(AutocompleteActivity.EXTRA_LNG)) {
            latLng = new LatLng(data.getDoubleExtra(AutocompleteActivity.EXTRA_LAT, 0),
                    data.getDoubleExtra(AutocompleteActivity.EXTRA_LNG, 0));
        }
        return new Place(data.getStringExtra(AutocompleteActivity.EXTRA_ID),
                data.getStringExtra(AutocompleteActivity.EXTRA_NAME),
                data.getStringExtra(AutocompleteActivity.EXTRA_ADDRESS),
                latLng);
    }

    /**
     * The status code here is always STATUS_ERROR, whereas the Places SDK reads the whole status
     * from the returned Intent.
     */
    public static Status getStatusFromIntent(Intent data) {
        String message = data == null ? null : data.getStringExtra(AutocompleteActivity.EXTRA_STATUS_MESSAGE);
        return new Status(AutocompleteActivity.STATUS_ERROR, message != null ? message : "Place search failed");
    }
}
