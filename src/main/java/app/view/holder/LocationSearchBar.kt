/*
 * Inflates the location search bar into the parent and wires its label: clicks go to a
 * ClickHandler with code 19 and this bar, and the hint comes from resources. It then creates a
 * GeolocationButton on the geolocation block with the location listener and this class's tag.
 */
package app.view.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.contacts.ClickHandler
import app.home.map.HomeMapFragment
import app.util.Outlined
import io.ralbetia.padamvx.R
import app.ui.search.RideSearchListener
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewSearchType

class LocationSearchBar(
    context: Context,
    locationListener: RideSearchListener,
    val inputListener: HomeMapFragment,
    parent: ViewGroup
) {
    companion object {
        private val TAG = Outlined.screenName(6)
    }

    /**
     * With attachToRoot true, inflate adds the layout to parent and returns parent itself, so view
     * is the parent and lookups search all of it.
     */
    val view: View =
        LayoutInflater.from(context).inflate(R.layout.layout_location_search_bar, parent, true)

    init {
        view.findViewById<PUITextviewSearchType>(R.id.puiTextviewLabel).setOnClickListener (
            ClickHandler(19, this)
        )

        view.findViewById<PUITextviewSearchType>(R.id.puiTextviewLabel)
            .setHint(context.getString(R.string.where_is_your_adventure))
        val clRideHailingSearch = view.findViewById<ConstraintLayout>(R.id.block_geolocation_btn)
        GeolocationButton(context, clRideHailingSearch, locationListener, TAG)
    }

}
