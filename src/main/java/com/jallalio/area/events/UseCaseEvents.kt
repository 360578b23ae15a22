/*
 * ExportGpx is logged by ExportGpxUseCase and ViewRoute by TrackRouteViewUseCase.
 */
package com.jallalio.area.events

import app.analytics.EventName

object ImportGpx : EventName("import_gpx")

object ExportGpx : EventName("export_gpx")

object ViewRoute : EventName("view_route")
