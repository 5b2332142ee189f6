// Stand-in for the Google Places SDK's AutocompleteActivityMode. The stand-in search screen always
// looks the same, so the mode changes nothing.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN
}
