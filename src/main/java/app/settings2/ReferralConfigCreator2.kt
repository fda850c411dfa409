/*
 * Parcelable creator that rebuilds ReferralConfig through its Parcel constructor and makes
 * null-filled arrays for the framework.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable

class ReferralConfigCreator2 : Parcelable.Creator<ReferralConfig> {
    override fun createFromParcel(source: Parcel): ReferralConfig {
        return ReferralConfig(source)
    }

    override fun newArray(size: Int): Array<ReferralConfig?> {
        return arrayOfNulls(size)
    }
}
