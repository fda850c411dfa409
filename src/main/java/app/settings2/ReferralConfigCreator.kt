/*
 * Lets Android rebuild ReferralConfig objects from a Parcel and allocate arrays of them.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable

class ReferralConfigCreator : Parcelable.Creator<ReferralConfig> {
    override fun createFromParcel(source: Parcel): ReferralConfig = ReferralConfig(source)
    override fun newArray(size: Int): Array<ReferralConfig?> = arrayOfNulls(size)
}
