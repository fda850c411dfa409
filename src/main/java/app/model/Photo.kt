package app.model

import android.graphics.Bitmap
import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONObject

class Photo : JsonModel {

    // service error based on json
    override val errors = HashMap<String, String>()

    // internal id
    override var json: JSONObject = JSONObject()
    override var id: Int = -1

    // the photo's name
    var name = ""

    // the photo's label
    var label = ""

    // the bitmap object
    var image: Bitmap? = null


    override fun describeContents() : Int {
        return 0
    }

    /**
     * Writes id, image and label in this order, which the reader must follow; name is not written.
     */
    override fun writeToParcel(out: Parcel, flags : Int) {
        // integer
        out.writeInt(id)

        // bitmap
        out.writeParcelable(image, flags)

        // string
        out.writeString(label)
    }


    companion object {
        @JvmField
        val CREATOR = PhotoCreator()
    }

}
