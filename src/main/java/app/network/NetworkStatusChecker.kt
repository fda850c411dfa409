/*
 * Reports whether the device has an active network over Wi-Fi, cellular or Ethernet, and holds the
 * strings and code for a connection error. The context is held weakly: once it is collected, the
 * title and message are null and the check returns false.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import io.ralbetia.padamvx.R
import java.lang.ref.WeakReference

class NetworkStatusChecker(val contextRef: WeakReference<Context>) {
    var title = contextRef.get()?.getString(R.string.connection_error_title)
    var message = contextRef.get()?.getString(R.string.connection_error_text)
    val code = -6661

    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            contextRef.get()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }
}
