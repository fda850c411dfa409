package app.json

import org.json.JSONException
import org.json.JSONObject

/**
 * Turns a map of strings into JSON text and back, for the values the app stores.
 */
class JsonConverter {
    fun toJson(value: Map<String, String>): String = JSONObject(value as Map<*, *>).toString()

    fun fromJson(text: String?): HashMap<String, String> {
        val map = HashMap<String, String>()
        if (text.isNullOrEmpty()) return map
        val json = JSONObject(text)
        json.keys().forEach { key -> map[key] = json.getString(key) }
        return map
    }

    /**
     * Reads JSON object text into a new map of the given Map class, one entry per key with the
     * value as org.json holds it. Text that is not a JSON object, "null" included, gives null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> convert(type: Class<T>, text: String?): T? {
        if (text == null) return null
        val json = try {
            JSONObject(text)
        } catch (e: JSONException) {
            return null
        }
        val map = type.getDeclaredConstructor().newInstance() as MutableMap<Any?, Any?>
        json.keys().forEach { key -> map[key] = json.get(key) }
        return map as T
    }

    /**
     * The same as [convert], under the name the response parsers call.
     */
    fun <T> fromJson(type: Class<T>, text: String?): T? = convert(type, text)
}
