/*
 * Holds one payment mode with its source JSONObject, id, name and displayed name, and writes them
 * to a Parcel for PaymentMethod2Creator to rebuild.
 */
package app.settings2

import android.os.Parcel

import app.core3.JsonModel

import org.json.JSONObject

import java.util.HashMap

class PaymentMethod2 : JsonModel {
    /**
     * Stays -1 unless a caller or PaymentMethod2Creator sets it.
     */
    override var id = -1
    override var json = JSONObject()
    override val extras = HashMap<String, String>()

    @JvmField var name = ""
    @JvmField var displayedName = ""

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must match PaymentMethod2Creator: json, id, name, displayedName.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(displayedName)
    }

    companion object {
        @JvmField val CREATOR = PaymentMethod2Creator()
    }
}
