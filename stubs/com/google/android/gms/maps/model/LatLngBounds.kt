// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which needs Google Play
// services on the device. Only what the app calls is here.
package com.google.android.gms.maps.model

/**
 * A latitude/longitude rectangle. When northeast.longitude is less than southwest.longitude the
 * rectangle crosses the antimeridian.
 */
class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng) {

    init {
        require(northeast.latitude >= southwest.latitude) {
            "southern latitude exceeds northern latitude (${southwest.latitude} > ${northeast.latitude})"
        }
    }

    /**
     * The midpoint of both spans in degrees; across the antimeridian the longitudes are averaged
     * going east, so (0, 170) to (10, -170) has its center at (5, -180).
     */
    val center: LatLng
        get() {
            val east = northeast.longitude
            val west = southwest.longitude
            val longitude = if (west <= east) (west + east) / 2 else (west + east + 360.0) / 2
            return LatLng((southwest.latitude + northeast.latitude) / 2, longitude)
        }

    override fun equals(other: Any?): Boolean =
        other is LatLngBounds && southwest == other.southwest && northeast == other.northeast

    override fun hashCode(): Int = 31 * southwest.hashCode() + northeast.hashCode()

    override fun toString(): String = "LatLngBounds{southwest=$southwest, northeast=$northeast}"

    /**
     * Grows to the smallest bounds holding every included point. A longitude outside the current
     * span widens whichever side needs less: with 170..179 so far, -178 extends the east side across
     * the antimeridian (3 degrees) rather than the west side (348 degrees).
     */
    class Builder {
        private var south = Double.POSITIVE_INFINITY
        private var north = Double.NEGATIVE_INFINITY
        private var west = Double.NaN
        private var east = Double.NaN

        fun include(point: LatLng): Builder {
            south = minOf(south, point.latitude)
            north = maxOf(north, point.latitude)
            val longitude = point.longitude
            if (west.isNaN()) {
                west = longitude
                east = longitude
            } else if (!spans(longitude)) {
                val westward = ((west - longitude) % 360.0 + 360.0) % 360.0
                val eastward = ((longitude - east) % 360.0 + 360.0) % 360.0
                if (westward < eastward) west = longitude else east = longitude
            }
            return this
        }

        fun build(): LatLngBounds {
            check(!west.isNaN()) { "no included points" }
            return LatLngBounds(LatLng(south, west), LatLng(north, east))
        }

        private fun spans(longitude: Double): Boolean =
            if (west <= east) longitude in west..east else longitude >= west || longitude <= east
    }
}
