/*
 * Identifies the map backend as a parcelable choice; toString gives its id string and fromId maps
 * that string back.
 */
package com.jallalio.area.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class MapProvider : Parcelable {
    @Parcelize
    object GoogleMapsProvider : MapProvider()
    @Parcelize
    object OsmProvider : MapProvider()

    override fun toString(): String = when (this) {
        GoogleMapsProvider -> "googlemaps"
        OsmProvider -> "osm"
    }

    companion object {
        /**
         * Any unrecognised id falls back to GoogleMapsProvider.
         */
        fun fromId(provider: String) = when(provider) {
            "osm" -> OsmProvider
            "googlemaps" -> GoogleMapsProvider
            else -> GoogleMapsProvider
        }
    }
}
