// Views of R.layout.purchases_fragment, as the Kotlin Android Extensions plugin made them.
package kotlinx.android.synthetic.main.purchases_fragment

import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.jallalio.area.R

/**
 * Each of these reads the purchases screen's views through the fragment's view on every access, so
 * each is null whenever the fragment has no view.
 */
val Fragment.shimmerLayout: ShimmerFrameLayout? get() = view?.findViewById(R.id.shimmerLayout)
val Fragment.emptyLayout: LinearLayout? get() = view?.findViewById(R.id.emptyLayout)
/**
 * The purchase flow test finds this list by the same id and counts its rows.
 */
val Fragment.recyclerView: RecyclerView? get() = view?.findViewById(R.id.recyclerView)
val Fragment.emptyButton: Button? get() = view?.findViewById(R.id.emptyButton)
