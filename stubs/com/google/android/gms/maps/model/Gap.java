// Stand-in for play-services-maps (not served here): a gap of the given length in a stroke pattern.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public Gap(float length) {
        super(length);
    }
}
