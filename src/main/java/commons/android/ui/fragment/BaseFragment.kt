package commons.android.ui.fragment

import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

/**
 * The app's base fragment: the screens' common members.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Pads the view by the system bars' insets, so its content stays clear of them.
     */
    fun applySystemWindowInsets(view: View) {
        // The original paddings are read once, so repeated inset passes add the insets to them
        // instead of stacking.
        val top = view.paddingTop
        val bottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.setPadding(v.paddingLeft, top + insets.systemWindowInsetTop, v.paddingRight, bottom + insets.systemWindowInsetBottom)
            // Returned unconsumed, so children still receive the insets.
            insets
        }
    }

    /**
     * True when the fragment handled the back press itself.
     */
    open fun onBackPressed(): Boolean = false
}
