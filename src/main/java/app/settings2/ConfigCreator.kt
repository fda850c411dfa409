package app.settings2

import android.os.Parcel
import android.os.Parcelable

/**
 * Rebuilds a ReferralConfig from a Parcel through its Parcel constructor.
 */
class ConfigCreator : Parcelable.Creator<ReferralConfig> {

    override fun createFromParcel(parcel: Parcel): ReferralConfig {
        return ReferralConfig(parcel)
    }

    override fun newArray(size: Int): Array<ReferralConfig?> {
        return arrayOfNulls(size)
    }
}
