/*
 * Extension helpers for views, buttons, drawers, bitmaps and maps. Most animations go through
 * animate(), which returns the view's single shared property animator, so one call's listener and
 * duration carry into the next. The circular reveal pair expands or shrinks a view around an
 * anchor view and swaps visibility between them. The snapshot functions shrink, rotate and shade a
 * bitmap, then write it to a file named after a map id. The remaining helpers are short
 * visibility, clickability, drawer and icon setters.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.os.Handler
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.io.File
import java.io.FileOutputStream

import com.jallalio.area.R

/**
 * Sets absolute x and y, not translation, so any earlier translationX or translationY is
 * overwritten; with the default 0 duration the view jumps there.
 */
fun View.move(x: Float, y: Float, duration: Long = 0L) {
    animate().x(x).y(y).setDuration(duration).start()
}

fun FloatingActionButton.changeColors(@ColorRes backgroundColor: Int, @ColorRes tintColor: Int) {
    backgroundTintList = AppCompatResources.getColorStateList(context, backgroundColor)
    // The drawable is wrapped so the tint list applies on all API levels, and the wrapped instance
    // must be set back or the tint is not shown.
    val wrappedDrawable = DrawableCompat.wrap(drawable)
    DrawableCompat.setTintList(
        wrappedDrawable,
        AppCompatResources.getColorStateList(context, tintColor)
    )
    setImageDrawable(wrappedDrawable)
}

/**
 * The listener set here stays on the view's shared animator, so a later animate() call on this
 * view also runs it unless it replaces the listener (scaleUp and scaleDown clear it).
 */
fun View.scaleDownHide(duration: Long = 200L) {
    animate().scaleX(0f).scaleY(0f).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            visibility = View.GONE
        }
    }).duration = duration
}

/**
 * The view becomes VISIBLE only when the animation ends, so a view that starts GONE is not drawn
 * while it grows.
 */
fun View.scaleUpShow(duration: Long = 200L) {
    animate().scaleX(1f).scaleY(1f).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            visibility = View.VISIBLE
        }
    }).duration = duration
}


/**
 * Only scaleX is checked, which matches the scale helpers here because they always shrink both
 * axes together.
 */
fun View.isNotVisible() = scaleX == 0f || visibility == View.GONE || visibility == View.INVISIBLE

/**
 * Unlike scaleDownHide, visibility is left unchanged, so only the zero scaleX marks the view as
 * hidden.
 */
fun View.scaleDown(duration: Long = 200L) {
    animate().scaleX(0f).scaleY(0f).setListener(null).duration = duration
}

fun View.scaleUp(duration: Long = 200L) {
    animate().scaleX(1f).scaleY(1f).setListener(null).duration = duration
}

/**
 * The duration argument is the delay before R.anim.scale starts, not its length, and the bounce
 * interpolator replaces whatever the resource set.
 */
fun View.bounce(duration: Long = 1000L) {
    val anim = AnimationUtils.loadAnimation(context, R.anim.scale)
    anim.startOffset = duration
    anim.interpolator = BounceInterpolator()
    makeVisible()
    startAnimation(anim)
}

/**
 * The circle is centred on the anchor placed at this view's top-right corner. For example, with
 * this width 1080 and anchor 56x56, the centre is (1052, 28) and the radius grows from 28 to 1080.
 */
fun View.circularRevealFrom(view: View, duration: Long = 200L) {
    val animator = ViewAnimationUtils.createCircularReveal(
        this,
        this.width - view.width / 2,
        view.height / 2,
        view.width / 2f,
        this.width.toFloat()
    )
    animator.duration = duration
    animator.interpolator = AccelerateDecelerateInterpolator()
    animator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationEnd(animation)
            this@circularRevealFrom.visibility = View.VISIBLE
        }
    })
    animator.start()
    // The anchor is hidden as soon as the reveal starts, so it appears to turn into the revealed
    // view.
    view.visibility = View.INVISIBLE
}


/**
 * Reverse of circularRevealFrom: the radius shrinks from this width to half the anchor width. An
 * already hidden view returns early, so the anchor is not shown a second time.
 */
fun View.circularHideTo(view: View, duration: Long = 200L) {
    if (this.visibility == View.INVISIBLE || this.visibility == View.GONE) return

    val animator = ViewAnimationUtils.createCircularReveal(
        this,
        this.width - view.width / 2,
        view.height / 2,
        this.width.toFloat(),
        view.width / 2f
    )
    animator.duration = duration
    animator.interpolator = AccelerateDecelerateInterpolator()
    animator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            this@circularHideTo.visibility = View.INVISIBLE
        }
    })
    // The anchor reappears after the same duration, roughly when the animator ends. Handler()
    // binds to the calling thread's looper, so this must run on a looper thread.
    Handler().postDelayed({
        view.visibility = View.VISIBLE
    }, duration)
    animator.start()
}

