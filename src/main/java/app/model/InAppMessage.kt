/*
 * Builds an in-app message from a JSON object and writes it to an Android Parcel. The JSON
 * constructor reads the keys in a fixed order. A key that is missing or JSON null leaves its field
 * at the default shown in the declarations. For some keys a getter failure is stored in extras
 * under the JSON key name. Reading stops early when short_image, action_type or notification_type
 * yields no value, so every field after that point keeps its default. writeToParcel emits the raw
 * JSON and then each field in a fixed order, which the matching reader has to consume in the same
 * sequence.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import app.util3.DateParser
import app.settings2.LoginType
import app.util3.EnumLookup
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class InAppMessage() : JsonModel {

    companion object {
        @JvmField
        val CREATOR = InAppMessageCreator()
    }

    override var json = JSONObject()
    /**
     * Stays -1 when "id" is absent, JSON null, or fails to read as an int.
     */
    override var id = -1

    var shortTitle = ""
    var longTitle: String? = null
    var shortText = ""
    var longText: String? = null
    var shortImage: String? = null
    var image: String? = null
    var actionType = ActionType.NONE
    var actionUrl: String? = null
    var notificationType = LoginType.INFORMATION
    var startDateText = ""
    var startDate = Date()
    var endDateText = ""
    var endDate = Date()
    var assets: ArrayList<String>? = null
    override val extras = HashMap<String, String>()

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    constructor(json: JSONObject) : this() {
        try {
            this.json = json

            // Each field uses the same pattern. isNull is checked first, because a getter on a
            // JSON null or missing key throws. Both that case and a caught JSONException produce
            // null, and the elvis operator then keeps the current value. For example, {"id": null}
            // gives isNull true, then null, so id remains -1.
            id = try {
                if (!this.json.isNull("id")) {
                    json.getInt("id")
                } else {
                    null
                }
            } catch (e: JSONException) {
                extras["id"] = e.toString()
                null
            } ?: id

            shortTitle = try {
                if (!this.json.isNull("short_title")) {
                    json.getString("short_title")
                } else {
                    null
                }
            } catch (e: JSONException) {
                extras["short_title"] = e.toString()
                null
            } ?: shortTitle

            // Unlike short_title, a failure here is swallowed without an extras entry, and
            // longTitle stays null.
            longTitle = try {
                if (!this.json.isNull("long_title")) {
                    json.getString("long_title")
                } else {
                    null
                }
            } catch (e: JSONException) {
                null
            } ?: longTitle

            shortText = try {
                if (!this.json.isNull("short_text")) {
                    json.getString("short_text")
                } else {
                    null
                }
            } catch (e: JSONException) {
                extras["short_text"] = e.toString()
                null
            } ?: shortText

            longText = try {
                if (!this.json.isNull("long_text")) {
                    json.getString("long_text")
                } else {
                    null
                }
            } catch (e: JSONException) {
                null
            } ?: longText

            // Without a short image the remaining fields are left at their defaults
            shortImage = try {
                if (!this.json.isNull("short_image")) {
                    json.getString("short_image")
                } else {
                    null
                }
            } catch (e: JSONException) {
                null
            } ?: return

            // Reached only when short_image has a value.
            image = try {
                if (!this.json.isNull("image")) {
                    json.getString("image")
                } else {
                    null
                }
            } catch (e: JSONException) {
                null
            } ?: image

            // If action_type yields no value, the constructor returns before the lookup.
            // actionType then stays NONE, and actionUrl, notificationType, both dates and assets
            // stay at their defaults.
            actionType = EnumLookup.findByValue(ActionType.values(), try {
                if (!this.json.isNull("action_type")) {
                    json.getString("action_type")
                } else {
                    null
                }
            } catch (e: JSONException) {
                extras["action_type"] = e.toString()
                null
            } ?: return) as ActionType

            actionUrl = try {
                if (!this.json.isNull("action_url")) {
                    json.getString("action_url")
                } else {
                    null
                }
            } catch (e: JSONException) {
                null
            } ?: actionUrl

            // The same early-return rule applies here. Without notification_type, the date and
            // asset fields are never read.
            notificationType = EnumLookup.findByValue(LoginType.values(), try {
                if (!this.json.isNull("notification_type")) {
                    json.getString("notification_type")
                } else {
                    null
                }
            } catch (e: JSONException) {
                extras["notification_type"] = e.toString()
                null
            } ?: return) as LoginType

            startDateText = try {
                if (!this.json.isNull("start_date")) {
                    json.getString("start_date")
                } else {
                    null
                }
            } catch (e: JSONException) {
                extras["start_date"] = e.toString()
                null
            } ?: startDateText
            // Parsing runs unconditionally, so a missing start_date hands the default text to the
            // parser instead of skipping it.
            startDate = DateParser.parseIsoDateFromText(startDateText)

            endDateText = try {
                if (!this.json.isNull("end_date")) {
                    json.getString("end_date")
                } else {
                    null
                }
            } catch (e: JSONException) {
                extras["end_date"] = e.toString()
                null
            } ?: endDateText
            endDate = DateParser.parseIsoDateFromText(endDateText)

            try {
                if (!this.json.isNull("assets")) {
                    json.getJSONArray("assets")
                } else {
                    null
                }
            } catch (e: JSONException) {
                extras["assets"] = e.toString()
                null
            }?.also {
                // The elements are collected into a fresh list, and assets is assigned only after
                // the whole array has been copied.
                val assets1: ArrayList<String> = ArrayList()
                for (i in 0 until it.length()) {
                    assets1.add(it[i] as String)
                }
                this.assets = assets1
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The full source JSON goes first as a string, ahead of the parsed fields derived from it.
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeString(shortTitle)
        parcel.writeString(longTitle)
        parcel.writeString(shortText)
        parcel.writeString(longText)
        parcel.writeString(shortImage)
        parcel.writeString(image)
        // Enums are written as their value strings, so the reader must map them back through value
        // lookup rather than by ordinal.
        parcel.writeString(actionType.value)
        parcel.writeString(actionUrl)
        parcel.writeString(notificationType.value)
        parcel.writeString(startDateText)
        // Dates go through Java serialization, while their source text is written separately just
        // before each one.
        parcel.writeSerializable(startDate)
        parcel.writeString(endDateText)
        parcel.writeSerializable(endDate)
        // A null assets list is written as a -1 length marker, so the reader can restore null
        // instead of an empty list.
        parcel.writeStringList(assets)
        // Extras go out as their count, then alternating key and value strings.
        parcel.writeInt(extras.size)
        for (extraEntry in extras.entries) {
            parcel.writeString(extraEntry.key)
            parcel.writeString(extraEntry.value)
        }
    }
}
