// Views of R.layout.map_base_fragment, as the Kotlin Android Extensions plugin made them.
package kotlinx.android.synthetic.main.map_base_fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jallalio.area.R
import com.jallalio.ui.map.MapTypeSelectorView

/**
 * Each property reads the fragment's view at every access, so it is null before the view is
 * created and after it is destroyed. Nothing is cached, so reading one in a loop repeats the
 * search of the view tree each time.
 */
val Fragment.bottomSheet: LinearLayout? get() = view?.findViewById(R.id.bottomSheet)
/**
 * The generic findViewById takes its type from the declared property type, so a layout whose view
 * with this id is of another class fails with a ClassCastException when read, rather than giving
 * null.
 */
val Fragment.navigationMenu: ImageButton? get() = view?.findViewById(R.id.navigationMenu)
val Fragment.searchFab: FloatingActionButton? get() = view?.findViewById(R.id.searchFab)
val Fragment.myLocationFab: FloatingActionButton? get() = view?.findViewById(R.id.myLocationFab)
val Fragment.mapTypeSelectorFab: FloatingActionButton? get() = view?.findViewById(R.id.mapTypeSelectorFab)
/**
 * MapTypeSelectorView is a class of the app, found by id like the platform widgets; the id in the
 * map layout must belong to a view of that class.
 */
val Fragment.mapTypeSelectorView: MapTypeSelectorView? get() = view?.findViewById(R.id.mapTypeSelectorView)
val Fragment.drawFab: FloatingActionButton? get() = view?.findViewById(R.id.drawFab)
val Fragment.closeFab: FloatingActionButton? get() = view?.findViewById(R.id.closeFab)
val Fragment.undoFab: FloatingActionButton? get() = view?.findViewById(R.id.undoFab)
val Fragment.saveRouteButton: MaterialButton? get() = view?.findViewById(R.id.saveRouteButton)
val Fragment.shareRouteButton: MaterialButton? get() = view?.findViewById(R.id.shareRouteButton)
val Fragment.gpxRouteButton: MaterialButton? get() = view?.findViewById(R.id.gpxRouteButton)
val Fragment.upgradeFab: FloatingActionButton? get() = view?.findViewById(R.id.upgradeFab)
val Fragment.osmExtendedFab: ExtendedFloatingActionButton? get() = view?.findViewById(R.id.osmExtendedFab)
val Fragment.routeEndCap: FrameLayout? get() = view?.findViewById(R.id.routeEndCap)
/**
 * Typed as plain View, so callers get only View members unless they cast.
 */
val Fragment.drawableView: View? get() = view?.findViewById(R.id.drawableView)
val Fragment.blockingView: View? get() = view?.findViewById(R.id.blockingView)
val Fragment.adBanner: AdView? get() = view?.findViewById(R.id.adBanner)
/**
 * The tests' map() helper reads this bar's visibility by the same id, settling while it shows,
 * until the map has loaded.
 */
val Fragment.mapProgress: ProgressBar? get() = view?.findViewById(R.id.mapProgress)
val Fragment.bubble: TextView? get() = view?.findViewById(R.id.bubble)
val Fragment.routeNameTextView: TextView? get() = view?.findViewById(R.id.routeNameTextView)
val Fragment.areaTextView: TextView? get() = view?.findViewById(R.id.areaTextView)
/**
 * A null result can mean either no fragment view or no view with this id in the current layout;
 * the two cases are not told apart.
 */
val Fragment.perimeterTextView: TextView? get() = view?.findViewById(R.id.perimeterTextView)
