/*
 * Turns an area in square metres into a localized display string in the unit stored on the
 * LocalRepository. formatArea builds one DecimalFormat with the pattern "#.#" and half-down
 * rounding. formatAreaByUnit then chooses a per-unit helper, which scales the value and appends a
 * suffix. formatTotalArea puts that string into a string resource.
 */
package com.jallalio.area.format

import app.resources.ResourcesProvider
import com.jallalio.area.R
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.model.AreaUnit
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

object AreaFormatter {

    private fun formatAreaByUnit(
        format: DecimalFormat,
        area: Double,
        unit: AreaUnit
    ): String {
        // The when is exhaustive over AreaUnit, so a new unit constant needs a branch here;
        // SquareKilometer and SquareMile each choose between two suffixes by size rather than
        // always printing one.
        return when (unit) {
            AreaUnit.SquareKilometer -> formatSquareMeters(format, area)
            AreaUnit.Hectare -> formatHectares(format, area)
            AreaUnit.SquareYard -> formatSquareYards(format, area)
            AreaUnit.SquareMile -> formatSquareFeetOrMiles(format, area)
            AreaUnit.Acre -> formatAcres(format, area)
        }
    }

    // The area is given in square metres; each formatter converts it to its own unit.
    private fun formatAcres(format: DecimalFormat, area: Double) : String {
        val acres = format.format(area * 0.00024710538146717)
        return String.format(Locale.getDefault(), "%s ac", acres)
    }

    private fun formatSquareFeetOrMiles(format: DecimalFormat, area: Double) : String {
        val sqmiles = area * 3.8610215854781e-7
        // Miles are used only strictly above one square mile, e.g. 5,000,000 m² is 1.93 mi² and
        // prints "1.9 mi2", while 1000 m² prints as feet, "10763.9 ft2".
        return if (sqmiles > 1){
            val sqmilesFormated = format.format(sqmiles)
            String.format(Locale.getDefault(), "%s mi2", sqmilesFormated)
        }else {
            val sqft = format.format(area * 10.76391041671)
            String.format(Locale.getDefault(), "%s ft2", sqft)
        }
    }

    private fun formatHectares(format: DecimalFormat, area: Double) : String {
        val ha = format.format(area * 0.0001)
        return String.format(Locale.getDefault(), "%s ha", ha)
    }

    private fun formatSquareMeters(format: DecimalFormat, area: Double) : String {
        // km2 is used only above 1,000,000 m², so exactly 1,000,000 m² still prints "1000000 m2"
        // while 2,500,000 m² prints "2.5 km2".
        return if (area * 1e-6 > 1){
            val km2 = format.format(area * 1e-6)
            String.format(Locale.getDefault(),"%s km2", km2)
        } else {
            val m2 = format.format(area)
            String.format(Locale.getDefault(),"%s m2", m2)
        }
    }

    private fun formatSquareYards(format: DecimalFormat, area: Double) : String {
        val yd2 = format.format(area * 1.1959900463011)
        return String.format(Locale.getDefault(),"%s yd2", yd2)
    }

    fun formatArea(area: Double, deviceProvider: LocalRepository) : String {
        val format = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
        // "#.#" keeps at most one decimal and drops a trailing zero, so 12.0 prints as "12";
        // HALF_DOWN sends an exact tie down, e.g. 0.25 becomes 0.2, and the separator follows the
        // default locale.
        format.applyPattern("#.#")
        format.roundingMode = RoundingMode.HALF_DOWN
        return formatAreaByUnit(format, area, deviceProvider.areaUnit)
    }

    fun formatTotalArea(area: Double, resourcesProvider: ResourcesProvider, deviceProvider: LocalRepository) : String {
        return resourcesProvider.getString(R.string.total_distance, formatArea(area, deviceProvider))
    }
}
