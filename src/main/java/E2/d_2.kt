// Stand-in for Play services' ObjectWrapper that R8 merged into the app; called members only. No job
// of the app reaches it.
package E2

import android.os.Binder
import android.os.IInterface

/**
 * Wraps an object as a binder, so it can be handed through a parcel within the process.
 */
class d_2(@JvmField val wrapped: Any?) : Binder(), IInterface {
    override fun asBinder() = this

    companion object {
        /** The object a wrapper made in this process holds, or null for anything else. */
        @JvmStatic
        fun p(wrapper: Any?): Any? = (wrapper as? d_2)?.wrapped
    }
}
