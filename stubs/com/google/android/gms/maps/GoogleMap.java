// Stand-in for play-services-maps (not served here): keeps shapes, markers and camera; draws no map.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    /** A tap this close to a marker's position (in dp) clicks the marker. */
    private static final float MARKER_TOUCH_DP = 32f;

    public interface OnMapLoadedCallback { void onMapLoaded(); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;
        void onCameraMoveStarted(int reason);
    }
    public interface CancelableCallback { void onFinish(); void onCancel(); }
    public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap snapshot); }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Object> shapes = new ArrayList<>();
    private View view;
    private boolean loaded;

    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private int mapType = 1;
    private MapStyleOptions style;
    private boolean myLocationEnabled;
    private boolean buildingsEnabled = true;

    private OnMapLoadedCallback onMapLoaded;
    private OnMapLongClickListener onMapLongClick;
    private OnMarkerClickListener onMarkerClick;
    private OnCameraIdleListener onCameraIdle;
    private OnCameraMoveStartedListener onCameraMoveStarted;

    GoogleMap() {}

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(options, shapes);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, shapes);
    }

    public Projection getProjection() {
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        // The camera target sits at the centre of the area left inside the padding.
        return new Projection(target, zoom,
                paddingLeft + (width - paddingLeft - paddingRight) / 2.0,
                paddingTop + (height - paddingTop - paddingBottom) / 2.0);
    }

    public void moveCamera(CameraUpdate update) {
        move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null);
    }

    /**
     * Jumps at once, as moveCamera does; the real animateCamera moves the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null);
    }

    /**
     * The move is never animated or interrupted, so callback.onCancel is never called; the real
     * map cancels the callback when another camera move cuts in.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * Always reports success and never applies the style, since nothing is drawn; the real call
     * returns false when the style cannot be parsed.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return true;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Only stores the flag; the real call throws SecurityException without a location permission
     * and shows the location dot.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoaded = callback;
        if (loaded && callback != null) handler.post(callback::onMapLoaded);
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClick = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClick = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdle = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStarted = listener;
    }

    /** Draws the map's view into a bitmap and hands it over on the main thread. */
    public void snapshot(SnapshotReadyCallback callback) {
        handler.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            callback.onSnapshotReady(bitmap);
        });
    }

    // ---- Called by SupportMapFragment and its view ----

    void attach(View view) {
        this.view = view;
    }

    void onLaidOut() {
        if (loaded || view.getWidth() == 0 || view.getHeight() == 0) return;
        loaded = true;
        if (onMapLoaded != null) handler.post(() -> { if (onMapLoaded != null) onMapLoaded.onMapLoaded(); });
    }

    void onTap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker == null) return;
        // As on the real map, a click the listener does not consume centres the marker.
        if (onMarkerClick == null || !onMarkerClick.onMarkerClick(marker)) {
            animateCamera(new CameraUpdate(marker.getPosition(), zoom, null, 0));
        }
    }

    void onLongPress(float x, float y) {
        if (onMapLongClick != null) onMapLongClick.onMapLongClick(pointAt(x, y));
    }

    /** A finger drag of (dx, dy) pixels moves the camera target the same way. */
    void onPan(float dx, float dy, boolean first) {
        if (first && onCameraMoveStarted != null) {
            onCameraMoveStarted.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        }
        Point center = getProjection().toScreenLocation(target);
        target = pointAt(center.x + dx, center.y + dy);
    }

    void onPanEnd() {
        if (onCameraIdle != null) handler.post(this::notifyIdle);
    }

    // ---- Helpers ----

    private LatLng pointAt(float x, float y) {
        return getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y)));
    }

    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        float radius = MARKER_TOUCH_DP * view.getResources().getDisplayMetrics().density;
        Marker nearest = null;
        double best = radius * radius;
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            double d = (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y);
            if (d <= best) {
                best = d;
                nearest = marker;
            }
        }
        return nearest;
    }

    private void move(CameraUpdate update, int reason, CancelableCallback callback) {
        if (update.bounds != null) fit(update.bounds, update.padding);
        else {
            target = update.target;
            if (!Float.isNaN(update.zoom)) zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
        // Listeners hear of the move after the call returns, as with the real map.
        handler.post(() -> {
            if (onCameraMoveStarted != null) onCameraMoveStarted.onCameraMoveStarted(reason);
            if (callback != null) callback.onFinish();
            notifyIdle();
        });
    }

    private void notifyIdle() {
        if (onCameraIdle != null) onCameraIdle.onCameraIdle();
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the padded view. */
    private void fit(LatLngBounds bounds, int padding) {
        double west = Projection.x(bounds.southwest.longitude);
        double east = Projection.x(bounds.northeast.longitude);
        if (east < west) east += 1.0; // bounds across the antimeridian
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        target = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));

        int width = view == null ? 0 : view.getWidth() - paddingLeft - paddingRight - 2 * padding;
        int height = view == null ? 0 : view.getHeight() - paddingTop - paddingBottom - 2 * padding;
        // The real map throws IllegalStateException when this update is used before the map view
        // has a size.
        if (width <= 0 || height <= 0) return; // no size yet: only centre
        double scale = Math.min(width / ((east - west) * 256.0), height / ((south - north) * 256.0));
        zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
    }
}
