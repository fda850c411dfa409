/*
 * Parses a search result from JSON into a list of FieldConfig entries from the "user" array and a
 * FormPrompt built from the "search_request" object. Each value is read in its own try block, so a
 * failure stores the exception text in errors under its JSON key and parsing moves on. For Parcel
 * transport, writeToParcel emits the JSON text, the typed list and the prompt, and
 * SearchResponseCreator reads them back in that order.
 */
package app.config

import android.os.Parcel
import android.os.Parcelable
import app.core3.JsonModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

class SearchResponse : JsonModel, Parcelable {
    override var json: JSONObject = JSONObject()
    override val errors = HashMap<String, String>()

    /**
     * Filled from the JSON key "user", not "users"; it stays an empty list unless every array
     * element converts.
     */
    open var users: List<FieldConfig> = ArrayList()

    /**
     * Null after the no-argument constructor or a null JSON argument; with a non-null JSON object
     * the constructor ends by assigning a FormPrompt.
     */
    open var search: FormPrompt? = null

    constructor()

    constructor(json: JSONObject?) {
        try {
            json?.let {
                this.json = it

                /** get the mapping for [users] member. **/
                val jsonArray = try {
                    /** check for null or mismatched data type. */
                    if (!it.isNull("user")) {
                        // Fixed to JSONArray, so only getJSONArray runs; a string or number under
                        // "user" makes it throw, and the error is stored under "user".
                        val type: Class<*> = JSONArray::class.java
                        when (type) {
                            Int::class.java -> it.getInt("user") as JSONArray
                            Long::class.java -> it.getLong("user") as JSONArray
                            Double::class.java, Float::class.java -> it.getDouble("user") as JSONArray
                            String::class.java -> it.getString("user") as JSONArray
                            Boolean::class.java -> it.getBoolean("user") as JSONArray
                            JSONObject::class.java -> it.getJSONObject("user") as JSONArray
                            JSONArray::class.java -> it.getJSONArray("user") as JSONArray
                            else -> null
                        }!!
                    } else null
                } catch(e: JSONException) {
                    /** collect error for this property. */
                    errors["user"] = e.toString()
                    null
                }

                jsonArray?.let { jArray ->
                    val list = ArrayList<FieldConfig>()

                    try {
                        for (i in 0 until jArray.length()) {
                            // A non-object element throws here; the error is recorded under
                            // "user" and users keeps its empty default list.
                            list.add(FieldConfig(jArray.getJSONObject(i)))
                        }

                        // Reached only when the loop finished, e.g. an array of three objects
                        // gives a three-item list.
                        users = list
                    } catch (e: JSONException) {
                        /** collect error for this property. */
                        errors["user"] = e.toString()
                    }
                }

                /** get the mapping for [search] member. **/
                val jsonObject = try {
                    /** check for null or mismatched data type. */
                    if (!it.isNull("search_request")) {
                        // Fixed to JSONObject, so getJSONObject is the only call; a non-object
                        // value throws and is recorded under "search_request".
                        val type: Class<*> = JSONObject::class.java
                        when (type) {
                            Int::class.java -> it.getInt("search_request") as JSONObject
                            Long::class.java -> it.getLong("search_request") as JSONObject
                            Double::class.java, Float::class.java -> it.getDouble("search_request") as JSONObject
                            String::class.java -> it.getString("search_request") as JSONObject
                            Boolean::class.java -> it.getBoolean("search_request") as JSONObject
                            JSONObject::class.java -> it.getJSONObject("search_request") as JSONObject
                            JSONArray::class.java -> it.getJSONArray("search_request") as JSONObject
                            else -> null
                        }!!
                    } else null
                } catch(e: JSONException) {
                    /** collect error for this property. */
                    errors["search_request"] = e.toString()
                    null
                }

                // Runs even when jsonObject is null (key missing, JSON null, or read failure), so
                // the FormPrompt constructor receives null in those cases.
                search = FormPrompt(jsonObject)
            }
        } catch (e: JSONException) {
            // Prints the exception; anything already assigned is kept and the rest stays at its
            // defaults.
            e.printStackTrace()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            it.writeString(this.json.toString())
            // writeTypedList writes the list size and then each FieldConfig, which
            // createTypedArrayList in the creator rebuilds with FieldConfig.CREATOR.
            it.writeTypedList(users)
            // writeParcelable stores the class name before the content and accepts a null search,
            // which readParcelable then returns as null.
            it.writeParcelable(search, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = SearchResponseCreator()
    }
}
