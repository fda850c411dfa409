/*
 * Holds a customer profile read from a JSONObject, together with a token and a driver id, and
 * carries it across parcels. The JSON constructor reads id, driver_id, first_name, last_name,
 * email and phone_number in that order through safeInt and safeString, which record read failures
 * in errors. writeToParcel and the companion CREATOR share one field layout, with driverId placed
 * after the error entries.
 */
package app.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import app.core3.CustomerRef
import app.core3.JsonModel
import org.json.JSONException
import org.json.JSONObject

class UserProfile : CustomerRef, JsonModel {
    /**
     * This is set only by assignment or from a parcel, since the JSON constructor does not read
     * it.
     */
    var token: String? = null

    override var json: JSONObject = JSONObject()
    override var id: Int = -1
    override var firstName: String = ""
    override var lastName: String = ""
    override var email: String = ""
    override val errors: HashMap<String, String> = HashMap()
    override var phoneNumber: String = ""
    /**
     * -1 stays when driver_id is null or unreadable, or when an earlier read stopped the
     * constructor before reaching it.
     */
    var driverId = -1

    constructor() {}

    constructor(json: JSONObject) {

        try {
            this.json = json

            // Each read returns from the constructor on null, so the first missing or unreadable
            // key leaves its field and all later fields at their defaults. For example, a null
            // driver_id sets id but leaves driverId at -1 and the names, email and phone empty.
            json.safeInt("id")
                    ?.also { id = it }
                    ?: return

            json.safeInt("driver_id")
                    ?.also { driverId = it }
                    ?: return

            json.safeString("first_name")
                    ?.also { firstName = it }
                    ?: return

            json.safeString("last_name")
                    ?.also { lastName = it }
                    ?: return

            json.safeString("email")
                    ?.also { email = it }
                    ?: return

            json.safeString("phone_number")
                    ?.also { phoneNumber = it }
                    ?: return



        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }

    // Null for a missing or null key; a failed read is recorded in errors under the key
    private fun JSONObject.safeInt(key: String): Int? =
            try {
                if (isNull(key)) null else getInt(key)
            } catch (ex: JSONException) {
                errors[key] = ex.toString()
                null
            }

    // Null for a missing or null key; a failed read is recorded in errors under the key
    private fun JSONObject.safeString(key: String): String? =
            try {
                if (isNull(key)) null else getString(key)
            } catch (ex: JSONException) {
                errors[key] = ex.toString()
                null
            }

    ///////////// parcel /////////////
    override fun describeContents(): Int { return 0 }
    /**
     * The layout is json text, token, id, the four name and contact strings, the error count with
     * its key/value pairs, then driverId.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeString(token)
        parcel.writeInt(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(email)
        parcel.writeString(phoneNumber)

        parcel.writeInt(errors.size)
        errors.forEach {k, v ->
            parcel.writeString(k)
            parcel.writeString(v)
        }

        parcel.writeInt(driverId)
    }

    companion object {
        @JvmField
        @SuppressLint("ParcelCreator")
        val CREATOR: Parcelable.Creator<UserProfile> = object : Parcelable.Creator<UserProfile> {
            override fun createFromParcel(parcel: Parcel): UserProfile {
                val userProfile = UserProfile()

                // Null json text keeps the empty default JSONObject, and a null token string
                // leaves token null.
                parcel.readString()?.also { userProfile.json = JSONObject(it) }
                parcel.readString()?.also { userProfile.token = it }
                userProfile.id = parcel.readInt()
                // orEmpty keeps these non-null properties valid when the parcel holds a null
                // string.
                userProfile.firstName = parcel.readString().orEmpty()
                userProfile.lastName = parcel.readString().orEmpty()
                userProfile.email = parcel.readString().orEmpty()
                userProfile.phoneNumber = parcel.readString().orEmpty()

                // A pair is added only when both strings read as non-null, and a null key skips
                // reading its value.
                val size = parcel.readInt()
                repeat(size) {
                    var key: String? = null
                    var value: String? = null

                    parcel.readString()?.also {
                        key = it
                        parcel.readString()?.also {
                            value = it
                            userProfile.errors.put(key as String, value.orEmpty())
                        }
                    }
                }

                // This is read last because writeToParcel writes it after the error entries.
                userProfile.driverId = parcel.readInt()

                return userProfile
            }

            override fun newArray(size: Int): Array<UserProfile?> {
                return arrayOfNulls(size)
            }
        }
    }
}
