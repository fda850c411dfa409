package app.settings2

import android.os.Parcel
import android.os.Parcelable

/**
 * Rebuilds a ClientConfig from a Parcel through its Parcel constructor.
 */
class ConfigCreator : Parcelable.Creator<ClientConfig> {

    override fun createFromParcel(parcel: Parcel): ClientConfig {
        return ClientConfig(parcel)
    }

    override fun newArray(size: Int): Array<ClientConfig?> {
        return arrayOfNulls(size)
    }
}
