/*
 * Restores a Waypoint from a Parcel in the order its writeToParcel uses: json, id, label, then the
 * category key resolved by EnumLookup, and finally the LatLng list read into points.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.util3.EnumLookup
import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject

class WaypointCreator: Parcelable.Creator<Waypoint> {

    override fun createFromParcel(parcel: Parcel): Waypoint {
        val value = Waypoint()
        parcel.readString()?.let {
            value.json = JSONObject(it)
        }
        value.id = parcel.readInt()
        parcel.readString()?.let {
            value.label = it
        }
        parcel.readString()?.let {
            value.category = EnumLookup.fromKey(Category.values(), it)
        }
        parcel.readTypedList(value.points, LatLng.CREATOR)
        return value
    }

    override fun newArray(size: Int): Array<Waypoint?> {
        return arrayOfNulls(size)
    }

}
