/*
 * Builds an in-app message model from a JSONObject and carries it across Android parcels. The JSON
 * constructor reads seven keys, each in its own try block, so a bad value only affects its own
 * field and is recorded in errors under its JSON key. writeToParcel writes the raw JSON string,
 * then the fields, then the error count and the key/value pairs, and whatever reads the parcel
 * must use that same order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.core3.JsonModel
import org.json.JSONException
import org.json.JSONObject

class InAppMessage2 : JsonModel, Parcelable {
    var data=JSONObject()
    override val errors = HashMap<String, String>()
    /**
     * Stays -1 when the JSON has no usable "id", and id reports that value.
     */
    var messageId: Int = -1
    var title:String=""
    var message: String = ""
    var cancelButtonTitle:String=""
    var urlButtonTitle:String?=null
    var urlButtonLink: String? = null
    var imageUrl:String?=null

    constructor()

    constructor(json: JSONObject) {
        try {
            this.data = json

            // Each field keeps its default when the key is missing; parse errors are collected by key.
            var value_0:Int? = null
            // isNull is true both for a missing key and for JSON null, so either case skips the
            // read and keeps the default. For example, "id":"abc" makes getInt throw, errors["id"]
            // receives the exception text and messageId stays -1.
            try { if (!json.isNull("id")) {
                value_0 = json.getInt("id") } } catch (e: JSONException) { errors["id"] = e.toString(); value_0 = null }
            messageId = value_0 ?: messageId

            var value_1:String? = null
            try { if (!this.data.isNull("title")) {
                value_1 = json.getString("title") } } catch (e: JSONException) { errors["title"] = e.toString(); value_1 = null }
            title = value_1 ?: title

            var value_2:String? = null
            try { if (!this.data.isNull("message")) {
                value_2 = json.getString("message") } } catch (e: JSONException) { errors["message"] = e.toString(); value_2 = null }
            message = value_2 ?: message

            var value_3:String? = null
            try { if (!this.data.isNull("cancel_button_title")) {
                value_3 = json.getString("cancel_button_title") } } catch (e: JSONException) { errors["cancel_button_title"] = e.toString(); value_3 = null }
            cancelButtonTitle = value_3 ?: cancelButtonTitle

            var value_4:String? = null
            try { if (!this.data.isNull("url_button_title")) {
                value_4 = json.getString("url_button_title") } } catch (e: JSONException) { errors["url_button_title"] = e.toString(); value_4 = null }
            // Unlike the fields above there is no fallback, so a missing or null key, or a failed
            // read, sets this to null.
            urlButtonTitle = value_4

            var value_5:String? = null
            try { if (!this.data.isNull("url_button_link")) {
                value_5 = json.getString("url_button_link") } } catch (e: JSONException) { errors["url_button_link"] = e.toString(); value_5 = null }
            urlButtonLink = value_5

            var value:String? = null
            try { if (!this.data.isNull("image")) {
                value = json.getString("image") } } catch (e: JSONException) { errors["image"] = e.toString() }
            imageUrl = value

        } catch (e: JSONException) { e.printStackTrace() }
    }


    override val json: JSONObject
        get() = data

    override val id: Int get() = messageId

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data.toString())
        parcel.writeInt(messageId)
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(cancelButtonTitle)
        parcel.writeString(urlButtonTitle)
        parcel.writeString(urlButtonLink)
        parcel.writeString(imageUrl)
        // The count is written first so that a reader knows how many key/value string pairs
        // follow.
        parcel.writeInt(errors.size)
        for ((key, value) in errors) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR = InAppMessage2Creator()
    }
}
