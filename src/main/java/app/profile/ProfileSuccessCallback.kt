package app.profile

import app.model.Customer
import app.registry.ServiceLocator
import app.trip.search.SessionManager

/**
 * Takes the user's profile as parsed from the backend (popup, customer, favourites, territories):
 * the customer becomes the signed-in profile and [success] gets it; the popup waits for the home
 * screen ([popup]).
 */
class ProfileSuccessCallback(
    val manager: SessionManager,
    val kind: Int,
    val success: (Any?) -> Unit
) : (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(popup: Any?, customer: Any?, favorites: Any?, territories: Any?) {
        ServiceLocator.profileHolder = customer as Customer
        Companion.popup = popup as? app.model.InAppMessage2
        success(customer)
    }

    companion object {
        /** The in-app message of the last profile loaded, until the home screen takes it ("extra-popup"). */
        var popup: app.model.InAppMessage2? = null
    }
}
