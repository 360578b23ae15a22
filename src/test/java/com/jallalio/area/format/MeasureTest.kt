/*
 * Checks that areas and perimeters are formatted in the unit stored under "area_units" or
 * "distance_units" in the default shared preferences, and in the locale's unit when that value is
 * "auto". Each case writes the key before it formats, and the formatter reads it through the
 * LocalRepository built over AppPreferences. The default locale is set to US before each test and
 * restored after, because the "auto" results depend on it. The measured shape is a closed square
 * of 2 km sides on the equator, so its area is about 4,000,000 m².
 */
package com.jallalio.area.format

import android.content.Context
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import app.resources.ResourcesProvider
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.model.Segment
import com.jallalio.area.model.calculateArea
import com.jallalio.area.model.sumTotalDistance
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MeasureTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private val units = LocalRepository(AppPreferences(context))
    private val locale = Locale.getDefault()

    // A square of 2 km sides on the equator, on the sphere that SphericalUtil measures with.
    private val side = Math.toDegrees(2000.0 / 6371009.0)
    private val square = Route(segments = listOf(Segment(listOf(
        GeoPoint(0.0, 0.0), GeoPoint(0.0, side), GeoPoint(side, side), GeoPoint(side, 0.0), GeoPoint(0.0, 0.0)))))

    @Before fun english() = Locale.setDefault(Locale.US)
    @After fun restore() = Locale.setDefault(locale)

    private fun area(unit: String): String {
        prefs.edit().putString("area_units", unit).commit()
        return AreaFormatter.formatArea(square.calculateArea(), units)
    }

    @Test
    fun areaOfASquareInEachUnit() {
        // The area may be off by at most 1 m². The expected strings below follow from it: 4e6 /
        // 1e6 = 4 km2, 4e6 / 1e4 = 400 ha, 4e6 / 4046.86 ≈ 988.4 ac, 4e6 / 2,589,988 ≈ 1.544 mi2
        // and 4e6 / 0.836127 ≈ 4,783,960.1 yd2. A zero fraction is not shown.
        assertEquals(4_000_000.0, square.calculateArea(), 1.0)
        assertEquals("4 km2", area("km2"))
        assertEquals("400 ha", area("ha"))
        assertEquals("988.4 ac", area("ac"))
        assertEquals("1.5 mi2", area("mi2"))
        assertEquals("4783960.1 yd2", area("yd2"))
        // Only the side effect matters here: "ha" is stored so that the total below reads "400
        // ha". The returned text is dropped.
        area("ha")
        assertEquals("Area: 400 ha", AreaFormatter.formatTotalArea(square.calculateArea(), ResourcesProvider(context), units))
    }

    @Test
    fun perimeterInEachUnit() {
        val perimeter = square.sumTotalDistance()
        // Four sides of 2000 m give 8000 m, and the test allows up to 60 m off that sum.
        assertEquals(8000.0, perimeter.toDouble(), 60.0)
        prefs.edit().putString("distance_units", "kilometers").commit()
        assertEquals("8 km", DistanceFormatter.formatPerimeter(8000, units, false))
        // With the last argument true, the expected total stays in whole metres with the
        // "Perimeter: " label, although kilometres are the stored unit.
        assertEquals("Perimeter: 8000 m", DistanceFormatter.formatTotalPerimeter(8000, ResourcesProvider(context), units, true))
        prefs.edit().putString("distance_units", "miles").commit()
        // 8045 m / 1609.344 ≈ 4.999 mi, which is shown as 5. Below a mile the value is given in
        // feet: 100 m is about 328 ft, and the expected text reads 320 ft.
        assertEquals("5 mi", DistanceFormatter.formatPerimeter(8045, units, false))
        assertEquals("320 ft", DistanceFormatter.formatPerimeter(100, units, false))
    }

    @Test
    fun unitsFollowTheLocaleWhenNoneIsStored() {
        // Under "auto" the US locale gives square miles and miles, and the French locale set next
        // gives km2 and km for the same values.
        assertEquals("1.5 mi2", area("auto"))
        assertEquals("5 mi", DistanceFormatter.formatPerimeter(8045, units, false))
        Locale.setDefault(Locale.FRANCE)
        assertEquals("4 km2", area("auto"))
        assertEquals("8 km", DistanceFormatter.formatPerimeter(8000, units, false))
    }
}
