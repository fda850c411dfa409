/*
 * Carries a JSON object plus name, title and note strings across a Parcel. It can be built only
 * from a Parcel, so writeToParcel and the Parcel constructor must list the same four values in the
 * same order.
 */
package app.config

import android.os.Parcel
import android.os.Parcelable
import app.core3.JsonModel
import org.json.JSONObject
import java.util.HashMap

class ParcelPayload: JsonModel, Parcelable {
    override val errors: HashMap<String, String> = HashMap()
    override var json: JSONObject = JSONObject()
    var name: String = ""
    var title: String = ""
    var note: String = ""

    constructor(parcel: Parcel) {
        // A null string leaves json as an empty object instead of parsing it; the other fields
        // likewise keep their empty defaults on null.
        parcel.readString()?.let { json = JSONObject(it) }
        parcel.readString()?.let { name = it }
        parcel.readString()?.let { title = it }
        parcel.readString()?.let { note = it }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            it.writeString(this.json.toString())
            it.writeString(name)
            it.writeString(title)
            it.writeString(note)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelPayloadCreator()
    }
}
