package commons.android.ui.extensions

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView

/** Shows the view by fading it in from transparent. */
fun View?.fadeIn(duration: Long = 300L) = this?.apply {
    // Alpha drops to 0 before the view is made visible, so it never shows at full opacity first. A
    // null receiver does nothing and returns null.
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}

/** Grows the view a little and back, to draw the eye to it. */
fun View?.pulse(duration: Long = 600L) = this?.apply {
    // X and Y run as two animators with the same duration, started together, so they stay in step.
    // The peak is 1.2, which is 20% larger.
    ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 1.2f, 1f).setDuration(duration).start()
    ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 1.2f, 1f).setDuration(duration).start()
}

/** Rocks the view from side to side. */
fun View?.wobble(duration: Long = 600L) = this?.apply {
    // Ends at 0, so the view is left unrotated.
    ObjectAnimator.ofFloat(this, View.ROTATION, 0f, -12f, 12f, -8f, 8f, 0f).setDuration(duration).start()
}

/**
 * Highlights [anchor] with a tap target that explains it; a tap on the target runs [onTargetClick].
 */
fun showTapTarget(
    anchor: View?,
    activity: Activity?,
    title: String,
    content: String,
    @ColorRes colorRes: Int,
    @FontRes fontRes: Int,
    onTargetClick: (() -> Unit)? = null
) {
    // Nothing is shown without an anchor, or for a missing or finishing activity.
    if (anchor == null || activity == null || activity.isFinishing) return
    val target = TapTarget.forView(anchor, title, content)
        .outerCircleColor(colorRes)
        .textTypeface(ResourcesCompat.getFont(activity, fontRes))
        .cancelable(true)
    TapTargetView.showFor(activity, target, object : TapTargetView.Listener() {
        override fun onTargetClick(view: TapTargetView) {
            // The super call dismisses the target before the caller's action runs.
            super.onTargetClick(view)
            onTargetClick?.invoke()
        }
    })
}
