package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class TalmeTraCreator : Parcelable.Creator<TalmeTra?> {
    override fun createFromParcel(parcel: Parcel): TalmeTra {
        val item = TalmeTra()
        var parcelValue: String? = ""
        // Reads json, driverRating, serviceRating, cancellationReason and comment in that order; a
        // null string leaves that TalmeTra field at its default.
        parcelValue = parcel.readString()
        if (parcelValue != null) item.json = JSONObject(parcelValue!!)
        item.driverRating=parcel.readInt()
        item.serviceRating=parcel.readInt()
        parcelValue = parcel.readString()
        if (parcelValue != null) item.cancellationReason = parcelValue
        parcelValue = parcel.readString()
        if (parcelValue != null) item.comment = parcelValue
        return item
    }

    override fun newArray(size: Int): Array<TalmeTra?> {
        return arrayOfNulls(size)
    }
}
