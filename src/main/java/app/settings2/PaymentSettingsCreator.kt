package app.settings2

import android.os.Parcel
import android.os.Parcelable

/**
 * Builds PaymentSettings from a Parcel through its Parcel constructor.
 */
class PaymentSettingsCreator: Parcelable.Creator<PaymentSettings> {
    override fun createFromParcel(source: Parcel): PaymentSettings {
        return PaymentSettings(source)
    }

    override fun newArray(size: Int): Array<PaymentSettings?> {
        return arrayOfNulls(size)
    }
}
