/*
 * Declares a length unit type whose only case is Unspecified.
 */
package com.jallalio.area.model

sealed class LengthUnit {
    object Unspecified : LengthUnit()
}
