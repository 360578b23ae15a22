// Stand-in for play-services-maps (not served here): the end shape of a polyline.
package com.google.android.gms.maps.model;

public class Cap {
    Cap() {}
}
