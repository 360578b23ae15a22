/*
 * Names the two distance units, each printing as its label.
 */
package com.jallalio.area.model

sealed class DistanceUnit(private val label: String) {
    object Miles : DistanceUnit("miles")
    object Kilometers : DistanceUnit("kilometers")

    override fun toString(): String = label
}
