/*
 * Rebuilds a Vehicle from a Parcel, reading its JSON, id, brand, color, model, plate, driver and
 * extras in that fixed order. Starting from Vehicle() means a null string or a null driver leaves
 * whatever value that constructor set.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class VehicleCreator : Parcelable.Creator<Vehicle> {

    override fun createFromParcel(parcel: Parcel): Vehicle {

        val destination = Vehicle()

        parcel.apply {

            readString()?.let { json ->

                destination.json = JSONObject(json)

            }

            destination.id = readInt()

            readString()?.let { brand ->

                destination.brand = brand

            }

            readString()?.let { color ->

                destination.color = color

            }

            readString()?.let { model ->

                destination.model = model

            }

            readString()?.let { plate ->

                destination.plate = plate

            }

            // Contact2's class loader lets the Parcel instantiate the nested driver object.
            readParcelable<Contact2>(Contact2::class.java.classLoader)?.let { driver ->

                destination.driver = driver

            }

            // Extras come as a count then key/value pairs; a pair is kept only when both strings
            // are non-null.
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

    override fun newArray(size: Int): Array<Vehicle?> {
        return arrayOfNulls(size)
    }
}
