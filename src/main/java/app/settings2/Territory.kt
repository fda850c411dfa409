/*
 * Builds a territory's settings from a JSON object by reading each field in turn into a typed
 * property. Read failures are recorded per field in errors, keyed by the JSON field name. Parsing
 * stops early when the key or tags are absent or unreadable, so the later properties keep their
 * defaults. As a Parcelable, the object writes the raw JSON, each parsed property and the errors
 * map in a fixed order, and TerritoryCreator reads them back in that same sequence.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import app.model.json.ItemSettings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class Territory : Parcelable {
    /**
     * Holds the source object exactly as passed in, and it is written to the parcel as text next
     * to the parsed fields.
     */
    var json = JSONObject()
    /**
     * Stays -1 when territory_id is null, absent or not readable as an int.
     */
    var id: Int = -1
    /**
     * Maps a JSON field name to the text of the exception raised while reading it; a later failure
     * on the same field overwrites the earlier message.
     */
    val errors = hashMapOf<String,String>()

    var key = ""

    var tags = arrayListOf<String>()

    var booking = Session()

    var zoneInfo = ServiceInfo()

    var geography = AreaConfig()

    var payment = PaymentConfig()

    var refundTable = listOf<PercentageRange>()

    var extras: ItemSettings? = null

    constructor()

    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            try {
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case gives -1 with no error entry.
                this.id = if (this.json.isNull("territory_id")) {
                    -1
                }else{
                    json.getInt("territory_id")
                }
            } catch (e: JSONException){
                this.errors["territory_id"] = e.toString()
                this.id = -1
            }
            val keyValue: String?
            try {
                keyValue = if (this.json.isNull("territory_key")) null else json.getString("territory_key")
            } catch (e: JSONException) {
                errors["territory_key"] = e.toString()
                // An unreadable key records the error and ends parsing, so tags and all the
                // configs below keep their defaults.
                return
            }

            // A missing or null territory_key also ends parsing here, and this case adds no error
            // entry.
            if (keyValue == null){
                return
            }
            key = keyValue

            val tagsArr: JSONArray?
            try {
                tagsArr = if (this.json.isNull("territory_tags")) null else json.getJSONArray("territory_tags")
            } catch (e: JSONException) {
                errors["territory_tags"] = e.toString()
                return
            }
            // Without tags parsing also ends, so the configs below are built only when both key
            // and tags are present.
            if (tagsArr == null) {
                return
            }
            val list = ArrayList<String>()
            for (i in 0 until tagsArr.length()) {
                try {
                    // Non-string elements fail the cast and are skipped with an error, so the list
                    // can be shorter than the array, e.g. ["a", 3] gives ["a"].
                    list.add(tagsArr[i] as String)
                } catch (e: ClassCastException) {
                    errors["territory_tags"] = e.toString()
                }
            }
            tags = list

            // A field that fails to parse still yields a config built from null
            val bookingJson = try {
                if (this.json.isNull("booking")) null else json.getJSONObject("booking")
            } catch (e: JSONException) {
                errors["booking"] = e.toString()
                null
            }
            booking = Session(bookingJson)

            val zoneJson = try {
                if (this.json.isNull("zone_infos")) null else json.getJSONObject("zone_infos")
            } catch (e: JSONException) {
                errors["zone_infos"] = e.toString()
                null
            }
            zoneInfo = ServiceInfo(zoneJson)

            val geographyJson = try {
                if (this.json.isNull("geography")) null else json.getJSONObject("geography")
            } catch (e: JSONException) {
                errors["geography"] = e.toString()
                null
            }
            geography = AreaConfig(geographyJson)

            val paymentJson = try {
                if (this.json.isNull("payment")) null else json.getJSONObject("payment")
            } catch (e: JSONException) {
                errors["payment"] = e.toString()
                null
            }
            payment = PaymentConfig(paymentJson)

            val refundArr = try {
                if (this.json.isNull("refund_table")) null else json.getJSONArray("refund_table")
            } catch (e: JSONException) {
                errors["refund_table"] = e.toString()
                null
            }
            // Without a refund_table the default empty list stays in place.
            if (refundArr != null){
                val refundList = ArrayList<PercentageRange>()
                for (i in 0 until refundArr.length()) {
                    try {
                        refundList.add(PercentageRange(refundArr.getJSONObject(i)))
                    } catch (e: JSONException) {
                        errors["refund_table"] = e.toString()
                        // Rethrowing leaves the whole parse: the outer catch only prints the
                        // exception, so refundTable keeps its default and extras stays null.
                        throw e
                    }
                }
                refundTable = refundList
            }

            var extrasJson: JSONObject? = null
            try {
                if (!this.json.isNull("extras")) {
                    extrasJson = json.getJSONObject("extras")
                }
            } catch (e: JSONException) {
                errors["extras"] = e.toString()
            }
            // Unlike refundTable, extras is built even from null, so after a full parse it is
            // never null.
            extras = ItemSettings(extrasJson)
        }catch (e: JSONException){
            e.printStackTrace()
        }
    }

    /**
     * True both for an unparsed Territory and for one whose JSON had no territory_key.
     */
    val isKeyEmpty: Boolean get() = key == ""

    /* Parcelable implementation */

    override fun describeContents() = 0

    /**
     * The write order here must match the read order in TerritoryCreator.createFromParcel, so
     * adding or moving a field means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeString(key)
        parcel.writeStringList(tags)
        parcel.writeParcelable(booking, flags)
        parcel.writeParcelable(zoneInfo, flags)
        parcel.writeParcelable(geography, flags)
        parcel.writeParcelable(payment, flags)
        parcel.writeTypedList(refundTable)
        parcel.writeParcelable(extras, flags)
        // The errors map is flattened as a count followed by name/message string pairs.
        parcel.writeInt(errors.size)
        for ((name, message) in errors) {
            parcel.writeString(name)
            parcel.writeString(message)
        }
    }

    companion object {
        @JvmField
        val CREATOR = TerritoryCreator()
    }
}
