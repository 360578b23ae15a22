// Stand-in for play-services-maps (not served here): holds a map style as JSON text.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }
}
