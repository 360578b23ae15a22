// Stand-in for the Mapbox places plugin (not served here): hears the search bar's back button
package com.mapbox.mapboxsdk.plugins.places.autocomplete.ui;

public interface BackButtonListener {

  void onBackButtonPress();
}
