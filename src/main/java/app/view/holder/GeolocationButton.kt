package app.view.holder

import android.content.Context
import android.view.ViewGroup
import app.registry.ServiceLocator
import app.ui.search.RideSearchListener
import app.util.AppUtils

/**
 * The geolocation button of the home search bar: a tap is tracked as a click of screenName and
 * has the listener centre the map on the user (asking for the location permission if needed).
 */
class GeolocationButton(val context: Context, button: ViewGroup, val listener: RideSearchListener, val screenName: String) {
    init {
        button.setOnClickListener { view ->
            ServiceLocator.analytics?.track(screenName, 3, mapOf("Type" to AppUtils.getTagString(view)))
            listener.clearAndSetLocation()
        }
    }
}
