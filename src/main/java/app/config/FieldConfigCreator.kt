package app.config

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * Rebuilds a FieldConfig from a parcel, reading in FieldConfig.writeToParcel's order: json, key,
 * displayName, type, inputOnly and required as one byte each, order, then the options.
 */
class FieldConfigCreator : Parcelable.Creator<FieldConfig> {

    override fun createFromParcel(parcel: Parcel): FieldConfig {
        val instance = FieldConfig(null)
        parcel.readString()?.let { instance.json = JSONObject(it) }
        parcel.readString()?.let { instance.key = it }
        parcel.readString()?.let { instance.displayName = it }
        parcel.readString()?.let { instance.type = it }
        instance.inputOnly = parcel.readByte() != 0.toByte()
        instance.required = parcel.readByte() != 0.toByte()
        instance.order = parcel.readInt()
        parcel.createTypedArrayList(Option.CREATOR)?.let { instance.options = it }
        return instance
    }

    override fun newArray(size: Int): Array<FieldConfig?> {
        return arrayOfNulls(size)
    }
}
