// Stand-in for play-services-maps (not served here): a fragment with a plain view that feeds its GoogleMap touches.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapSurface surface = new MapSurface(inflater.getContext(), map);
        map.attach(surface);
        return surface;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pending) callback.onMapReady(map);
        pending.clear();
    }

    /** The map is handed over once the fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // No thread check here; the real getMapAsync throws IllegalStateException when called off
        // the main thread.
        if (getView() == null) pending.add(callback);
        else getView().post(() -> callback.onMapReady(map));
    }

    /** Tap: marker click; long press: long click; drag: pans the camera. */
    private static final class MapSurface extends FrameLayout {
        private final GoogleMap map;
        private final GestureDetector gestures;
        private boolean panning;

        MapSurface(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            // Only taps, long presses and one-finger drags are handled; the real map also zooms on
            // pinch and double tap, and it rotates and tilts by gesture.
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    map.onTap(e.getX(), e.getY());
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    map.onLongPress(e.getX(), e.getY());
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    map.onPan(distanceX, distanceY, !panning);
                    panning = true;
                    return true;
                }
            });
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            map.onLaidOut();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            gestures.onTouchEvent(event);
            int action = event.getActionMasked();
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && panning) {
                panning = false;
                map.onPanEnd();
            }
            return true;
        }
    }
}
