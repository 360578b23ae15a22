/*
 * Draws swipe-to-delete feedback for RecyclerView rows, allowing left swipes only and refusing
 * drag moves. While a row slides, a red background fills the strip it uncovers on the right. A
 * delete icon sits in that strip, centred vertically, with a right margin equal to its top and
 * bottom gaps. Subclasses must still implement onSwiped to act on the removal.
 */
package com.jallalio.area.ui.savedroutes

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jallalio.area.R

abstract class SwipeToDeleteCallback(context: Context) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * Throws when the class is built if the drawable can't be resolved.
     */
    private val deleteIcon: Drawable =
        ContextCompat.getDrawable(context, R.drawable.ic_delete_forever)!!
    private val iconWidth: Int = deleteIcon.intrinsicWidth
    private val iconHeight: Int = deleteIcon.intrinsicHeight
    private val background: ColorDrawable = ColorDrawable()
    private val backgroundColor: Int = ContextCompat.getColor(context, R.color.red_A700)
    /**
     * CLEAR mode erases pixels to transparent instead of painting a colour.
     */
    private val clearPaint: Paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    private fun Canvas?.clearRect(left: Float, top: Float, right: Float, bottom: Float) {
        this?.drawRect(left, top, right, bottom, clearPaint)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top
        // A zero offset with no active touch means the row is back in place, for example after a
        // swipe is abandoned.
        val isCanceled = dX == 0f && !isCurrentlyActive

        if (isCanceled) {
            c.clearRect(
                itemView.right + dX,
                itemView.top.toFloat(),
                itemView.right.toFloat(),
                itemView.bottom.toFloat()
            )
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            return
        }

        // Draw the red delete background
        background.color = backgroundColor
        // dX is negative for a left swipe, so right + dX is the left edge of the exposed strip;
        // for example, right 1080 and dX -300 give 780 to 1080.
        background.setBounds(
            itemView.right + dX.toInt(),
            itemView.top,
            itemView.right,
            itemView.bottom
        )
        background.draw(c)

        //Calculate position of delete icon
        val deleteIconTop = itemView.top + (itemHeight - iconHeight) / 2
        // Using the vertical gap as the right margin keeps the icon as far from the right edge as
        // from the top; for example, height 160 and icon 48 give a margin of 56.
        val deleteIconMargin = (itemHeight - iconHeight) / 2
        val deleteIconLeft = itemView.right - deleteIconMargin - iconWidth
        val deleteIconRight = itemView.right - deleteIconMargin
        val deleteIconBottom = deleteIconTop + iconHeight

        // Draw the delete icon
        deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom)
        deleteIcon.draw(c)

        // The superclass moves the row by dX, and since the background was drawn first, the row
        // appears to slide over it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
