/*
 * Enumerates the supported area units, each printing as its short label through toString.
 */
package com.jallalio.area.model

sealed class AreaUnit(private val label: String) {
    object SquareKilometer : AreaUnit("km2")
    object Hectare : AreaUnit("ha")
    object SquareYard : AreaUnit("yd2")
    object SquareMile : AreaUnit("mi2")
    object Acre : AreaUnit("ac")

    override fun toString(): String = label
}
