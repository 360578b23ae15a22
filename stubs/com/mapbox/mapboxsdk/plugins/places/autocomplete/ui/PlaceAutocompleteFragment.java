// Stand-in for the Mapbox places plugin (not served here): search screen; with no geocoding server, a "lon,lat" (or "lat,lon") query gives one place at that point
package com.mapbox.mapboxsdk.plugins.places.autocomplete.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;

import java.util.Locale;

public class PlaceAutocompleteFragment extends Fragment implements QueryListener, BackButtonListener {

  private static final String PLACE_OPTIONS = "com.mapbox.mapboxsdk.plugins.places.placeOptions";

  @Nullable private PlaceSelectionListener placeSelectionListener;
  /** The place the last query answers, or null when it names none. */
  @Nullable private CarmenFeature place;
  @Nullable private TextView resultView;

  public void setOnPlaceSelectedListener(PlaceSelectionListener placeSelectionListener) {
    this.placeSelectionListener = placeSelectionListener;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    Context context = inflater.getContext();
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    PlaceOptions options = getArguments() == null ? null : getArguments().getParcelable(PLACE_OPTIONS);
    if (options != null) {
      root.setBackgroundColor(options.backgroundColor());
    }
    SearchView searchView = new SearchView(context);
    searchView.setId(SearchView.idNamed(context, "searchView"));
    searchView.setQueryListener(this);
    searchView.setBackButtonListener(this);
    searchView.editText.setOnEditorActionListener((v, actionId, event) -> {
      // Enter on a hardware keyboard comes as a down and an up event: submit once.
      if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
        selectPlace();
      }
      return true;
    });
    resultView = new TextView(context);
    int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
    resultView.setPadding(padding, padding, padding, padding);
    resultView.setOnClickListener(v -> selectPlace());
    root.addView(searchView, new LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    root.addView(resultView, new LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    showResult();
    return root;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    resultView = null;
  }

  /** Stands in for the forward geocoding request: the query gets the place it names, if any. */
  @Override
  public void onQueryChange(CharSequence charSequence) {
    place = placeAt(charSequence.toString());
    showResult();
  }

  @Override
  public void onBackButtonPress() {
    if (placeSelectionListener != null) {
      placeSelectionListener.onCancel();
    }
  }

  private void showResult() {
    if (resultView != null) {
      resultView.setText(place == null ? null : place.placeName());
      resultView.setVisibility(place == null ? View.GONE : View.VISIBLE);
    }
  }

  private void selectPlace() {
    if (place != null && placeSelectionListener != null) {
      placeSelectionListener.onPlaceSelected(place);
    }
  }

  /**
   * Reads a coordinate pair in Mapbox's order, "longitude,latitude"; a pair that is out of range in that
   * order but fits as "latitude,longitude" is read that way. Any other text names no place.
   */
  @Nullable
  private static CarmenFeature placeAt(String query) {
    String[] parts = query.split(",", -1);
    if (parts.length != 2) {
      return null;
    }
    double first;
    double second;
    try {
      first = Double.parseDouble(parts[0].trim());
      second = Double.parseDouble(parts[1].trim());
    } catch (NumberFormatException notANumber) {
      return null;
    }
    double longitude = first;
    double latitude = second;
    if (!isCoordinate(longitude, latitude)) {
      longitude = second;
      latitude = first;
      if (!isCoordinate(longitude, latitude)) {
        return null;
      }
    }
    // The place name is the coordinates, latitude first: the query "2.2945,48.8584" gives
    // "48.858400, 2.294500", whereas a geocoded place carries an address.
    String name = String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    return CarmenFeature.builder()
      .geometry(Point.fromLngLat(longitude, latitude))
      .rawCenter(new double[] {longitude, latitude})
      .text(name)
      .placeName(name)
      .build();
  }

  private static boolean isCoordinate(double longitude, double latitude) {
    return Math.abs(longitude) <= 180 && Math.abs(latitude) <= 90;
  }
}
