// Stand-in for play-services-maps (not served here): a polygon kept in its map's shape list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {
    private final List<Object> map;
    final PolygonOptions options;

    /** Made by GoogleMap.addPolygon, which passes the list of shapes on the map. */
    public Polygon(PolygonOptions options, List<Object> map) {
        this.options = options;
        this.map = map;
        map.add(this);
    }

    public void remove() {
        map.remove(this);
    }
}
