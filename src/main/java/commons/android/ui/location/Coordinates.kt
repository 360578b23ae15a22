package commons.android.ui.location

/** A place on the earth, in degrees. */
data class Coordinates(val latitude: Double, val longitude: Double)
