/*
 * Models a customer as a Parcelable CustomerResource: the billing and shipping nodes serve as its
 * pickup and dropoff nodes, and the created and updated dates serve as its pickup and dropoff
 * dates. A list of Trip2 sources is filtered by travelMode. writeToParcel emits its fields in a
 * fixed order, and any reader must consume them in that same order.
 */
package app.model

import android.os.Parcel
import app.proposition.CustomerResource
import org.json.JSONObject
import java.util.Date

class Customer2 : CustomerResource {
    override var id = -1
    override var json = JSONObject()
    override val errors = HashMap<String, String>()
    @JvmField
    var billing: Node = Node()
    @JvmField
    var shipping: Node = Node()
    @JvmField
    var created: Date = Date()
    @JvmField
    var updated: Date = Date()
    var version = -1
    var sources = ArrayList<Trip2>()

    /**
     * Throws NoSuchElementException when sources is empty, and firstSourceDeparture does the same.
     */
    val lastSourceArrival: Node
        get() = sources.last().arrival

    val nonDefaultSources: ArrayList<Trip2>
        get() {
            val items = ArrayList<Trip2>()
            for (source in sources) {
                if (source.travelMode != 1) {
                    items.add(source)
                }
            }
            return items
        }

    val firstSourceDeparture: Node
        get() = sources.first().departure


    val defaultSourceId: Int?
        get() {
            // Scanning the reversed list returns durationMinutes of the last travelMode 1 trip,
            // whereas findDefaultSourceId returns that of the first; both give null when no trip
            // matches.
            val source = sources.reversed().firstOrNull { it.travelMode == 1 }
            return source?.durationMinutes
        }

    override val dropoffNode: Node
        get() = shipping

    override val pickupNode: Node
        get() = billing

    override val dropoffDate: Date
        get() = updated

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeParcelable(billing, flags)
        dest.writeParcelable(shipping, flags)
        dest.writeSerializable(this.created)
        dest.writeSerializable(updated)
        dest.writeInt(version)
        dest.writeTypedList(sources)
    }

    override val pickupDate: Date
        get() = created

    override fun describeContents(): Int {
        return 0
    }

    fun findDefaultSourceId(): Int? {
        return sources.find { it.travelMode == 1 }?.durationMinutes
    }

    fun findNonDefaultSource(): Trip2? {
        return sources.find { it.travelMode != 1 }
    }


    companion object {
        @JvmField
        val CREATOR: Customer2Creator = Customer2Creator()
    }

}
