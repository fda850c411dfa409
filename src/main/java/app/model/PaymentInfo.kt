package app.model

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONObject

class PaymentInfo : JsonModel {
    override var errors = HashMap<String, String>()
    override var json = JSONObject()
    override var id: Int = -1

    var label = ""
    var description = ""
    var count = 0
    var items: List<SeatCategory> = ArrayList()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must stay in step with PaymentInfoCreator.createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(label)
        dest.writeString(description)
        dest.writeInt(count)
        dest.writeTypedList(items)
    }

    companion object {
        @JvmField
        val CREATOR = PaymentInfoCreator()
    }
}
