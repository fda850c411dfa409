/*
 * Builds the objects that ServiceLocator keeps. Each instance holds an index and, when invoked,
 * constructs the object for that index, mostly wiring it to ServiceLocator's API client, storage
 * or network log. ServiceLocator wraps each companion instance in lazy and casts the result to a
 * concrete type, so an index and the cast that reads it must stay in step. Several branches read
 * ServiceLocator's lateinit fields, so invoking them before ServiceLocator.setup has run throws.
 */
package app.registry

import app.account.GeoPoint
import app.account.RetrofitHolder
import app.account.UserSession
import app.payment.PaymentGateway
import app.payment.PaymentHelper
import app.payment.PaymentRepository
import app.settings2.LoginType
import app.territory.TerritoryManager
import app.trip.search.ReservationRefresher
import app.trip.search.SessionManager
import app.trip.search.SessionWatcher
import app.trip.search.TerritoryZonesLoader
import app.trip.search.TripSearchPresenter
import app.trip.search.UserProfileCreator2
import app.util4.CompatHelper
import directions.DirectionsProvider
import java.lang.ref.WeakReference
import app.scheduling.Scheduler

/**
 * Each call builds a new object. Only the lazy wrapper in ServiceLocator limits this to one object
 * per index.
 */
class ProviderFactory private constructor(private val index: Int) : () -> Any {

    override fun invoke(): Any = when (index) {
        0 -> TripSearchPresenter(ServiceLocator.api)

        1 -> RetrofitHolder()

        2 -> {
            val api = ServiceLocator.api
            val helper = CompatHelper(28)
            // these allocations are discarded
            WeakReference(api)
            WeakReference(ServiceLocator)
            ArrayList<Any>()
            ArrayList<Any>()
            HashMap<Any, Any>()
            ArrayList<Any>()
            helper
        }

        3 -> TerritoryZonesLoader(ServiceLocator.api)

        4 -> GeoPoint().apply {
            primaryText = ""
            secondaryText = ""
            // this reference is discarded
            WeakReference(ServiceLocator.networkState)
        }

        // Reads userStorage before checking userType, so a missing setup fails on the storage
        // first. Setup sets userType to 1, which passes the check.
        5 -> {
            val storage = ServiceLocator.userStorage
            val userType = ServiceLocator.userType
            // 0 means the user type was never set
            if (userType == 0) {
                throw UninitializedPropertyAccessException("lateinit property userType has not been initialized")
            }
            val api = ServiceLocator.api
            SessionManager().apply {
                clientRef = WeakReference(api)
                viewRef = WeakReference(ServiceLocator)
                secondaryViewRef = WeakReference(ServiceLocator)
                appRef = WeakReference(TerritoryManager)
                profileType = userType
                settings = LoginType.EMAIL
                preferencesRef = WeakReference(storage)
            }
        }

        6 -> UserProfileCreator2(ServiceLocator.api)

        7 -> DirectionsProvider().apply {
            networkLoggerRef = WeakReference(ServiceLocator.networkState)
        }

        8 -> PaymentGateway().apply {
            networkLogger = ServiceLocator.networkState
        }

        9 -> Scheduler(5)

        10 -> PaymentHelper()

        11 -> ReservationRefresher(ServiceLocator.api)

        // getUserSession forces index 5 if it has not run yet, so building this also builds the
        // SessionManager and needs the same setup.
        12 -> SessionWatcher(ServiceLocator.getUserSession())

        13 -> PaymentRepository()

        else -> UserSession(WeakReference(ServiceLocator.api))
    }

    companion object {
        /**
         * Covers indices 0 to 14. The property names do not match what each index builds;
         * apiClient, for example, builds a TripSearchPresenter.
         */
        val apiClient = ProviderFactory(0)
        val resources = ProviderFactory(1)
        val sessionStore = ProviderFactory(2)
        val tokenService = ProviderFactory(3)
        val requestParams = ProviderFactory(4)
        val userSession = ProviderFactory(5)
        val authService = ProviderFactory(6)
        val eventTracker = ProviderFactory(7)
        val analyticsTracker = ProviderFactory(8)
        val scheduler = ProviderFactory(9)
        val mapper = ProviderFactory(10)
        val repository = ProviderFactory(11)
        val profileSource = ProviderFactory(12)
        val configStore = ProviderFactory(13)
        /**
         * Index 14 has no branch of its own and falls to else, which builds a UserSession.
         */
        val listener = ProviderFactory(14)
    }
}
