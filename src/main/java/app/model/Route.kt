/*
 * Pairs an origin node and a destination node, each with optional Location2 details, and carries
 * them across parcels with the source JSON, id and error map. writeToParcel writes json text, id
 * and the four parcelables, then the errors as a count followed by key/value strings, and
 * RouteCreator reads them in that order. primaryPlace and secondaryPlace are not written; a
 * rebuilt Route gets them from its own init block.
 */
package app.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import app.core3.JsonModel
import app.trip.search.Item
import org.json.JSONObject

/**
 * Route links two nodes (origin and destination)
 */
class Route : JsonModel {
    override var json: JSONObject = JSONObject()
    override var id: Int = -1
    var origin: Node = Node()
    var originDetails: Location2? = null
    var destination: Node = Node()
    var destinationDetails: Location2? = null

    var primaryPlace: Item? = null
    var secondaryPlace: Item? = null

    override val errors: HashMap<String, String> = HashMap()

    /**
     * The property initializers above run first, so here both details are still null and each
     * takeIf keeps its node.
     */
    init {
        // Details replace a node only when they point elsewhere than the node's own location
        primaryPlace = origin
                .takeIf { originDetails == null || origin.location.address == originDetails?.address }
                ?: originDetails!!

        secondaryPlace = destination
                .takeIf { destinationDetails == null || destination.location.address == destinationDetails?.address }
                ?: destinationDetails!!
    }

    //////////////// parcel ////////////////
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeParcelable(origin, flags)
        parcel.writeParcelable(originDetails, flags)
        parcel.writeParcelable(destination, flags)
        parcel.writeParcelable(destinationDetails, flags)

        parcel.writeInt(errors.size)
        errors.forEach { k, v ->
            parcel.writeString(k)
            parcel.writeString(v)
        }
    }

    companion object {
        @JvmField
        @SuppressLint("ParcelCreator")
        val CREATOR: Parcelable.Creator<Route> = RouteCreator()
    }
}
