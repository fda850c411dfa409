/*
 * Holds a list of PaymentMethod2 items and an amount, and offers views of cards and bank accounts
 * with default entries first. It writes itself to a Parcel in the layout PaymentMethodsCreator
 * reads back.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONObject

class PaymentMethods : JsonModel {
    override val errors = HashMap<String, String>()
    override var id: Int = -1
    override var json = JSONObject()
    var items: List<PaymentMethod2> = ArrayList()
    var amount = -1.0

    constructor()

    val cards: ArrayList<PaymentMethod2>
        get() {
            // Both filters keep the source order within each group, so items [cardA, cardB
            // default, cardC] give [cardB, cardA, cardC].
            val defaultCards = items.filter { it.type == 1 && it.isDefault }
            val cards = items.filter { it.type == 1 && !it.isDefault }
            return defaultCards.plus(cards).toCollection(ArrayList())
        }

    val bankAccounts: ArrayList<PaymentMethod2>
        get() {
            val defaults = items.filter { it.type == 2 && it.isDefault }
            val accounts = items.filter { it.type == 2 && !it.isDefault }
            return defaults.plus(accounts).toCollection(ArrayList())
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.json.toString())
        dest.writeInt(this.id)
        dest.writeTypedList(this.items)
        dest.writeDouble(this.amount)

        // Errors are written as a count followed by key and value pairs, which is the shape the
        // creator loops over.
        dest.writeInt(errors.size)
        for (entry in errors.entries) {
            dest.writeString(entry.key)
            dest.writeString(entry.value)
        }
    }

    companion object {
        @JvmField
        val CREATOR: PaymentMethodsCreator = PaymentMethodsCreator()
    }
}
