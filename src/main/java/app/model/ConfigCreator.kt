/*
 * Rebuilds a Config from a parcel, reading each value in the exact order Config.writeToParcel
 * wrote it.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.registry.EnumNames

class ConfigCreator : Parcelable.Creator<Config> {

    override fun createFromParcel(parcel: Parcel): Config {

        val config = Config()

        config.apply {

            id          = parcel.readInt()
            kind        = parcel.readInt()
            // A null mode name leaves mode at its default of 1; otherwise EnumNames maps the name
            // back to an index.
            parcel.readString()?.let {

                mode = EnumNames.findPassengerIndex(it)
            }
            rank        = parcel.readInt()
            level       = parcel.readInt()
            group       = parcel.readInt()
            enabled     = parcel.readByte() != 0.toByte()
            order       = parcel.readInt()
        }

        return config
    }

    override fun newArray(size: Int): Array<Config?> {

        return arrayOfNulls(size)
    }
}
