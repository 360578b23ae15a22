/*
 * Route record nesting lists of FirebaseSegment and FirebaseMarker. Every field has a default, so
 * Kotlin generates a no-argument constructor.
 */
package com.jallalio.area.data.persistence.firebase

import androidx.annotation.Keep

@Keep
data class FirebaseRoute(
        val i: Long = 0,
        val c: Long = 0,
        val n: String = "",
        val s: List<FirebaseSegment> = listOf(),
        val d: Int = 0,
        val m: List<FirebaseMarker> = listOf()
)
