/*
 * Rebuilds a Photo from a Parcel by reading id, bitmap and label in that order, and makes
 * null-filled photo arrays.
 */
package app.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class PhotoCreator : Parcelable.Creator<Photo?> {
    override fun createFromParcel(source: Parcel): Photo {
        val photo = Photo()
        photo.id = source.readInt()
        photo.image = source.readParcelable(Bitmap::class.java.classLoader)
        // A null label becomes the text "null" through toString.
        photo.label = source.readString().toString()
        return photo
    }

    override fun newArray(size: Int): Array<Photo?> {
        return arrayOfNulls(size)
    }
}
