package app.animation

import android.content.res.Resources

/** Size of the status bar, and 0 if not found. */
fun Resources.getStatusBarHeight(): Int {
  // Looks up a platform resource by name; the id is 0 when none exists.
  val statusBarHeightResourceId: Int = this.getIdentifier("status_bar_height", "dimen", "android")
  return if (statusBarHeightResourceId > 0) {
    this.getDimensionPixelSize(statusBarHeightResourceId)
  } else {
    0
  }
}
