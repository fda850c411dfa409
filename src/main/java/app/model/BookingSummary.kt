/*
 * Holds a booked item's id, amount, quantity, label, category and JSON, and flattens them into an
 * Android Parcel. The json and errors properties return the payload and extras fields, so each of
 * those fields must be assigned before its property is read.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONObject
import java.util.HashMap

class BookingSummary : JsonModel {

    constructor() {
        itemId = 0
        amount = 0.0
        quantity = 0
    }

    var itemId: Int
    var amount: Double
    var quantity: Int
    lateinit var payload: JSONObject

    lateinit var label: String
    lateinit var category: DiscountType

    override lateinit var extras: HashMap<String, String>


    override val json: JSONObject get() = payload

    override fun describeContents(): Int { return 0 }

    override val id: Int get() = itemId

    override val errors: HashMap<String, String> get() = extras

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.payload.toString())
        dest.writeInt(itemId)
        dest.writeString(label)
        dest.writeString(category.value)
        dest.writeDouble(amount)
        dest.writeInt(quantity)

        // A map of two entries is written as the int 2 and then four strings, key then value for
        // each.
        dest.writeInt(this.extras.size)
        for ((key, value) in this.extras) {
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelableItemCreator()
    }
}
