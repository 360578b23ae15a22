// Stand-in for the Mapbox places plugin (not served here): hears the search field's text changes
package com.mapbox.mapboxsdk.plugins.places.autocomplete.ui;

public interface QueryListener {

  void onQueryChange(CharSequence charSequence);
}
