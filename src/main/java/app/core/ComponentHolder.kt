package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.home.map.HomeMapFragment
import app.model.Location2
import app.registry.ServiceLocator
import app.ui.favorites.ActionType
import app.ui.favorites.FavoriteViewHolder
import app.ui.search.RideSearchListener
import io.ralbetia.padamvx.R

/**
 * The home search sheet's default panel (view_home_default_panel): the customer's two favourite
 * addresses, then the recent rides section, which stays hidden until the last bookings arrive
 * (app/callback2/SyncStatus kind 7 fills it). The fields are Any-typed, as their readers cast them.
 */
class ComponentHolder(context: Context, val listener: RideSearchListener, presenter: HomeMapFragment, parent: ViewGroup) {
    val context: Any? = context
    val presenter: Any? = presenter
    val view: Any?
    val contentLayout: Any?

    /** As a time block: turns its expand arrow up (open) or back down. */
    fun rotateArrow(open: Boolean) {
        (view as View).findViewById<View>(R.id.imageView_arrow_expand)?.rotation = if (open) 180f else 0f
    }

    /** As a traced request's holder: its tracing headers (TelemetryDispatcher.applyTraceHeaders). */
    var globalSettings: Any? = null

    init {
        val panel = LayoutInflater.from(context).inflate(R.layout.view_home_default_panel, parent, false)
        parent.removeAllViews()
        parent.addView(panel)
        view = panel
        contentLayout = panel.findViewById<LinearLayout>(R.id.block_default_panel)

        // Row 0 is home and row 1 work; a tap on a set address picks it, a tap on an empty row
        // goes on with no location (the account, or the sign-in sheet).
        val favorites = ServiceLocator.getFavoriteSelection()
        val favoritesBlock = panel.findViewById<LinearLayout>(R.id.block_favorites)
        val onFavorite = object : ActionType {
            override fun onFavoriteSelected(data: Location2?, selectedPosition: Int, title: String) {
                listener.onNodeClicked(data, selectedPosition, title)
            }

            override fun onFavoriteTypeSelected(favoritesType: String) {}
        }
        for ((position, favorite) in listOf(favorites.home, favorites.office).withIndex()) {
            val row: View = LayoutInflater.from(context).inflate(R.layout.view_favorites_item, favoritesBlock, false)
            favoritesBlock.addView(row)
            FavoriteViewHolder(row, onFavorite).bindFavorite(favorite, position)
        }
    }
}
