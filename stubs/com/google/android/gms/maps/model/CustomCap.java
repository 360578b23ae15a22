// Stand-in for play-services-maps (not served here): a polyline cap drawn with a bitmap.
package com.google.android.gms.maps.model;

public final class CustomCap extends Cap {
    public final BitmapDescriptor bitmapDescriptor;
    public final float refWidth;

    public CustomCap(BitmapDescriptor bitmapDescriptor, float refWidth) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.refWidth = refWidth;
    }
}
