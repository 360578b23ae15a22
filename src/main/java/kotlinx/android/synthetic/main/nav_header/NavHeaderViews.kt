/*
 * Extension properties give an activity's drawer header image, title, subtitle, progress bar and
 * inAppChip by id, searching the activity's views again on each read; the purchase tests reach the
 * same title and chip by their ids.
 */
package kotlinx.android.synthetic.main.nav_header

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.chip.Chip
import com.jallalio.area.R

val Activity.navHeaderImageView: ImageView get() = findViewById(R.id.navHeaderImageView)
val Activity.navHeaderTitle: TextView get() = findViewById(R.id.navHeaderTitle)
val Activity.navHeaderSubtitle: TextView get() = findViewById(R.id.navHeaderSubtitle)
val Activity.navHeaderProgress: ProgressBar get() = findViewById(R.id.navHeaderProgress)
val Activity.inAppChip: Chip get() = findViewById(R.id.inAppChip)
