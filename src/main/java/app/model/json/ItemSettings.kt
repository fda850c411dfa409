/*
 * Builds item settings from a JSON object. Each top-level key is turned into a SeatCategory, and
 * the "access" and "custom_field_list" objects are wrapped in AccessSettings and SearchResponse.
 * Per-field JSON errors are collected in errors under the key name, so one bad entry does not stop
 * parsing of the rest. The no-argument constructor is used by ItemSettingsCreator, which restores
 * json, itemId, access and customFieldList in the order writeToParcel writes them.
 */
package app.model.json

import android.os.Parcel
import app.config.SearchResponse
import app.core3.JsonModel
import app.model.SeatCategory
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Item settings model.
 */
class ItemSettings: JsonModel {

    override var json: JSONObject = JSONObject()
    /**
     * Keyed by JSON field name with the exception text as value; a later failure on the same key
     * replaces the earlier text.
     */
    override val errors: HashMap<String, String> = HashMap()
    val fields: MutableList<SeatCategory> = ArrayList()
    var itemId: Int = -1

    /**
     * Object with information about bus access.
     */
    var access: AccessSettings? = null

    /**
     * Data parsed from the `"custom_field_list"` field.
     */
    var customFieldList: SearchResponse? = null

    /**
     * Creates model object.
     * @param json item settings JSON data
     */
    constructor(json: JSONObject?): super() {
        try {
            if (json == null) {
                return
            }
            // Set first because the isNull checks below go through json, which returns this
            // field.
            this.json = json
            // names() returns null for an empty object, so fieldNames stays empty and no
            // categories are added.
            val jsonKeys: JSONArray? = json.names()
            val fieldNames: MutableList<String> = ArrayList()
            jsonKeys?.let {
                for (i in 0 until it.length()) {
                    fieldNames.add(it.getString(i))
                }
            }
            // Every top-level key becomes a seat category
            for (name in fieldNames) {
                var o: JSONObject? = null
                try {
                    if (!this.json.isNull(name)) {
                        o = json.getJSONObject(name)
                    }
                } catch (e: JSONException) {
                    this.errors[name] = e.toString()
                }
                // A key whose value is null or is not an object still yields a category, built
                // from an empty JSONObject. For {"a": 1, "b": {}}, fields gets two entries: "a"
                // with an empty object and "b".
                if (o == null) {
                    o = JSONObject()
                }
                fields.add(SeatCategory(o, name))
            }

            var o2: JSONObject? = null
            try {
                if (!this.json.isNull("access")) {
                    o2 = json.getJSONObject("access")
                }
            } catch (e: JSONException) {
                this.errors["access"] = e.toString()
            }
            // AccessSettings is created even when o2 is null. Its constructor then returns at
            // once, leaving enabled false and maxAccessSeatsInBus -1.
            access = AccessSettings(o2)

            var o3: JSONObject? = null
            try {
                if (!this.json.isNull("custom_field_list")) {
                    o3 = json.getJSONObject("custom_field_list")
                }
            } catch (e: JSONException) {
                this.errors["custom_field_list"] = e.toString()
            }
            customFieldList = SearchResponse(o3)
        }
        catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }

    constructor()

    override fun describeContents(): Int {
        return 0
    }

    override val id: Int get() = itemId

    /**
     * The write order is json string, id, access, customFieldList, and
     * ItemSettingsCreator.createFromParcel reads the values back in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(this.id)
        parcel.writeParcelable(access, flags)
        parcel.writeParcelable(customFieldList, flags)
    }

    companion object {
        @Suppress("MemberVisibilityCanBePrivate") @JvmField
        val CREATOR = ItemSettingsCreator()
    }
}
