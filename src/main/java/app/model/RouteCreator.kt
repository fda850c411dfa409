/*
 * Rebuilds a Route by reading fields in the order Route.writeToParcel wrote them, ending with the
 * error entries.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class RouteCreator : Parcelable.Creator<Route> {
    override fun createFromParcel(parcel: Parcel): Route {
        // Route() runs its init block here, before any details are read.
        val route = Route()

        parcel.readString()?.also { route.json = JSONObject(it) }
        route.id = parcel.readInt()

        // A null node keeps the default Node, while null details are stored as null.
        parcel.readParcelable<Node>(Node::class.java.classLoader)?.also { route.origin = it }
        route.originDetails = parcel.readParcelable(Location2::class.java.classLoader)

        parcel.readParcelable<Node>(Node::class.java.classLoader)?.also { route.destination = it }

        route.destinationDetails = parcel.readParcelable(Location2::class.java.classLoader)

        // Each entry is a key followed by a value, and a pair is added only when both read as
        // non-null.
        val errorSize = parcel.readInt()
        repeat(errorSize) {
            var key: String? = null
            var value: String? = null

            parcel.readString()?.also {
                key = it
                parcel.readString()?.also {
                    value = it
                    route.errors.put(key!!, value!!)
                }
            }
        }

        return route
    }
    override fun newArray(size: Int): Array<Route?> {
        return arrayOfNulls(size)
    }
}
