/*
 * Marker record with two string fields and a Point, each falling back to a default when absent.
 */
package com.jallalio.area.data.persistence.firebase

import androidx.annotation.Keep

@Keep
data class FirebaseMarker(
        val t: String = "",
        val i: String = "",
        val p: Point = Point(0.0, 0.0)
)
