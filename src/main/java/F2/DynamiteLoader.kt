// Stand-in for Play services' IDynamiteLoader proxy that R8 merged into the app; called members
// only. No job of the app reaches it.
package F2

import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException

/**
 * Calls the Dynamite loader of Play services through its binder.
 */
class DynamiteLoader(private val binder: IBinder) {
    /** A request parcel with the loader's interface token written. */
    fun k(): Parcel {
        val data = Parcel.obtain()
        data.writeInterfaceToken(DESCRIPTOR)
        return data
    }

    /** Sends [data] as transaction [code] and returns the reply; [data] is recycled. */
    @Throws(RemoteException::class)
    fun f(data: Parcel, code: Int): Parcel {
        val reply = Parcel.obtain()
        try {
            binder.transact(code, data, reply, 0)
            reply.readException()
        } catch (e: RuntimeException) {
            reply.recycle()
            throw e
        } finally {
            data.recycle()
        }
        return reply
    }

    /** Asks for the module's version cursor; the reply holds the cursor wrapped as a binder. */
    @Throws(RemoteException::class)
    fun p(wrapper: E2.d_2, moduleId: String, flag: Boolean, startTime: Long?): Any? {
        val data = k()
        I2.a_2.c(data, wrapper)
        data.writeString(moduleId)
        data.writeInt(if (flag) 1 else 0)
        data.writeLong(startTime ?: 0L)
        val reply = f(data, 7)
        val result = reply.readStrongBinder()
        reply.recycle()
        return result
    }

    companion object {
        const val DESCRIPTOR = "com.google.android.gms.dynamite.IDynamiteLoader"
    }
}
