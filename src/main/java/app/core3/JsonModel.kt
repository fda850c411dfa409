package app.core3

import android.os.Parcelable
import org.json.JSONObject

/**
 * A model read from the backend's JSON: the JSON it came from, its id, and the parse errors of
 * its fields by key. A model that keeps no id, errors or extras answers the empty defaults.
 */
interface JsonModel : Parcelable {
    val json: JSONObject get() = JSONObject()
    val id: Int? get() = -1
    val errors: Map<String, String?> get() = HashMap()
    val extras: Map<String, String> get() = HashMap()
}
