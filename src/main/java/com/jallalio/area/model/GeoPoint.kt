/*
 * Holds a latitude and longitude pair that can travel through an Android Parcel, written and read
 * back as two doubles.
 */
package com.jallalio.area.model

import android.os.Parcel
import android.os.Parcelable

data class GeoPoint(
    val latitude: Double,
    val longitude: Double,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GeoPoint> {
        override fun createFromParcel(parcel: Parcel): GeoPoint {
            // Arguments evaluate left to right, so latitude is read first, matching the write
            // order in writeToParcel.
            return GeoPoint(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<GeoPoint?> {
            return arrayOfNulls(size)
        }
    }
}
