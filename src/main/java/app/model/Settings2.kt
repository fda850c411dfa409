package app.model

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONObject

class Settings2 : JsonModel {

    override var extras: HashMap<String, String> = HashMap()
    override lateinit var json: JSONObject
    override var id: Int = 0

    var label: String = ""
    var flags: HashMap<String, Boolean> = HashMap()

    override fun describeContents(): Int {

        return 0
    }

    /**
     * json is lateinit. Writing before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.apply {

            writeString(json.toString())
            writeString(label)

            // The count goes first; each flag goes out as its key, then one byte: 1 for true, 0 for false.
            writeInt(this@Settings2.flags.size)
            for(f in this@Settings2.flags) writeString(f.key).also { writeByte((if (f.value) 1 else 0).toByte()) }
        }
    }

    companion object {

        @JvmField
        val CREATOR = Settings2Creator()
    }
}
