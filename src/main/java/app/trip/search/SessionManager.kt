/*
 * Holds weak references to the API client, token listeners, territory manager and preferences, and
 * uses them to manage the session. With them it loads the signed-in profile, answers login and
 * phone-validation checks, pushes new tokens and clears the session. All lateinit references must
 * be set before any member reads them. fetchProfile picks the customer or driver endpoint from
 * profileType. logout, isPendingValidation and clearRatedBooking read or reset
 * ServiceLocator.profileHolder, and only do so while the primary view is still alive.
 */
package app.trip.search

import app.api.ApiClient
import app.api.ApiResponseHandler
import app.api.CodedErrorForwarder
import app.api.ErrorCallback
import app.api.JsonResponseHandler
import app.booking.changedate.DispatchingLambda
import app.core3.CompositeUserSubscriber
import app.listener.TokenListener
import app.model.Booking2
import app.model.Customer
import app.network.HttpClient
import app.profile.ProfileSuccessCallback
import app.registry.ServiceLocator
import app.settings2.LoginType
import app.settings2.Territory
import app.territory.TerritoryManager
import app.enums.ContactModeUtils
import android.content.SharedPreferences
import java.lang.ref.WeakReference

class SessionManager {

    lateinit var clientRef: WeakReference<ApiClient>

    lateinit var viewRef: WeakReference<TokenListener>

    lateinit var secondaryViewRef: WeakReference<HttpClient>

    lateinit var appRef: WeakReference<TerritoryManager>

    var profileType: Int = 0

    var settings: LoginType? = null

    lateinit var preferencesRef: WeakReference<SharedPreferences>

    var sessionCallback: CompositeUserSubscriber? = null

    fun fetchProfile(
        success: (Any?) -> Unit,
        failure: ((String, Int) -> Unit)?
    ) {
        // Only kinds 0 and 1 are handled; any other value sends no request and calls neither
        // callback.
        when (ContactModeUtils.profileKind(profileType)) {
            0 -> {
                // If the client has been collected, no request is sent and neither success nor
                // failure is called; the driver branch below behaves the same.
                clientRef.get()?.let { client ->
                    val a_ = ProfileSuccessCallback(this, 2, success)
                    val c_ = ErrorCallback(failure, 15)
                    client.sendRequest(
                        1,
                        "get-customer-profile",
                        null,
                        null,
                        true,
                        JsonResponseHandler(a_, 0),
                        CodedErrorForwarder(c_, 20)
                    )
                }
            }
            1 -> {
                clientRef.get()?.let { client ->
                    val a_ = ApiResponseHandler(DispatchingLambda(this, 19, success), 4)
                    val c_ = ErrorCallback(failure, 16)
                    client.sendRequest(
                        1,
                        "get-driver-profile",
                        null,
                        null,
                        false,
                        a_,
                        CodedErrorForwarder(c_, 22)
                    )
                }
            }
        }
    }

    val isAuthenticated: Boolean
        get() {
            val d_ = viewRef.get()
            // Logged in means the token dictionary has an entry for the view's server URL; a
            // collected view makes this false.
            return (d_?.let { ServiceLocator.tokenDictionary[it.serverUrl] } != null)
        }

    /**
     * With close set, the view's token is cleared and the cached profile dropped. The territory
     * reset and the preferences wipe run whatever close is, each only if its reference is still
     * alive, and sessionCallback is told last.
     */
    fun logout(close: Boolean) {
        if (close) {
            viewRef.get()?.updateToken(null)
            if (viewRef.get() != null) {
                ServiceLocator.profileHolder = null
            }
        }
        if (appRef.get() != null) {
            TerritoryManager.current = Territory()
        }
        preferencesRef.get()?.edit()?.clear()?.apply()
        sessionCallback?.onCleared()
    }

    fun isLoggedIn() = isAuthenticated

    val isPendingValidation: Boolean
        get() {
            // False when the view is gone or the profile is not a Customer; otherwise true while
            // the phone is not validated.
            val profile = if (viewRef.get() != null) ServiceLocator.profileHolder else null
            val g = profile as? Customer
                ?: return false
            return !g.isPhoneValidated
        }

    fun clearRatedBooking(bookingRated: Booking2) {
        // Runs only when profileType is 1, and expects the held profile to be a Customer.
        if (profileType != 1) return
        val profile = if (viewRef.get() != null) ServiceLocator.profileHolder else null
        val g = profile as Customer
        val y1 = g.lastReservationToRate
        // The pending rating prompt is cleared only when its bookingId matches the booking just
        // rated.
        if (y1 != null && bookingRated.bookingId == y1.bookingId) {
            g.lastReservationToRate = null
        }
    }

    companion object {
        /**
         * The same token goes to both listeners; a listener that has already been collected is
         * skipped.
         */
        fun propagateToken(manager: SessionManager, token: String?) {
            manager.viewRef.get()?.updateToken(token)
            manager.secondaryViewRef.get()?.updateToken(token)
        }
    }
}
