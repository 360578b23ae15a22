package com.jallalio.area.ui.map

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// Touches and waits that the map screen tests share.

internal fun event(action: Int, x: Float, y: Float): MotionEvent =
    MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0)

internal fun touch(view: View, action: Int, x: Float, y: Float) {
    view.dispatchTouchEvent(event(action, x, y))
}

/** Lets the main thread and the use cases' background work finish. */
internal fun settle() {
    repeat(5) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(60)
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}
