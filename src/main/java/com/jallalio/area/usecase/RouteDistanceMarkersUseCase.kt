package com.jallalio.area.usecase

import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Right
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.Route
import com.jallalio.area.model.distanceTo

/**
 * The points along the route at each whole unit of distance (1000 m for kilometres, 1609 m for
 * miles), each with its count of units from the start.
 */
class RouteDistanceMarkersUseCase(
    private val unitMetres: Int
) : UseCase<Either<LengthUnit, List<Pair<Int, GeoPoint>>>, Route>() {

    /**
     * Fewer than two points, or unitMetres of zero or less, give an empty list. Marks are numbered
     * 1, 2, 3 in order along the route.
     */
    override suspend fun run(route: Route): Either<LengthUnit, List<Pair<Int, GeoPoint>>> {
        val markers = mutableListOf<Pair<Int, GeoPoint>>()
        val points = route.points
        var total = 0.0
        for (i in 1 until points.size) {
            val from = points[i - 1]
            val to = points[i]
            val step = from.distanceTo(to)
            // Each unit mark that falls on this step is placed between its two points.
            while (step > 0 && unitMetres > 0 && (markers.size + 1) * unitMetres.toDouble() <= total + step) {
                // Example: unitMetres 1000, total 900, step 300: the mark needs 100 more metres,
                // so fraction is 100 / 300, about 0.33 of the way from from to to. The step > 0
                // test keeps this from dividing by zero.
                val fraction = ((markers.size + 1) * unitMetres - total) / step
                markers.add(markers.size + 1 to GeoPoint(
                    from.latitude + (to.latitude - from.latitude) * fraction,
                    from.longitude + (to.longitude - from.longitude) * fraction
                ))
            }
            // Added only after the step's marks, because each fraction is measured from the start
            // of the step.
            total += step
        }
        return Right(markers)
    }
}
