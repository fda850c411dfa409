/*
 * Handles clicks for three kinds of rows, chosen by kind. Kinds 0 and 1 treat owner as an optional
 * Location2 and holder as a FavoriteViewHolder or an ActionViewHolder, and report the location to
 * that holder's listener; a location with a null or blank address is reported as null. Any other
 * kind swaps the roles: owner is a HistoryRideViewHolder and holder a Route. That path logs an
 * analytics event and then copies the route's two places into the API client's search model before
 * notifying its view.
 */
package app.ui.favorites

import android.view.View
import app.registry.ServiceLocator
import app.model.Location2
import app.model.Route
import app.util.AppUtils
import app.view.holder.ActionViewHolder
import app.view.holder.HistoryRideViewHolder
import java.util.HashMap

class PositionClickListener(val owner: Any?, val holder: Any?, val position: Int, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        var position = this.position
        val holder = this.holder
        val owner = this.owner

        when (kind) {
            0 -> {
                val favoriteHolder = holder as FavoriteViewHolder
                val location = owner as Location2?

                val listener = favoriteHolder.listener

                if (location == null) {
                    // A missing view tag is sent as an empty string.
                    listener.onFavoriteSelected(null, position, AppUtils.getTagString(view) ?: "")
                } else {
                    // A Location2 whose address is "   " is reported as null, the same as no
                    // favorite.
                    if (!location.address.isNullOrBlank()) {
                        listener.onFavoriteSelected(location, position, AppUtils.getTagString(view) ?: "")
                    } else {
                        listener.onFavoriteSelected(null, position, AppUtils.getTagString(view) ?: "")
                    }
                }
            }
            // Same handling as kind 0, but the listener comes from an ActionViewHolder.
            1 -> {
                val actionHolder = holder as ActionViewHolder
                val location = owner as Location2?

                val listener = actionHolder.listener
                if (location == null) {
                    listener.onFavoriteSelected(null, position, AppUtils.getTagString(view) ?: "")
                } else {
                    if (!location.address.isNullOrBlank()) {
                        listener.onFavoriteSelected(location, position, AppUtils.getTagString(view) ?: "")
                    } else {
                        listener.onFavoriteSelected(null, position, AppUtils.getTagString(view) ?: "")
                    }
                }
            }
            else -> {
                val historyHolder = owner as HistoryRideViewHolder
                val route = holder as Route
                val tag = AppUtils.getTagString(historyHolder.rootView)
                val historyRideListener = historyHolder.historyRideListener
                val hashMap: HashMap<String, Any> = HashMap()
                hashMap["Type"] = tag ?: ""
                // The position is logged 1-based: row 0 is sent as Item 1.
                position++
                hashMap["Item"] = position
                ServiceLocator.analytics?.let {
                    // The map is sent as its toString text, not as a map.
                    it.track(
                            historyRideListener.screenName,
                            hashMap.toString()
                    )
                }

                val presenter = ServiceLocator.getApiClient()

                val departure = route.primaryPlace
                val destination = route.secondaryPlace

                val trip = presenter.searchModel
                // Both places are set before notifyView so the view sees the complete trip.
                trip.departure = departure
                trip.destination = destination
                presenter.notifyView()
            }
        }
    }
}
