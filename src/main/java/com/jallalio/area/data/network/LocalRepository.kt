/*
 * Resolves the user's area and distance units by matching the stored preference string against
 * each enum value's toString(). When the stored text matches none of the listed units, both
 * getters fall back on the default locale: US and UK get square miles or miles, and every other
 * locale gets square kilometers or kilometers. Both are computed getters, so each read asks the
 * preferences again.
 */
package com.jallalio.area.data.network

import com.jallalio.area.model.AreaUnit
import com.jallalio.area.model.DistanceUnit
import java.util.Locale

class LocalRepository(private val localDataSource: AppPreferences) {

    val areaUnit: AreaUnit
        get() {
            val stored = localDataSource.getAreaUnits()
            return when {
                stored == AreaUnit.SquareKilometer.toString() -> AreaUnit.SquareKilometer
                stored == AreaUnit.SquareMile.toString() -> AreaUnit.SquareMile
                stored == AreaUnit.Hectare.toString() -> AreaUnit.Hectare
                stored == AreaUnit.Acre.toString() -> AreaUnit.Acre
                stored == AreaUnit.SquareYard.toString() -> AreaUnit.SquareYard
                else -> {
                    when (Locale.getDefault()) {
                        // Locale equality is exact, so a default of en_US matches Locale.US, but
                        // en_CA or a bare en falls through to the else branch.
                        Locale.US, Locale.UK -> AreaUnit.SquareMile
                        else -> AreaUnit.SquareKilometer
                    }
                }
            }
        }

    val distanceUnit: DistanceUnit
        get() {
            val stored = localDataSource.getDistanceUnits()
            return when {
                stored == DistanceUnit.Miles.toString() -> DistanceUnit.Miles
                stored == DistanceUnit.Kilometers.toString() -> DistanceUnit.Kilometers
                else -> {
                    when (Locale.getDefault()) {
                        Locale.US, Locale.UK -> DistanceUnit.Miles
                        else -> DistanceUnit.Kilometers
                    }
                }
            }
        }

}
