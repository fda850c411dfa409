// Stand-in for a Play services parcel helper that R8 merged into the app; called members only. No
// job of the app reaches it.
package I2

import android.os.IInterface
import android.os.Parcel

/**
 * Writes binder objects into parcels.
 */
object a_2 {
    /** Writes [value]'s binder, or null, into [parcel]. */
    @JvmStatic
    fun c(parcel: Parcel, value: IInterface?) {
        parcel.writeStrongBinder(value?.asBinder())
    }
}
