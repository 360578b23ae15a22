/*
 * A segment as an ordered list of Point, empty by default.
 */
package com.jallalio.area.data.persistence.firebase

import androidx.annotation.Keep

@Keep
data class FirebaseSegment(val p: List<Point> = listOf())
