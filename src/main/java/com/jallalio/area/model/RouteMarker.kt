/*
 * A Parcelable pairing of a GeoPoint with a name and a description, written to a parcel and read
 * back field by field in the same order.
 */
package com.jallalio.area.model

import android.os.Parcel
import android.os.Parcelable

data class RouteMarker(
    val geoPoint: GeoPoint,
    val name: String,
    val desc: String
) : Parcelable {

    override fun describeContents() = 0

    override fun toString(): String {
        return "RouteMarker(geoPoint=$geoPoint, name=$name, desc=$desc)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        geoPoint.writeToParcel(parcel, 0)
        parcel.writeString(name)
        parcel.writeString(desc)
    }

    companion object CREATOR : Parcelable.Creator<RouteMarker> {

        override fun createFromParcel(parcel: Parcel): RouteMarker {
            // Reads in the write order, GeoPoint then name then desc; the !! throws if either
            // string comes back null.
            return RouteMarker(GeoPoint.createFromParcel(parcel), parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RouteMarker?> {
            return arrayOfNulls(size)
        }
    }
}
