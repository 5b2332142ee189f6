/*
 * Lets the user choose a machine's location on a map and hands it back to the add or edit
 * machinery screen. onCreate starts a location request through LocationHelper, and the map is
 * requested only once a reading with both coordinates nonzero arrives. onMapReady then places a
 * draggable marker, either at that reading ("Add") or at the point passed in the extras (any other
 * "From"). Dragging the marker or choosing a place in the autocomplete search moves lat and lon
 * and updates the shown name. Save copies the name and coordinates into the calling screen's
 * static views and closes.
 */
package com.prirato.app.Seller;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.prirato.app.Controls.LocationHelper;
import com.prirato.app.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Activity_MachineLocation extends FragmentActivity implements OnMapReadyCallback, View.OnClickListener {


    private GoogleMap mMap;
    /**
     * Zoom level used for the first camera move and for the two-second zoom animations.
     */
    Float DEFAULT_ZOOM = 15f;
    ImageView img_save,back;
    TextView txt_location_name;
    private static final int GOOGLE_API_CLIENT_ID = 0;
    LocationHelper locationHelper;
    String locationName = "";
    /**
     * The currently chosen point. It is first set by the location reading, then replaced by the
     * passed point, a drag or a search, and it is what Save writes.
     */
    double lat, lon;
    /**
     * Values from the starting intent: from picks the mode, lat1 and lon1 are the edit point as
     * strings, and location_name is its shown name. All stay "" when the intent has no extras.
     */
    String from = "", lat1 = "", lon1 = "", location_name = "";
    /**
     * The single marker on the map; a search removes it before adding its replacement.
     */
    Marker marker1;

    /**
     * Request code matched in onActivityResult to recognise the autocomplete result.
     */
    private static final int AUTOCOMPLETE_REQUEST_CODE = 23487;
    TextView edt_places;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_location);

        // Places has to be initialised before the search click handler builds the autocomplete
        // intent.
        Places.initialize(getApplicationContext(), getResources().getString(R.string.google_api_key1));

        txt_location_name = findViewById(R.id.txt_location_name);
        img_save = findViewById(R.id.img_save);
        back=findViewById(R.id.back);
        img_save.setOnClickListener(this);
        back.setOnClickListener(this);
        edt_places=findViewById(R.id.edt_places);



        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);


        locationHelper = new LocationHelper(Activity_MachineLocation.this, new LocationHelper.CurrentLocationListener() {
            @Override
            public void getCurrentLocation(double llat, double llon) {
                Log.e("CURRENT LAT: ", llat + "");
                Log.e("CURRENT LON : ", llon + "");
                lat = llat;
                lon = llon;

                // A reading with either coordinate exactly 0 is skipped, so the map waits for a
                // later reading.
                if (lat != 0.00 && lon != 0.00) {
                    if (mapFragment != null) {
                        // The map is requested only from inside this callback, so even edit mode
                        // waits for a usable location before its marker appears.
                        mapFragment.getMapAsync(Activity_MachineLocation.this);
                        locationHelper.removeListener();
                        locationName = getLocationName(lat, lon);
                    }
                }
            }
        });

        locationHelper.setGoogleApiClient(false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            from = extras.getString("From");
            lat1 = extras.getString("lat");
            lon1 = extras.getString("lon");
            location_name = extras.getString("location_name");
        }




        // Tapping the search field opens the full-screen autocomplete. The requested fields
        // include LAT_LNG, which onActivityResult needs to place the marker.
        edt_places.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set the fields to specify which types of place data to
                // return after the user has made a selection.
                List<Place.Field> fields = Arrays.asList(Place.Field.LAT_LNG, Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS);

                // Start the autocomplete intent.
                Intent intent = new Autocomplete.IntentBuilder(
                        AutocompleteActivityMode.FULLSCREEN, fields)
                        .build(Activity_MachineLocation.this);
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
            }
        });
    }



    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        mMap.setMyLocationEnabled(true);

        // The location dot stays on, but the map's own recentre button is hidden.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // "Add" in any letter case centres on the current reading. Any other value takes the edit
        // branch, which parses the passed strings, so "18.52" gives 18.52.
        if (from.equalsIgnoreCase("Add")) {
            // Add a marker at the current location and move the camera
            LatLng sydney = new LatLng(lat, lon);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, DEFAULT_ZOOM));
            marker1 = mMap.addMarker(new MarkerOptions().position(sydney).title("").draggable(true));

            // The name is looked up again from the reading's coordinates, because that is the
            // point the marker shows.
            locationName = getLocationName(lat, lon);
            txt_location_name.setText(locationName);

        } else {

            // Add a marker at the passed location and move the camera; until a drag or search,
            // that point is what Save writes back.
            lat = Double.parseDouble(lat1);
            lon = Double.parseDouble(lon1);
            LatLng sydney = new LatLng(lat, lon);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, DEFAULT_ZOOM));
            marker1 = mMap.addMarker(new MarkerOptions().position(sydney).title("").draggable(true));
            // In edit mode the passed name is shown as is, and no geocoder lookup happens until
            // the marker is dragged.
            txt_location_name.setText(location_name);
        }

        // Zoom in, animating the camera.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM), 2000, null);

        // Only the end of a drag changes anything; the start and in-progress callbacks just log.
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDragStart(Marker arg0) {
                Log.d("System out", "onMarkerDragStart..." + arg0.getPosition().latitude + "..." + arg0.getPosition().longitude);

            }

            @Override
            public void onMarkerDragEnd(Marker arg0) {
                // The dropped position becomes the point Save writes, and its geocoded name
                // replaces the label; an empty name clears the label.
                lat = arg0.getPosition().latitude;
                lon = arg0.getPosition().longitude;
                Log.d("System out", "onMarkerDragEnd..." + arg0.getPosition().latitude + "..." + arg0.getPosition().longitude);

                locationName = getLocationName(lat, lon);
                txt_location_name.setText(locationName);

                Log.e("Location Name : ", locationName);
            }

            @Override
            public void onMarkerDrag(Marker arg0) {

                Log.i("System out", "onMarkerDrag...");
            }
        });
    }

    /**
     * Reverse-geocodes at most one address for the point and joins feature name, sub-locality,
     * locality, admin area and country with ", ". A part that fails validateString becomes "" but
     * keeps its separators, so with no sub-locality the result looks like "F, , C, S, N". No
     * address, or an IOException, gives "".
     */
    public String getLocationName(Double Lat, Double Lon) {

        String address = "", area = "", city = "", state = "", country = "";

        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(Lat, Lon, 1);
            // No address known for this position
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            address = addresses.get(0).getFeatureName();
            area = addresses.get(0).getSubLocality();
            city = addresses.get(0).getLocality();
            state = addresses.get(0).getAdminArea();
            country = addresses.get(0).getCountryName();

            address = validateString(address) ? address : "";
            area = validateString(area) ? area : "";
            city = validateString(city) ? city : "";
            state = validateString(state) ? state : "";
            country = validateString(country) ? country : "";

            // validateString already rejects a part that is exactly "null"; replace also strips
            // "null" wherever it occurs inside a kept part.
            String finalLocation = address.replace("null", "") + ", " + area.replace("null", "") + ", " + city.replace("null", "") + ", " + state.replace("null", "") + ", " + country.replace("null", "");
            return finalLocation;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True only for text that is non-null, not blank, and not "null" or "(null)" in any letter
     * case; for example "  " and "NULL" both give false.
     */
    public boolean validateString(String value) {
        return value != null && !value.isEmpty() && (!value.equalsIgnoreCase("null")) && (value.trim().length() > 0) && (!value.equalsIgnoreCase("(null)"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:

                // Back closes the screen without writing anything to the calling screen.
                finish();

                break;

            case R.id.img_save:

                // This writes straight into the target screen's static views. lat and lon hold
                // the marker's first point (the fix in Add, the passed point in Edit) or whatever
                // a later drag or search left.
                if (from.equalsIgnoreCase("Add")) {

                    // The label is copied as shown, so a name from a search keeps its
                    // "name,address" form. Coordinates use Java's double-to-string conversion, so
                    // 18.5204 becomes "18.5204".
                    Activity_Add_Machinery.txt_location.setText(txt_location_name.getText().toString());
                    Activity_Add_Machinery.txt_lat.setText("" + lat);
                    Activity_Add_Machinery.txt_lon.setText("" + lon);

                } else {

                    // Any mode other than "Add" writes to the edit screen, matching the branch
                    // taken in onMapReady.
                    Activity_Edit_Machinery.txt_location.setText(txt_location_name.getText().toString());
                    Activity_Edit_Machinery.txt_lat.setText("" + lat);
                    Activity_Edit_Machinery.txt_lon.setText("" + lon);
                }
                finish();

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code are ignored, and a cancelled search (neither OK nor
        // error) changes nothing.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                Log.e("", "Place: " + place.getName() + ", " + place.getId());
                // The search field shows "name, address", while the label gets "name,address"
                // without the space; the label is what Save copies.
                edt_places.setText(place.getName() + ", " + place.getAddress());
                txt_location_name.setText(place.getName()+","+place.getAddress());
                Log.e("", "Place: " + place.getAddress());
                LatLng queriedLocation = place.getLatLng();
                // The searched point replaces lat and lon even before the map exists, so Save uses
                // it either way.
                lat = queriedLocation.latitude;
                lon = queriedLocation.longitude;


                Log.e("Lat From place API : ",lat+"");
                Log.e("Lon From place API : ",lon+"");

                // The marker is still null when no map has been ready yet.
                if (marker1 != null) {
                    marker1.remove();
                }

                // mMap is only set in onMapReady; before the first fix there is no map to move,
                // and the searched point is kept in lat and lon alone.
                if (mMap != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(queriedLocation));
                    // The new marker is titled with the place name and is draggable like the first
                    // one, so a drag after a search still updates the point.
                    marker1 = mMap.addMarker(new MarkerOptions().position(queriedLocation).title(place.getName().toString()).draggable(true));
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM), 2000, null);
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // Error results are only logged with their status message.
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e("", status.getStatusMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
