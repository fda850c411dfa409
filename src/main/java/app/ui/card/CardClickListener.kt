/*
 * Turns a tap on a stop card button into a change to the search: the stop becomes an end, or the
 * selection is dropped, and notifyView then reports it.
 */
package app.ui.card

import android.view.View
import app.home.map.HomeMapFragment
import app.model.Node
import app.registry.ServiceLocator

/**
 * Buttons of the stop card: 0 drop-off here, 1 pickup here, 2 close the card, any other kind
 * walking directions to the stop.
 */
class CardClickListener(val presenter: CardPresenter, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // Both casts run before the kind is checked, so every kind, even 2, needs a Node subject
        // and a HomeMapFragment handle, or a ClassCastException is thrown.
        val node = presenter.subject as Node
        val fragment = presenter.handle as HomeMapFragment
        val presenterOfSearch = ServiceLocator.getApiClient()
        when (kind) {
            0 -> {
                // The end is set and selectedNode cleared before notifyView, so one call reports
                // both changes.
                presenterOfSearch.searchModel.destination = node
                presenterOfSearch.selectedNode = null
                presenterOfSearch.notifyView()
            }
            1 -> {
                presenterOfSearch.searchModel.departure = node
                presenterOfSearch.selectedNode = null
                presenterOfSearch.notifyView()
            }
            2 -> {
                presenterOfSearch.selectedNode = null
                presenterOfSearch.notifyView()
            }
            else -> fragment.onPickupSelected(node, view.tag as? String)
        }
    }
}
