/*
 * Builds the home map's bottom sheet and drives its look as the sheet moves. The sheet holds one
 * of two layouts. The first is a location search bar with a favorites-and-history panel. The
 * second is a single modify panel, used for a ride whose id is not in the configured rides-to-rate
 * list. The init block runs setupPanels, which picks the layout and sets the matching fields while
 * the others stay null. The base class's sheet callbacks then read those fields. Expanding
 * restores the overlay and notifies the ride callbacks, sliding fades the overlay by the offset,
 * and collapsing hides the soft keyboard.
 */
package app.ui.search

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.ui.sheet.BaseBottomSheet
import config.PaymentConfigProvider
import app.ui.search.RideSearchListener
import app.util.Outlined
import app.home.map.HomeMapFragment
import io.ralbetia.padamvx.R
import app.model.Booking2
import app.ui.click.RatingPanel as NavigationHeaderViewHolder
import app.core.ComponentHolder
import app.talmetra.RideDetailsCallbacks
import app.view.holder.LocationSearchBar
import app.util.AppUtils

class RideSearchFragment(
    context: FragmentActivity,
    var currentRide: Booking2?,
    val inputListener: HomeMapFragment,
    val locationListener: RideSearchListener,
    val favoriteListener: RideSearchListener,
    val rideHistoryListener: HomeMapFragment,
    val rideToRateFormListener: RideDetailsCallbacks,
    parentContainer: ConstraintLayout,
) : BaseBottomSheet(context, parentContainer) {

    /**
     * Keeps the FragmentActivity as a plain Context. onSheetCollapsed casts it back to Activity,
     * which always succeeds because the constructor only accepts a FragmentActivity.
     */
    val context: Context = context

    /**
     * The search branch of setupPanels sets searchBar and defaultPanel together, and the other
     * branch sets modifyRidePanel alone.
     */
    var defaultPanel: ComponentHolder? = null
    var modifyRidePanel: NavigationHeaderViewHolder? = null
    var searchBar: LocationSearchBar? = null
    /** Set once the recent rides are shown in the default panel. */
    var historyLoaded = false

    init {
        setupPanels()
    }

    override fun onSheetExpanded() {
        val bar = searchBar
        if (bar != null) {
            val geolocationButton = bar.view.findViewById<ConstraintLayout>(R.id.block_geolocation_btn)
            AppUtils.setVisible(geolocationButton)
            AppUtils.setVisible(handleView)
            // resetOverlay dereferences searchBar with !!, so it is only reached inside a non-null
            // check like this one or the let in onSheetSlide.
            resetOverlay()
        }

        // Calls back only in the modify-ride layout, which is the only layout where
        // modifyRidePanel exists.
        modifyRidePanel?.let { rideToRateFormListener.onRideSheetExpanded() }

        updateSheetState()
        refreshLayout()
    }

    override fun onSheetCollapsed() {
        val activity = context as Activity
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus
        view?.let {
            // The keyboard is hidden only when a view holds focus, since that view supplies the
            // window token.
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun onSheetSlide(
        slideOffset: Float,
        hideControls: Boolean,
        animate: Boolean,
    ) {
        // setupPanels clears isSheetEnabled in the modify-ride branch, so sliding does nothing in
        // that layout.
        if (!isSheetEnabled) return

        searchBar?.let { input ->
            val container = outerContentView
            val handle = handleView

            if (hideControls) {
                container.background.alpha = 255
                AppUtils.setGone(input.view.findViewById<ConstraintLayout>(R.id.block_geolocation_btn))
                AppUtils.setGone(handle)
            } else {
                AppUtils.setVisible(input.view.findViewById<ConstraintLayout>(R.id.block_geolocation_btn))
                AppUtils.setVisible(handle)
            }

            if (animate) {
                // Example: slideOffset 0.5 gives background alpha 127 (127.5 truncated),
                // geolocation and handle alpha 0.5, top corner radius 20 and bottom margin 5. At 0
                // the background is clear with radius 40 and margin 10. At 1 it is opaque with
                // square corners and no margin.
                container.background.alpha = (255 * slideOffset).toInt()
                input.view.findViewById<ConstraintLayout>(R.id.block_geolocation_btn)
                    .alpha = (1 - slideOffset)
                AppUtils.setTopCornerRadius(sheetBackground, 40f * (1 - slideOffset))
                handle.alpha = (1 - slideOffset)
                AppUtils.setMargins(container, 0, 0, 0, (10 * (1 - slideOffset)).toInt())
            } else {
                resetOverlay()
            }
        }
    }

    fun setupPanels() {
        val ride = currentRide
        val panelParent = sheetContent

        // A ride whose id is not in the configured list gets the modify panel instead of the search panels
        if (ride != null && !PaymentConfigProvider.getInstance().shownRidesToRate().contains(ride.id)) {
            // Disables sliding and lets the sheet wrap the modify panel's height.
            isSheetEnabled = false
            sheet.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val summary = Outlined.screenName(6)
            modifyRidePanel = NavigationHeaderViewHolder(
                context, rideToRateFormListener, ride, summary, panelParent
            )
        } else {
            searchBar = LocationSearchBar(
                context, locationListener, inputListener, outerContentView
            )
            val panel = ComponentHolder(
                context, favoriteListener, rideHistoryListener, panelParent
            )
            defaultPanel = panel
            // Gives the base sheet the panel's inner LinearLayout as its content area.
            panelContent = panel.contentLayout as LinearLayout
        }

        // When setupPanels runs once from init, exactly one of these two checks passes.
        if (modifyRidePanel != null) {
            behavior().setState(3)
        }
        if (defaultPanel != null) {
            onSheetReady()
        }
    }

    /**
     * Puts back the resting state that onSheetSlide fades: clear background, opaque controls,
     * corner radius 18 and bottom margin 10.
     */
    fun resetOverlay() {
        val container = outerContentView
        container.background.alpha = 0
        searchBar!!.view.findViewById<ConstraintLayout>(R.id.block_geolocation_btn).alpha = 1f
        handleView.alpha = 1f
        AppUtils.setTopCornerRadius(sheetBackground, 18f)
        AppUtils.setMargins(container, 0, 0, 0, 10)
    }
}
