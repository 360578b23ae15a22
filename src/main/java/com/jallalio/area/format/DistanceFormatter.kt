/*
 * Turns a distance in whole metres into a localized display string in the LocalRepository's
 * distance unit. formatPerimeter builds a one-decimal, half-down DecimalFormat, and formatByUnit
 * passes the value to the metric or imperial helper, which picks a suffix by size. A true metric
 * flag keeps the result in metres or whole feet. formatTotalPerimeter puts the result into a
 * string resource, and getUnitDivisor gives the metres in one kilometre or mile.
 */
package com.jallalio.area.format

import app.resources.ResourcesProvider
import com.jallalio.area.R
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.model.DistanceUnit
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.floor

object DistanceFormatter {

    private fun formatByUnit(format: DecimalFormat, distance: Int, unit: DistanceUnit, metric: Boolean): String {
        return when (unit) {
            DistanceUnit.Miles -> formatImperial(format, distance, metric)
            DistanceUnit.Kilometers -> formatMetric(format, distance, metric)
        }
    }

    private fun formatMiles(format: DecimalFormat, distance: Int) : String {
        val miles = format.format(distance/1609.0)
        return String.format(Locale.getDefault(), "%s mi", miles)
    }

    private fun formatFeet(feet: Double) : String {
        val feetSnapped = floor(feet).toInt()
        return String.format(Locale.getDefault(), "%d ft", feetSnapped)
    }

    // Rounds down to the nearest ten feet.
    private fun formatRoundedFeet(feet: Double) : String {
        val feetSnapped = floor(feet / 10).toInt() * 10
        return String.format(Locale.getDefault(), "%d ft", feetSnapped)
    }

    private fun formatMetric(format: DecimalFormat, distance: Int, metric: Boolean) : String {
        // Below 1000 m, or when metric is set, the raw integer is shown, e.g. 850 gives "850 m";
        // otherwise 2345 becomes 2.345 and prints "2.3 km".
        return if (distance < 1000 || metric) {
            String.format(Locale.getDefault(), "%s m", distance)
        } else {
            val distanceKms = format.format(distance.toFloat()/1000)
            String.format(Locale.getDefault(), "%s km", distanceKms)
        }
    }

    // The distance is given in metres and converted to feet.
    private fun formatImperial(format: DecimalFormat, distance: Int, metric: Boolean) : String {
        val feet = distance / 0.3048
        // There are three bands: under 10 ft (or metric set) shows whole feet, under 528 ft snaps
        // down to tens, and anything else is miles. E.g. 100 m is 328.08 ft and prints "320 ft",
        // and 200 m is 656.2 ft and prints "0.1 mi".
        return if (feet < 10 || metric){
            formatFeet(feet)
        } else if (feet < 528) {
            formatRoundedFeet(feet)
        } else {
            formatMiles(format, distance)
        }
    }

    fun formatPerimeter(distance: Int, deviceProvider: LocalRepository, metric: Boolean) : String {
        val format = NumberFormat
            .getNumberInstance(Locale.getDefault()) as DecimalFormat
        format.applyPattern("#.#")
        format.roundingMode = RoundingMode.HALF_DOWN
        return formatByUnit(format, distance, deviceProvider.distanceUnit, metric)
    }

    fun formatTotalPerimeter(distance: Int, resourcesProvider: ResourcesProvider, deviceProvider: LocalRepository, metric: Boolean) : String {
        return resourcesProvider
            .getString(R.string.total_perimeter, formatPerimeter(distance, deviceProvider, metric))
    }

    fun getUnitDivisor(deviceProvider: LocalRepository) : Int {
        val unitDivisor = when(deviceProvider.distanceUnit){
            DistanceUnit.Kilometers -> 1000.0
            DistanceUnit.Miles -> 1609.0
        }

        // Whole metres per unit: 1000 for kilometres and 1609 for miles, the same divisor
        // formatMiles uses.
        return unitDivisor.toInt()
    }
}
