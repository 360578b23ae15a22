/*
 * Eases progress from 0 at input 0 to within about 0.002 of 1 at input 1, overshooting along the
 * way.
 */
package app.animation

import android.view.animation.Interpolator
import kotlin.math.cos
import kotlin.math.exp

class BounceInterpolator : Interpolator {
    // Damped oscillation settling at 1
    override fun getInterpolation(input: Float) =
        (1 - exp(-input / 0.15) * cos(input * 25.0)).toFloat()
}
