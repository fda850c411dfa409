/*
 * Rebuilds an ApiError from a parcel by reading fields in exactly the order ApiError.writeToParcel
 * writes them, starting from a default instance so a null string leaves that field at its default.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ApiErrorCreator : Parcelable.Creator<ApiError> {
    override fun createFromParcel(parcel: Parcel): ApiError {
        return ApiError().apply {
            parcel.readString()?.let {
                json=JSONObject(it)
            }
            this.id = parcel.readInt()
            this.code=parcel.readInt()
            parcel.readString()?.let {
                this.message=it
            }
            // The stored count decides how many key/value string pairs are read back into errors.
            val mapSize=parcel.readInt()
            repeat(mapSize) {
                parcel.readString()?.let { k->
                    parcel.readString()?.let { v ->
                        this.errors[k]=v
                    }
                }
            }
        }
    }

    override fun newArray(size: Int): Array<ApiError?> {
        return arrayOfNulls(size)
    }
}
