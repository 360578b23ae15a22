/*
 * Callbacks TouchFrameLayout sends for touches on the map; onMapTouch has an empty default.
 */
package com.jallalio.ui.map

import android.view.MotionEvent

interface MapListener {
    fun onTouchDown()
    fun onTouchUp()
    fun onSingleTap()
    fun onMapTouch(event: MotionEvent) {}
}
