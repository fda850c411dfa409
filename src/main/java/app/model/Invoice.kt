/*
 * Builds an invoice from a JSON object field by field. A missing or null key keeps the field's
 * default, and a failed read stores its message in errors under the JSON key instead of throwing.
 * The nested promo code and discount entries are handed to Promotion and DiscountItem.
 * writeToParcel writes the raw JSON, the fields, the error map and the discounts into a Parcel,
 * and the reader must take them back in that same order.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import app.util3.EnumLookup
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Invoice : JsonModel {
    override val errors = HashMap<String, String>()
    override var json = JSONObject()
    override var id: Int = -1

    var initialAmount = -1.0
    var amount = -1.0
    var invoice = ""
    var promoCode = Promotion()
    var usedCreditCard = ""
    var mode = PaymentMode.ZERO
    var paymentDiscounts: List<DiscountItem> = ArrayList()

    constructor()

    constructor(json: JSONObject) {
        try {
            this.json = json
            // Each field follows one pattern: an absent key, a JSON-null key or a failed read
            // gives null, and ?: then keeps the default; for example "id": "abc" makes getInt
            // throw, errors["id"] gets the message and id stays -1.
            id = try {
                if (json.isNull("id")) null else json.getInt("id")
            } catch (e: JSONException) {
                errors["id"] = e.toString(); null
            } ?: id

            initialAmount = try {
                if (json.isNull("initial_amount")) null else json.getDouble("initial_amount")
            } catch (e: JSONException) {
                errors["initial_amount"] = e.toString(); null
            } ?: initialAmount

            amount = try {
                if (json.isNull("amount")) null else json.getDouble("amount")
            } catch (e: JSONException) {
                errors["amount"] = e.toString(); null
            } ?: amount

            invoice = try {
                if (json.isNull("invoice")) null else json.getString("invoice")
            } catch (e: JSONException) {
                errors["invoice"] = e.toString(); null
            } ?: invoice

            // This field has no fallback, so a missing or bad promo_code passes null to Promotion.
            promoCode = Promotion(try {
                if (json.isNull("promo_code")) null else json.getJSONObject("promo_code")
            } catch (e: JSONException) {
                errors["promo_code"] = e.toString(); null
            })

            usedCreditCard = try {
                if (json.isNull("used_credit_card")) null else json.getString("used_credit_card")
            } catch (e: JSONException) {
                errors["used_credit_card"] = e.toString(); null
            } ?: usedCreditCard

            // When there is no usable mode, the lookup is given the value of the current mode,
            // which is ZERO.
            mode = EnumLookup.fromValue(PaymentMode.values(), try {
                if (json.isNull("mode")) null else json.getString("mode")
            } catch (e: JSONException) {
                errors["mode"] = e.toString(); null
            } ?: mode.value) as PaymentMode

            (try {
                if (json.isNull("payment_discount_values")) null else json.getJSONArray("payment_discount_values")
            } catch (e: JSONException) {
                errors["payment_discount_values"] = e.toString(); null
            })?.let {
                val array: JSONArray = it
                val list = ArrayList<DiscountItem>()
                // An entry that is not an object throws out of this loop to the outer catch, which
                // only prints it; paymentDiscounts then keeps its empty list while the fields read
                // earlier stay set.
                for (i in 0 until array.length()) {
                    val item: JSONObject = array.getJSONObject(i)
                    list.add(DiscountItem(item))
                }
                paymentDiscounts = list
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json.toString())
        dest.writeInt(id)
        dest.writeDouble(initialAmount)
        dest.writeDouble(amount)
        dest.writeString(invoice)
        dest.writeParcelable(promoCode, flags)
        dest.writeString(usedCreditCard)
        dest.writeString(mode.value)
        // Write `errors`
        dest.writeInt(errors.size)
        for (entry in errors) {
            val key: String = entry.key
            val value: String = entry.value
            dest.writeString(key)
            dest.writeString(value)
        }
        dest.writeTypedList(paymentDiscounts)
    }

    companion object {
        @JvmField
        val CREATOR = InvoiceCreator()
    }
}
