/*
 * Rebuilds a GeoPoint by reading json text, id, lat and lng in the order GeoPoint.writeToParcel
 * wrote them.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class GeoPointCreator : Parcelable.Creator<GeoPoint> {
    override fun createFromParcel(parcel: Parcel): GeoPoint {
        val geoPoint = GeoPoint()

        // A null string keeps the empty default JSONObject.
        parcel.readString()?.also { geoPoint.json = JSONObject(it) }
        geoPoint.id = parcel.readInt()
        geoPoint.lat = parcel.readDouble()
        geoPoint.lng = parcel.readDouble()

        return geoPoint
    }

    override fun newArray(size: Int): Array<GeoPoint?> {
        return arrayOfNulls(size)
    }
}
