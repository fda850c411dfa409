/*
 * Config holds integer settings and flags and travels as a Parcelable. ConfigCreator rebuilds it
 * by reading the fields in the order writeToParcel writes them. Mode crosses the parcel as an
 * EnumNames name rather than as its number, and it is turned back into an index on read.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import app.registry.EnumNames
import org.json.JSONObject

class Config(

    override var extras: HashMap<String, String> = HashMap(),
    override var json : JSONObject = JSONObject(),
    override var id : Int = -1,

    var kind : Int = -1,
    var mode : Int = 1,
    var rank : Int = -1,
    var level : Int = -1,
    var group : Int = -1,
    var enabled : Boolean = false,
    var order : Int = 0,

    var locked : Boolean = false

) : JsonModel
{
    // New Config with the same values; extras and json are shared, not cloned
    fun copy(): Config {

        val config = Config()

        config.extras = extras
        config.json = json
        config.id = id
        config.kind = kind
        config.mode = mode
        config.rank = rank
        config.level = level
        config.group = group
        config.enabled = enabled
        config.order = order
        config.locked = locked

        return config
    }

    override fun describeContents(): Int {
        return 0
    }

    // Only id, kind, mode, rank, level, group, enabled and order are written; extras, json and
    // locked are not, so a Config read back has empty extras and json and locked false.
    override fun writeToParcel(dest: Parcel, p1: Int) {

        dest.apply  {
            writeInt(id)
            writeInt(kind)
            writeString(EnumNames.passengerTypeName(mode))
            writeInt(rank)
            writeInt(level)
            writeInt(group)
            writeByte(if (enabled) 1 else 0)
            writeInt(order)
        }
    }

    companion object {

        @JvmField
        val CREATOR = ConfigCreator()
    }
}
