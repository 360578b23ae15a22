// Stand-in for play-services-maps (not served here): Web Mercator between screen pixels and lat/lng.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.LatLng;

/** The camera as it was when GoogleMap.getProjection() was called: 256-px tiles at the camera zoom. */
public final class Projection {
    static final double MAX_LATITUDE = 85.05112878;

    private final double targetX;
    private final double targetY;
    private final double worldSize;
    private final double centerX;
    private final double centerY;

    Projection(LatLng target, float zoom, double centerX, double centerY) {
        targetX = x(target.longitude);
        targetY = y(target.latitude);
        worldSize = 256.0 * Math.pow(2.0, zoom);
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public LatLng fromScreenLocation(Point point) {
        double worldX = targetX + (point.x - centerX) / worldSize;
        double worldY = Math.max(0.0, Math.min(1.0, targetY + (point.y - centerY) / worldSize));
        return new LatLng(latitude(worldY), longitude(worldX));
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude) - targetX;
        // The shorter way round the world.
        if (dx > 0.5) dx -= 1.0;
        if (dx < -0.5) dx += 1.0;
        double dy = y(location.latitude) - targetY;
        return new Point((int) Math.round(centerX + dx * worldSize), (int) Math.round(centerY + dy * worldSize));
    }

    // World coordinates run from 0 to 1: x from longitude -180 eastwards, y from the north edge down.
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
