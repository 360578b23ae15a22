/*
 * Wraps an Android MotionEvent's action and its view-relative and screen coordinates in a
 * MapTouchEvent.
 */
package com.jallalio.area.ui.map

import android.view.MotionEvent

/**
 * Extension function that translates an Android MotionEvent into MapTouchEvent instances.
 */
fun MotionEvent.toMapEvent(): MapTouchEvent {
    // Only down, up and move get their own types; cancel, pointer and any other action values
    // become Unknown.
    return when (this.action) {
        MotionEvent.ACTION_DOWN -> MapTouchEvent.Down(this.x, this.y, this.rawX, this.rawY)
        MotionEvent.ACTION_UP -> MapTouchEvent.Up(this.x, this.y, this.rawX, this.rawY)
        MotionEvent.ACTION_MOVE -> MapTouchEvent.Move(this.x, this.y, this.rawX, this.rawY)
        else -> MapTouchEvent.Unknown(this.x, this.y, this.rawX, this.rawY)
    }
}
