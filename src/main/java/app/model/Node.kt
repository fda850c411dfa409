/*
 * Node is a stop or place built from backend JSON and passed between components as a Parcelable,
 * with NodeCreator reading back what writeToParcel writes. The JSON constructor tags the object
 * with position_type, pulls fields through readField and copies the position's extras into the
 * node's own extras. Parse errors are not thrown out of the constructor; they are recorded in
 * extras, and the affected fields keep their defaults.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import app.trip.search.Item
import app.trip.search.NodeType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Node() : JsonModel, Item {

    override var extras: HashMap<String, String> = HashMap()
    override var json: JSONObject = JSONObject()
    override var id: Int = -1
    override var nodeType: NodeType = NodeType.NODE
    override var name: String = ""
    override var position = Location2()
    /**
     * Initialised from id while id is still -1; the JSON constructor sets it again once id is
     * parsed.
     */
    override var cachedId: Int = id
    var territoryKey : String = ""
    /** The transport service the stop belongs to (TerritoryManager.services); the backend sends none. */
    var serviceId: String? = null

    override fun markHistory() {

        nodeType = NodeType.HISTORY
    }

    constructor(json: JSONObject) : this() {

        try {

            // The passed JSONObject itself is changed and kept, so the caller's object also gains
            // position_type.
            this.json = json.apply  {
                put("position_type",nodeType)
            }

            // readField reads from this.json, so json must be assigned before these calls.
            id = readField("id", Int::class.java) ?: -1
            name = readField("name", String::class.java) ?: ""
            readField("position", JSONObject::class.java)?.let { position = Location2(it) }
            readField("address", String::class.java)?.let { position.address = it }
            readField("territory_key", String::class.java)?.let { territoryKey = it }
            position
                .extras
                .entries
                .forEach {
                    extras.put(it.key,it.value)
                }

            cachedId = id

        } catch (e: JSONException) {

            extras.put(e.toString(), {
                e.printStackTrace()
            }().toString())
            e.printStackTrace()

        }
    }

    // Reads a field of the given type, or null when it is absent; a JSON error is kept in extras under the field's key
    private inline fun <reified T> readField(key: String, type: Class<T>): T? {
        return try {
            if (!json.isNull(key)) {
                val javaType: Class<*> = type
                // Chooses the getter from the requested class; for example readField("id",
                // Int::class.java) on {"id": 7} calls getInt and returns 7, while a missing or
                // null id returns null.
                val value = when (javaType) {
                    Int::class.java -> json.getInt(key) as T
                    Long::class.java -> json.getLong(key) as T
                    Double::class.java, Float::class.java -> json.getDouble(key) as T
                    String::class.java -> json.getString(key) as T
                    Boolean::class.java -> json.getBoolean(key) as T
                    JSONObject::class.java -> json.getJSONObject(key) as T
                    JSONArray::class.java -> json.getJSONArray(key) as T
                    else -> null
                }
                value!!
            } else {
                null
            }
        } catch (e: JSONException) {
            extras.put(key, e.toString())
            null
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * nodeType, cachedId and serviceId are not written, so a node read back has them at their
     * defaults.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json.toString())
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(territoryKey)
        dest.writeParcelable(position,flags)
        dest.writeInt(extras.size)
        for(extra in extras)
        {
            dest.writeString(extra.key)
            dest.writeString(extra.value)
        }
    }

    companion object {
        @JvmField
        val CREATOR = NodeCreator()
    }
}
