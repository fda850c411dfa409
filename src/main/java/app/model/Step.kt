/*
 * Step carries a name and a few integers as a Parcelable, read back by StepCreator in the same
 * order; only id, name, mode, priority and unit are written.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import app.registry.EnumNames
import org.json.JSONObject

class Step : JsonModel {

    override var extras: HashMap<String,String> = HashMap()
    override var json: JSONObject = JSONObject()
    override var id: Int = -1

    var name      : String = ""
    var mode      : Int = -1
    var priority  : Int = -1
    var unit      : Int = 1

    override fun describeContents(): Int {

        return 0
    }

    override fun writeToParcel(dest: Parcel, p1: Int) {

        dest.apply  {
            writeInt(id)
            writeString(name)
            writeInt(mode)
            writeInt(priority)
            // Unit goes out as an EnumNames name rather than its number, while mode is written as
            // a plain int.
            writeString(EnumNames.passengerTypeName(unit))
        }
    }

    companion object {
        @JvmField
        val CREATOR = StepCreator()
    }
}
