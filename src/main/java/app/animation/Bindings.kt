package app.animation

import android.app.Activity
import androidx.annotation.DimenRes
import androidx.fragment.app.Fragment
import com.jallalio.area.R
import kotlin.math.roundToInt

/**
 * Binds a dimen resourceId to a dimen on a fragment.
 * @receiver Fragment
 * @param dimenId Int
 * @return Result of resource value.
 */
fun Fragment.bindDimen(@DimenRes dimenId: Int): Lazy<Float> {
  // Resolved on first access, so it must not be read before the fragment is attached.
  return lazy { this.resources.getDimension(dimenId) }
}

fun Fragment.bindDimenInt(@DimenRes dimenId: Int): Lazy<Int> {
  // Rounds to the nearest pixel, for example 12.5 becomes 13.
  return lazy { this.resources.getDimension(dimenId).roundToInt() }
}

fun Activity.finishWithAnimation() {
  this.finish()
  // Must follow finish so the slide-down replaces the default exit transition.
  overridePendingTransition(R.anim.hold, R.anim.slide_down)
}
