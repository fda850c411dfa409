package app.model

import android.os.Parcel
import android.os.Parcelable
import app.config.ParcelPayload

class SnapshotCreator : Parcelable.Creator<ParcelPayload> {

    override fun createFromParcel(parcel: Parcel): ParcelPayload {

        // Reading is done entirely by the ParcelPayload constructor.
        return ParcelPayload(parcel)
    }

    override fun newArray(size: Int): Array<ParcelPayload?> {

        return arrayOfNulls(size)
    }
}
