package app.model

import android.os.Parcel
import app.proposition.CustomerResource
import app.util3.DateParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

/**
 * An on-demand ride proposition from a search (an entry of "proposed_datetimes"): its stops and
 * times, its price and the discounts that make it.
 *
 * A missing or null field keeps its default; a field of the wrong type also records its
 * exception text in errors under its JSON key. A price of 0 or less means the ride is free.
 */
class Ride() : CustomerResource {
    override var id: Int = -1
    override var json: JSONObject = JSONObject()
    override val errors = HashMap<String, String>()
    override var pickupNode: Node = Node()
    override var dropoffNode: Node = Node()
    var pickupTime: String = ""
    override var pickupDate: Date = Date()
    var dropoffTime: String = ""
    override var dropoffDate: Date = Date()
    var price: Double = 0.0
    var initialPrice: Double = 0.0
    var initialUnitPrice: Double = 0.0
    var promoCodeDiscountPrice: Double = 0.0
    var discount: Double = 0.0

    /** The promo code applied to this ride, if any. */
    var extras: Promotion? = null
    var rideId: Int = -1

    /** The duration the backend gives, in seconds. */
    var duration: Int = -1

    /** Minutes from pickup to dropoff. */
    var totalTime: Int = -1
    var discountInfo: MutableList<DiscountOffer> = ArrayList()

    constructor(json: JSONObject) : this() {
        this.json = json
        id = read("id") { json.getInt(it) } ?: id
        read("pickup_node") { json.getJSONObject(it) }?.let { pickupNode = Node(it) }
        read("dropoff_node") { json.getJSONObject(it) }?.let { dropoffNode = Node(it) }
        pickupTime = read("pickup_time") { json.getString(it) } ?: pickupTime
        pickupDate = DateParser.parse(pickupTime)
        dropoffTime = read("dropoff_time") { json.getString(it) } ?: dropoffTime
        dropoffDate = DateParser.parse(dropoffTime)
        price = read("price") { json.getDouble(it) } ?: price
        initialPrice = read("initial_price") { json.getDouble(it) } ?: initialPrice
        initialUnitPrice = read("initial_unit_price") { json.getDouble(it) } ?: initialUnitPrice
        promoCodeDiscountPrice =
            read("promo_code_discount_price") { json.getDouble(it) } ?: promoCodeDiscountPrice
        discount = read("discount") { json.getDouble(it) } ?: discount
        read("promo_code") { json.getJSONObject(it) }?.let { extras = Promotion(it) }
        rideId = read("ride_id") { json.getInt(it) } ?: rideId
        duration = read("duration") { json.getInt(it) } ?: duration
        totalTime = Booking2.calculateDuration(pickupDate, dropoffDate)
        read("discount_info") { json.getJSONArray(it) }?.let { parseDiscounts(it) }
    }

    /**
     * Reads key with get, giving null when the key is missing or null, and recording the
     * exception text when the value has the wrong type.
     */
    private fun <T> read(key: String, get: (String) -> T): T? {
        return try {
            if (json.isNull(key)) null else get(key)
        } catch (e: JSONException) {
            errors[key] = e.toString()
            null
        }
    }

    private fun parseDiscounts(array: JSONArray) {
        val list = ArrayList<DiscountOffer>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            list.add(DiscountOffer(item))
        }
        discountInfo = list
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is the parcel layout that RideCreator reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json.toString())
        dest.writeInt(id)
        dest.writeParcelable(pickupNode, flags)
        dest.writeParcelable(dropoffNode, flags)
        dest.writeString(pickupTime)
        dest.writeSerializable(pickupDate)
        dest.writeString(dropoffTime)
        dest.writeSerializable(dropoffDate)
        dest.writeDouble(price)
        dest.writeDouble(initialPrice)
        dest.writeDouble(initialUnitPrice)
        dest.writeDouble(promoCodeDiscountPrice)
        dest.writeDouble(discount)
        dest.writeParcelable(extras, flags)
        dest.writeInt(rideId)
        dest.writeInt(duration)
        dest.writeInt(totalTime)
        dest.writeInt(errors.size)
        for ((key, value) in errors) {
            dest.writeString(key)
            dest.writeString(value)
        }
        dest.writeTypedArray(discountInfo.toTypedArray(), flags)
    }

    companion object {
        @JvmField
        val CREATOR = RideCreator()
    }
}
