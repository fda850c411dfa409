package app.ui.search

import app.model.Location2

/**
 * Listener of the home search sheet: search bar, geolocation button, favourites and recent rides.
 */
interface RideSearchListener {
    fun clearAndSetLocation()
    fun clearBottomSheet()
    fun hideBottomSheetContent()
    fun reloadBookings()
    fun navigateToOffers()
    fun requireSignIn(str: String?)
    fun onNodeClicked(location: Location2?, position: Int, type: String?)
    fun onSearchCancelled()
}
