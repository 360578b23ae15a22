/*
 * Turns touches on a RecyclerView into item click and long-click callbacks through a
 * GestureDetector. onInterceptTouchEvent feeds every event to the detector. When a single tap
 * completes, the child under the touch goes to onItemClick. Long presses go to onLongPress, which
 * calls onItemLongClick. Touches on empty space, or with a null listener, give no callback.
 */
package com.jallalio.area.utils.ui

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerTouchListener(context: Context, recyclerView: RecyclerView,
    private val listener: OnItemClickListener?
) : RecyclerView.OnItemTouchListener {
    private val gestureDetector: GestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Returning true makes the detector's onTouchEvent report the tap to
            // onInterceptTouchEvent.
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            if (child != null && listener != null) {
                listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child))
            }
        }
    })

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
        fun onItemLongClick(view: View, position: Int)
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (gestureDetector.onTouchEvent(e)) {
            val child = rv.findChildViewUnder(e.x, e.y)
            if (child != null) {
                listener?.onItemClick(child, rv.getChildAdapterPosition(child))
            }
        }
        // Always returning false leaves every event with the RecyclerView and its children, so
        // scrolling and child clicks still work.
        return false
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
