// Views of R.layout.map_base_fragment, as the Kotlin Android Extensions plugin made them.
package kotlinx.android.synthetic.main.map_base_fragment.view

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.jallalio.area.R

/**
 * Searches from this view down, so call it on the inflated map_base_fragment root.
 */
val View.topLayout: LinearLayout get() = findViewById(R.id.topLayout)
val View.areaPlaceAutoCompleteFragment: FrameLayout get() = findViewById(R.id.areaPlaceAutoCompleteFragment)
