/*
 * Exposes Nothing, a nullable okio Source property that always returns null.
 */
package com.jallalio.area

import okio.Source

object NullSource {
    @JvmStatic
    val Nothing: Source? get() = null
}
