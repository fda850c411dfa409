/*
 * Rebuilds an InAppMessage2 from a Parcel in a fixed read order: JSON data, id, text fields, then
 * a count-prefixed map of errors.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class InAppMessage2Creator : Parcelable.Creator<InAppMessage2> {
    override fun newArray(size: Int): Array<InAppMessage2?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(source: Parcel): InAppMessage2 {
        val parsedValue = InAppMessage2()

        val json = source.readString()
        if(json != null){
            parsedValue.data = JSONObject(json)
        }
        parsedValue.messageId = source.readInt()
        // Title, message and cancel title keep their defaults on null, while the URL fields and
        // image URL below take null as-is.
        source.readString()?.let { parsedValue.title = it }
        source.readString()?.let { parsedValue.message = it }
        source.readString()?.let { parsedValue.cancelButtonTitle = it }
        parsedValue.urlButtonTitle = source.readString()
        parsedValue.urlButtonLink = source.readString()
        parsedValue.imageUrl = source.readString()

        // Each of the arraySize entries is a key string followed by a value string.
        val arraySize = source.readInt()

        for(i in 0 until arraySize){
            val key = source.readString()
            if(key != null)
                source.readString()?.let { parsedValue.errors.put(key, it) }
        }

        return parsedValue
    }
}
