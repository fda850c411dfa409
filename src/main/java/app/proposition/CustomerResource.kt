package app.proposition

import android.os.Parcelable
import app.model.Node
import org.json.JSONObject
import java.util.Date

/**
 * A trip the search offers the user to book: an on-demand ride (Ride) or a fixed-line itinerary
 * (Customer2), with where and when it picks up and drops off.
 */
interface CustomerResource : Parcelable {
    val id: Int
    val json: JSONObject
    val errors: Map<String, String>
    val pickupNode: Node
    val dropoffNode: Node
    val pickupDate: Date
    val dropoffDate: Date
}
