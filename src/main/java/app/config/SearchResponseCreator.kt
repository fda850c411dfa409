/*
 * Restores a SearchResponse from a Parcel by reading the JSON text, the FieldConfig list and the
 * FormPrompt in the order SearchResponse.writeToParcel writes them.
 */
package app.config

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class SearchResponseCreator: Parcelable.Creator<SearchResponse> {
    override fun createFromParcel(parcel: Parcel): SearchResponse {
        val instance = SearchResponse()
        parcel.readString()?.let { instance.json = JSONObject(it) }
        parcel.createTypedArrayList(FieldConfig.CREATOR)?.let { instance.users = it }
        // FormPrompt's class loader is passed so that the class name stored by writeParcelable can
        // be resolved.
        instance.search = parcel.readParcelable<FormPrompt>(FormPrompt::class.java.classLoader)
        return instance
    }

    override fun newArray(size: Int): Array<SearchResponse?> = arrayOfNulls(size)
}
