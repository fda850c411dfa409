package reservation

import app.ui.search.RideSearchListener

/**
 * The screen that follows a booked ride (the repository refreshes it). Its ride sheet takes it as
 * the sheet's search listener; a followed ride has no search, so those calls do nothing.
 */
interface ReservationView : RideSearchListener {
    /** Opens the sheet for adding passengers to the booking. */
    fun showPassengerDialog()

    override fun clearAndSetLocation() {}
    override fun clearBottomSheet() {}
    override fun hideBottomSheetContent() {}
    override fun reloadBookings() {}
    override fun navigateToOffers() {}
    override fun requireSignIn(str: String?) {}
    override fun onNodeClicked(location: app.model.Location2?, position: Int, type: String?) {}
    override fun onSearchCancelled() {}
}
