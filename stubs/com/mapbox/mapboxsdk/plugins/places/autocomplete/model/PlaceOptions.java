// Stand-in for the Mapbox places plugin (not served here): options of the autocomplete search screen
package com.mapbox.mapboxsdk.plugins.places.autocomplete.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Point;

/**
 * Only the background colour, proximity and view mode are held and parcelled. The plugin's other
 * options, such as the result limit, country, language or hint, have no field here.
 */
public final class PlaceOptions implements Parcelable {

  public static final int MODE_FULLSCREEN = 1;
  public static final int MODE_CARDS = 2;

  private final int backgroundColor;
  @Nullable private final Point proximity;
  private final int viewMode;

  private PlaceOptions(int backgroundColor, @Nullable Point proximity, int viewMode) {
    this.backgroundColor = backgroundColor;
    this.proximity = proximity;
    this.viewMode = viewMode;
  }

  public static Builder builder() {
    return new Builder();
  }

  @ColorInt
  public int backgroundColor() {
    return backgroundColor;
  }

  @Nullable
  public Point proximity() {
    return proximity;
  }

  public int viewMode() {
    return viewMode;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(backgroundColor);
    dest.writeInt(viewMode);
    dest.writeInt(proximity == null ? 0 : 1);
    if (proximity != null) {
      dest.writeDouble(proximity.longitude());
      dest.writeDouble(proximity.latitude());
    }
  }

  public static final Creator<PlaceOptions> CREATOR = new Creator<PlaceOptions>() {
    @Override
    public PlaceOptions createFromParcel(Parcel in) {
      int backgroundColor = in.readInt();
      int viewMode = in.readInt();
      Point proximity = in.readInt() == 0 ? null : Point.fromLngLat(in.readDouble(), in.readDouble());
      return new PlaceOptions(backgroundColor, proximity, viewMode);
    }

    @Override
    public PlaceOptions[] newArray(int size) {
      return new PlaceOptions[size];
    }
  };

  public static final class Builder {
    private int backgroundColor = Color.TRANSPARENT;
    @Nullable private Point proximity;

    Builder() {
    }

    public Builder backgroundColor(@ColorInt int backgroundColor) {
      this.backgroundColor = backgroundColor;
      return this;
    }

    public Builder proximity(@Nullable Point proximity) {
      this.proximity = proximity;
      return this;
    }

    public PlaceOptions build() {
      return build(MODE_FULLSCREEN);
    }

    public PlaceOptions build(int mode) {
      return new PlaceOptions(backgroundColor, proximity, mode);
    }
  }
}
