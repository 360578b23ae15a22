/*
 * A Parcelable wrapper for a list of GeoPoints, written as a count followed by each point, which
 * createFromParcel reads back in that order.
 */
package com.jallalio.area.model

import android.os.Parcel
import android.os.Parcelable

data class Segment(
        val geoPoints: List<GeoPoint>
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.geoPoints.size)
        this.geoPoints.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object CREATOR : Parcelable.Creator<Segment> {

        override fun createFromParcel(parcel: Parcel): Segment {
            val l = parcel.readInt()
            val geoPoints = ArrayList<GeoPoint>(l)
            // Runs exactly l times, one GeoPoint per pass, consuming the points in the order
            // writeToParcel wrote them; a count of 0 gives an empty list.
            for (i in l downTo 1) {
                geoPoints.add(GeoPoint.createFromParcel(parcel))
            }
            return Segment(geoPoints)
        }

        override fun newArray(size: Int): Array<Segment?> {
            return arrayOfNulls(size)
        }

    }
}
