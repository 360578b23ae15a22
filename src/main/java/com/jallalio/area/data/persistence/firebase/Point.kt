/*
 * Coordinate pair with 0.0 defaults, nested in segments and markers.
 */
package com.jallalio.area.data.persistence.firebase

import androidx.annotation.Keep

@Keep
data class Point(
        val la: Double = 0.0,
        val lo: Double = 0.0
)
