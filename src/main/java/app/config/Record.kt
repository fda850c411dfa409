/*
 * Holds an id, name and value alongside the JSON they belong to, and writes them to a Parcel as
 * JSON text, int id, name and value for RecordCreator to read back in that order.
 */
package app.config

import android.os.Parcel
import android.os.Parcelable
import app.core3.JsonModel
import org.json.JSONObject
import java.util.HashMap

class Record: JsonModel, Parcelable {
    override var json: JSONObject = JSONObject()
    /**
     * Stays -1 until RecordCreator or other code assigns an id.
     */
    override var id: Int = -1
    override val errors: HashMap<String, String> = HashMap()
    var name: String = ""
    var value: String = ""

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            it.writeString(this.json.toString())
            it.writeInt(this.id)
            it.writeString(name)
            it.writeString(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR = RecordCreator()
    }
}
