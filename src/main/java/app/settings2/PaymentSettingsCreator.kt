package app.settings2

import android.os.Parcel
import android.os.Parcelable

/**
 * Builds ReferralConfig from a Parcel, using the same constructor as ReferralConfigCreator2.
 */
class ReferralConfigParcelCreator: Parcelable.Creator<ReferralConfig> {
    override fun createFromParcel(source: Parcel): ReferralConfig {
        return ReferralConfig(source)
    }

    override fun newArray(size: Int): Array<ReferralConfig?> {
        return arrayOfNulls(size)
    }
}
