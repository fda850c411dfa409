// Stand-in for an obfuscated class that R8 put in sentry's package, which no served package holds:
// here the binder of a saved payment method's row in the payment method selector, and (R8 merged
// them into one class) the home map's marker manager, which hands marker clicks and info-window
// clicks to the marker collection that drew the marker, and the OkHttp callback of
// AppUtils.sendHttpRequestFast; called members only.
package io.sentry

import android.view.View
import android.widget.TextView
import app.markers.MarkerCollection
import app.model.PaymentMethod2
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import io.ralbetia.padamvx.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class T0 : Callback {
    lateinit var view: View
    lateinit var method: PaymentMethod2

    /** The map the marker manager's collections draw on. */
    lateinit var map: GoogleMap

    /** Which collection drew each marker that is on the map. */
    val collections = HashMap<Marker, MarkerCollection>()

    constructor(view: View, method: PaymentMethod2) {
        this.view = view
        this.method = method
    }

    constructor(map: GoogleMap) {
        this.map = map
    }

    /** The fast request's callbacks; kind is the tag R8 gave this role. */
    private var onError: ((Call?, IOException?) -> Any?)? = null
    private var onSuccess: ((Call?, Response?) -> Any?)? = null

    constructor(onError: (Call?, IOException?) -> Any?, kind: Int, onSuccess: (Call?, Response?) -> Any?) {
        this.onError = onError
        this.onSuccess = onSuccess
    }

    /** An answer, whatever its status, goes to onSuccess on OkHttp's thread. */
    override fun onResponse(call: Call, response: Response) {
        onSuccess!!(call, response)
    }

    /** A call that got no answer goes to onError on OkHttp's thread. */
    override fun onFailure(call: Call, e: IOException) {
        onError!!(call, e)
    }

    /** A click on marker's info window goes to its collection's info-window listener. */
    fun i(marker: Marker) {
        collections[marker]?.infoWindowListener?.onInfoWindowClick(marker)
    }

    /**
     * A click on marker goes to its collection's click listener; false (not handled) when no
     * collection drew it or the collection has no listener.
     */
    fun l(marker: Marker): Boolean = collections[marker]?.clickListener?.onItemClick(marker) ?: false

    /**
     * Shows the method's name (a card without one shows its brand), its number and, for a card,
     * its expiry.
     */
    fun r() {
        view.findViewById<TextView>(R.id.tv_payment_method_name).text =
            if (method.name.isEmpty() && method.type == 1) method.brand.replaceFirstChar { it.uppercase() } else method.name
        val label = if (method.type == 2) method.country else method.brand
        view.findViewById<TextView>(R.id.tv_payment_method_number).text =
            view.context.getString(R.string.payment_card_number_format, label, method.last4)
        view.findViewById<TextView>(R.id.tv_payment_method_expiry).text =
            if (method.type == 1) "%02d/%02d".format(method.expMonth, method.expYear % 100) else ""
    }
}
