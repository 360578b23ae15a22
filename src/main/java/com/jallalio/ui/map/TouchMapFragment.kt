/*
 * Map fragment that wraps the map view in a frame layout, which watches each touch and then passes
 * it on unchanged. A down event records the time and notifies. An up event checks whether the
 * press was short enough to be a tap and counts taps inside the double-tap window. It then
 * schedules a delayed check that reports a single tap only if no further tap or touch arrived. The
 * listener must be the parent fragment, which is cast when the view is created.
 */
package com.jallalio.ui.map

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.SupportMapFragment

class TouchMapFragment: SupportMapFragment() {

    class TouchFrameLayout(context: Context, private val listener: MapListener?): FrameLayout(context) {
        private var touching: Boolean = false
        private var lastDownTime: Long = 0
        private var lastUpTime: Long = 0
        private var tapCount: Int = 0

        private fun isDoubleTap(): Boolean {
            // lastUpTime still holds the previous up here, because it is updated only after this
            // check.
            return tapCount > 0 && System.currentTimeMillis() - lastUpTime < ViewConfiguration.getDoubleTapTimeout()
        }

        private fun isSingleTap(): Boolean {
            // A press counts as a tap when its down-to-up time is at most the tap timeout.
            return System.currentTimeMillis() - lastDownTime <= ViewConfiguration.getTapTimeout()
        }

        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touching = true
                    lastDownTime = System.currentTimeMillis()
                    listener?.onTouchDown()
                }
                MotionEvent.ACTION_UP -> {
                    touching = false
                    if (isSingleTap()) {
                        if (isDoubleTap()) {
                            // With a 300 ms window, taps ending at 0 and 200 ms leave tapCount at
                            // 2, so neither delayed check reports a single tap.
                            tapCount++
                        } else {
                            tapCount = 1
                        }
                        // Report a single tap only once the double-tap window has passed without another tap
                        Handler().postDelayed({
                            // A finger still down when the check fires also suppresses the single
                            // tap.
                            if (tapCount == 1 && !touching) {
                                tapCount = 0
                                listener?.onSingleTap()
                            }
                        }, ViewConfiguration.getDoubleTapTimeout() + 50L)
                    }
                    // Recorded for every up, including long presses that were not taps.
                    lastUpTime = System.currentTimeMillis()
                    listener?.onTouchUp()
                }
            }
            // Always forwards the event, so the map still receives its own gestures.
            return super.dispatchTouchEvent(event)
        }
    }

    private lateinit var touchView: TouchFrameLayout

    companion object {
        fun newInstance() = TouchMapFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (context != null) {
            // Throws if there is no parent fragment or it does not implement MapListener.
            val listener = parentFragment as MapListener
            touchView = TouchFrameLayout(context!!, listener)
            touchView.addView(view)
            return touchView
        }
        // Without a context the unwrapped map view is returned and touchView stays unset.
        return view
    }
}
