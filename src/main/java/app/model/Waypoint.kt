package app.model

import android.os.Parcel
import app.core3.JsonModel
import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject

class Waypoint: JsonModel {


    override var json = JSONObject()

    override var id = -1

    override val errors = HashMap<String, String>()

    var label = ""
    var category = Category.STANDARD
    val points = java.util.ArrayList<LatLng>()


    ///////////////////////////////////////////////////////
    //
    // LIFECYCLE
    //
    ///////////////////////////////////////////////////////

    /**
     * Empty constructor
     */
    constructor()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must match WaypointCreator.createFromParcel. The category is written by its key
     * and looked up again on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // json travels as its string form and is parsed back into a new JSONObject.
        parcel.writeString(this.json.toString())
        parcel.writeInt(this.id)
        parcel.writeString(this.label)
        parcel.writeString(this.category.value)
        parcel.writeTypedList(this.points)
    }

    companion object {
        @JvmField
        val CREATOR = WaypointCreator()
    }
}
