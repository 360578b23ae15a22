/*
 * Three map kinds with integer codes 1 to 3. fromValue maps any other code to Normal, so only 1, 2
 * and 3 survive a round trip.
 */
package com.jallalio.ui.map

sealed class MapType {

    object Normal: MapType()
    object Satellite: MapType()
    object Terrain: MapType()

    fun getValue() = when(this) {
        MapType.Normal -> 1
        MapType.Satellite -> 2
        MapType.Terrain -> 3
    }

    companion object {
        fun fromValue(value: Int) = when(value) {
            1 -> MapType.Normal
            2 -> MapType.Satellite
            3 -> MapType.Terrain
            else -> MapType.Normal
        }
    }
}
