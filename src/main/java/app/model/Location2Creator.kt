/*
 * Rebuilds a Location2 from a Parcel by reading values in the order Location2.writeToParcel wrote
 * them, starting from a default instance so a null string keeps that field's default.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class Location2Creator : Parcelable.Creator<Location2> {
    override fun createFromParcel(parcel: Parcel): Location2 {

        val destination = Location2()

        parcel.apply {

            readString()?.let { json ->

                destination.json = JSONObject(json)

            }

            readString()?.let { address ->

                destination.address = address

            }

            readString()?.let { name ->

                destination.name = name

            }

            destination.longitude = readDouble()
            destination.latitude = readDouble()

            // placeId is assigned directly, so a null written for it comes back as null.
            destination.placeId = readString()

            // Extras arrive as a count then key/value pairs; an entry is stored only when both
            // strings are non-null.
            repeat(readInt()) {

                val key = readString()

                if (key != null) {

                    val value = readString()

                    if (value != null) destination.extras[key] = value

                }

            }

        }

        return destination
    }

    override fun newArray(size: Int): Array<Location2?> {
        return arrayOfNulls(size)
    }
}