fun View.restore(duration: Long = 200L) {
    animate().translationY(0f).alpha(1f).duration = duration
}

/**
 * Slides the view down by its own height while fading it out; restore undoes both.
 */
fun View.dismiss(duration: Long = 200L) {
    animate().translationY(height.toFloat()).alpha(0f).duration = duration
}

// Stores a darkened, rotated thumbnail of the view as "<mapID>.png" in the files dir
fun View.snapshot(context: Context?, mapID: Long) {
    isDrawingCacheEnabled = true
    // Each side of the thumbnail is one eighth of the view: 1080x1920 gives 135x240, and the -90
    // degree turn makes it 240x135.
    val bitmap = Bitmap.createBitmap(drawingCache)

    val file = File(context?.filesDir, "$mapID.png").also {
        if (it.exists()) {
            it.delete()
            it.createNewFile()
        }
    }

    val thumbnail = ThumbnailUtils.extractThumbnail(bitmap, bitmap.width / 8, bitmap.height / 8)
    val rotated = thumbnail?.rotate(-90F)
    rotated?.apply {
        val canvas = Canvas(rotated)
        // Lays black at alpha 50 of 255, about 20 percent, over the rotated image.
        canvas.drawARGB(50, 0, 0, 0)
        canvas.drawBitmap(this, Matrix(), Paint())
    }
    val out = FileOutputStream(file)
    rotated?.compress(Bitmap.CompressFormat.JPEG, 100, out)
    rotated?.recycle()
    rotated?.recycle()
    thumbnail?.recycle()
    out.close()
}

// Stores a darkened, rotated thumbnail of the map as "<mapID>.png" in the files dir
fun GoogleMap.snapshot(context: Context?, mapID: Long) {
    // The map delivers its bitmap asynchronously, so the file is written only after this callback
    // runs, not when snapshot returns.
    snapshot {
        val file = File(context?.filesDir, "$mapID.png").also {
            if (it.exists()) {
                it.delete()
                it.createNewFile()
            }
        }

        val thumbnail = ThumbnailUtils.extractThumbnail(it, it.width / 8, it.height / 8)
        val rotated = thumbnail?.rotate(-90F)
        rotated?.apply {
            val canvas = Canvas(rotated)
            canvas.drawARGB(50, 0, 0, 0)
            canvas.drawBitmap(this, Matrix(), Paint())
        }
        val out = FileOutputStream(file)
        rotated?.compress(Bitmap.CompressFormat.JPEG, 100, out)
        rotated?.recycle()
        rotated?.recycle()
        thumbnail?.recycle()
        out.close()
    }
}


/**
 * Returns a new bitmap with filtering on; for ±90 degrees the width and height swap.
 */
fun Bitmap.rotate(angle: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(angle)
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

fun Drawable.toBitmapDescriptor(): BitmapDescriptor {
    // Bounds must be set because draw() paints only inside them; a zero intrinsic size makes
    // createBitmap throw.
    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    val bitmap: Bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas: Canvas = Canvas(bitmap)
    draw(canvas)
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}

/**
 * These drawer helpers act only on the START-edge drawer.
 */
fun DrawerLayout.open() = openDrawer(GravityCompat.START)

fun DrawerLayout.close() = closeDrawer(GravityCompat.START)

fun DrawerLayout.isOpen() = isDrawerOpen(GravityCompat.START)

/**
 * The nullable-receiver helpers return the same view, or null without doing anything.
 */
fun View?.makeVisible() = this?.apply { visibility = View.VISIBLE }

fun View?.makeGone() = this?.apply { visibility = View.GONE }

fun View?.makeClickable() = this?.apply { isClickable = true }

fun View?.makeNotClickable() = this?.apply { isClickable = false }

fun MaterialButton.update(@StringRes textRes: Int, @DrawableRes iconRes: Int, @ColorRes tintRes: Int) {
    // When context is null, icon, tint and text are all left unchanged.
    context?.let {
        setAnimatedIcon(iconRes)
        iconTint = ContextCompat.getColorStateList(it, tintRes)
        setText(textRes)
    }
}

/**
 * An AnimatedVectorDrawable is set and started so it plays once; any other drawable is set as a
 * static icon.
 */
fun MaterialButton.setAnimatedIcon(@DrawableRes iconRes: Int) {
    val animatedVectorDrawable = resources.getDrawable(iconRes, context?.theme) as? AnimatedVectorDrawable
    if (animatedVectorDrawable != null) {
        icon = animatedVectorDrawable
        animatedVectorDrawable.start()
    } else {
        setIconResource(iconRes)
    }
}
