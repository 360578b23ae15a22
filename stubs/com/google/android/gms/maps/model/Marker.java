// Stand-in for play-services-maps (not served here): a marker kept in its map's marker list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private final MarkerOptions options;
    private Object tag;

    /** Made by GoogleMap.addMarker, which passes the list of markers on the map. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
        map.add(this);
    }

    public LatLng getPosition() {
        return options.position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        map.remove(this);
    }
}
