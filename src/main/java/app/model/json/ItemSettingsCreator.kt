/*
 * Rebuilds an ItemSettings from a Parcel by reading json, itemId, access and customFieldList in
 * the order ItemSettings.writeToParcel writes them.
 */
package app.model.json

import android.os.Parcel
import android.os.Parcelable
import app.config.SearchResponse
import org.json.JSONObject

/**
 * @suppress
 */
class ItemSettingsCreator: Parcelable.Creator<ItemSettings> {
    override fun createFromParcel(parcel: Parcel): ItemSettings {
        val item = ItemSettings()
        // If the string read is null, json keeps its empty default object.
        parcel.readString()?.let { item.json = JSONObject(it) }
        item.itemId = parcel.readInt()
        item.access = parcel.readParcelable(AccessSettings::class.java.classLoader)
        item.customFieldList = parcel.readParcelable(SearchResponse::class.java.classLoader)
        return item
    }

    override fun newArray(size: Int): Array<ItemSettings?> = arrayOfNulls(size)
}
