// Stand-in for play-services-maps (not served here): a polyline kept in its map's shape list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Object> map;
    final PolylineOptions options;

    /** Made by GoogleMap.addPolyline, which passes the list of shapes on the map. */
    public Polyline(PolylineOptions options, List<Object> map) {
        this.options = options;
        this.map = map;
        map.add(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.points);
    }

    public void setPoints(List<LatLng> points) {
        options.points.clear();
        options.points.addAll(points);
    }

    public void remove() {
        map.remove(this);
    }
}
