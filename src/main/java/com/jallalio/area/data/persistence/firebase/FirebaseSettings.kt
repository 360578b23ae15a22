/*
 * Settings record of numbers, flags and strings, all with defaults. @Keep stops code shrinking
 * from removing or renaming its members.
 */
package com.jallalio.area.data.persistence.firebase

import androidx.annotation.Keep

@Keep
data class FirebaseSettings(
        val mT: Int = 1,
        val mS: Int = 0,
        val cR: Boolean = true,
        val dM: Boolean = true,
        val dU: String = "auto",
        val rC: Int = 0xFFC51162.toInt(),
        val rP: String = "dot",
        val rW: Int = 20,
        val lU: Long = 0
)
