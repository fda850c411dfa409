/*
 * Holds a key, a display text and an order number, filled either from a JSON object or from a
 * Parcel. The JSON constructor reads "key", "display" and "order" each in its own try block, so a
 * bad value records its message in errors under that JSON name and leaves only that field at its
 * default. writeToParcel writes the raw JSON text followed by the three fields, and OptionCreator
 * reads them back in the same order.
 */
package app.config

import android.os.Parcel
import android.os.Parcelable
import app.core3.JsonModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class Option : JsonModel, Parcelable {
    /**
     * Keeps the source object so writeToParcel can send it along with the parsed fields; stays an
     * empty object when no JSON is given.
     */
    override var json: JSONObject = JSONObject()
    /**
     * Maps a JSON key name such as "order" to the text of the JSONException raised while reading
     * that key.
     */
    override val errors = HashMap<String, String>()

    open var key: String = ""

    open var display: String = ""

    /**
     * Defaults to 1, which is kept when "order" is absent, JSON null, or fails to read.
     */
    open var order: Int = 1

    /**
     * Leaves every field at its default; OptionCreator starts from this before filling fields from
     * a Parcel.
     */
    constructor()

    constructor(json: JSONObject?) {
        try {
            // A null argument skips all parsing, so the result matches one from the no-argument
            // constructor.
            json?.let {
                this.json = it

                /** get the mapping for [key] member. **/
                val jsonKey = try {
                    /** check for null or mismatched data type. */
                    if (!it.isNull("key")) {
                        // The target type is fixed to String, so the when below always takes the
                        // getString branch and the other branches are never reached.
                        val type: Class<*> = String::class.java
                        when (type) {
                            Int::class.java -> it.getInt("key") as String
                            Long::class.java -> it.getLong("key") as String
                            Double::class.java, Float::class.java -> it.getDouble("key") as String
                            String::class.java -> it.getString("key") as String
                            Boolean::class.java -> it.getBoolean("key") as String
                            JSONObject::class.java -> it.getJSONObject("key") as String
                            JSONArray::class.java -> it.getJSONArray("key") as String
                            else -> null
                        }!!
                    } else null
                } catch(e: JSONException) {
                    /** collect error for this property. */
                    errors["key"] = e.toString()
                    null
                }

                // Only a successful read replaces key; a missing, null or failed value keeps the
                // empty default.
                jsonKey?.let { jString ->
                    key = jString
                }

                /** get the mapping for [display] member. **/
                val jsonDisplay = try {
                    /** check for null or mismatched data type. */
                    if (!it.isNull("display")) {
                        // The same fixed String dispatch as for key, so only getString runs for
                        // "display".
                        val type: Class<*> = String::class.java
                        when (type) {
                            Int::class.java -> it.getInt("display") as String
                            Long::class.java -> it.getLong("display") as String
                            Double::class.java, Float::class.java -> it.getDouble("display") as String
                            String::class.java -> it.getString("display") as String
                            Boolean::class.java -> it.getBoolean("display") as String
                            JSONObject::class.java -> it.getJSONObject("display") as String
                            JSONArray::class.java -> it.getJSONArray("display") as String
                            else -> null
                        }!!
                    } else null
                } catch(e: JSONException) {
                    /** collect error for this property. */
                    errors["display"] = e.toString()
                    null
                }

                jsonDisplay?.let { jString ->
                    display = jString
                }

                /** get the mapping for [order] member. **/
                val jsonInt = try {
                    /** check for null or mismatched data type. */
                    if (!it.isNull("order")) {
                        // The target type is Int, so only getInt runs; a value such as "abc" makes
                        // it throw JSONException, which is stored under "order".
                        val type: Class<*> = Int::class.java
                        when (type) {
                            Int::class.java -> it.getInt("order")
                            Long::class.java -> it.getLong("order") as Int
                            Double::class.java, Float::class.java -> it.getDouble("order") as Int
                            String::class.java -> it.getString("order") as Int
                            Boolean::class.java -> it.getBoolean("order") as Int
                            JSONObject::class.java -> it.getJSONObject("order") as Int
                            JSONArray::class.java -> it.getJSONArray("order") as Int
                            else -> null
                        }!!
                    } else null
                } catch(e: JSONException) {
                    /** collect error for this property. */
                    errors["order"] = e.toString()
                    null
                }

                // Only a parsed value replaces order, so a missing entry leaves it at 1.
                jsonInt?.let { jInt ->
                    order = jInt
                }
            }
        } catch (e: JSONException) {
            // Prints the exception; fields assigned before it keep their values and the rest stay
            // at their defaults.
            e.printStackTrace()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            // The JSON text goes first because OptionCreator parses the first string back into a
            // JSONObject before reading key, display and order.
            it.writeString(this.json.toString())
            it.writeString(key)
            it.writeString(display)
            it.writeInt(order)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR = OptionCreator()
    }
}
