package app.registry

import L3.RequestBuilder
import N5.HttpClient
import app.session.ServerHolder
import app.session.SessionHolder
import app.showcase.ShowCaseQueue
import app.json.JsonConverter
import app.logging.NetworkLogger
import app.payment.PaymentGateway
import app.payment.PaymentRepository
import app.analytics.AnalyticsTracker
import app.core3.CustomerRef
import app.model.UserProfile
import app.model.Customer
import app.model.Profile
import app.network.NetworkStatusChecker
import app.trip.search.NodeType
import app.trip.search.ReservationRefresher
import app.trip.search.SessionManager
import app.trip.search.SessionWatcher
import app.trip.search.TripSearchPresenter
import app.server.ServerSetting
import app.popup.PopupManager
import app.account.GeoPoint
import app.account.UserSession
import android.content.Context
import android.content.SharedPreferences
import app.api.ApiClient
import app.booking.ui2.RideUtil
import app.territory.TerritoryManager
import download.MediaDownloader
import io.ralbetia.padamvx.R
import servermodel.Server
import java.lang.ref.WeakReference

object ServiceLocator : HttpClient, SessionHolder, ServerHolder {
    lateinit var userStorage: SharedPreferences

    var analytics: AnalyticsTracker? = null
    lateinit var server: ServerSetting
    /** The app's own server (R.string.default_server_url), first in the server settings. */
    lateinit var defaultServer: ServerSetting
    var secondaryServer: ServerSetting? = null
    var userType: Int = 0
    lateinit var api: ApiClient
    lateinit var testManager: ShowCaseQueue

    override fun getBuilder() = RequestBuilder(this, getUserSession()) { tokenDictionary[getServerUrl()] }

    lateinit var networkManager: NetworkStatusChecker

    val networkState = NetworkLogger()

    /**
     * lazy is synchronized by default, so each factory's result is kept once it succeeds. If the
     * factory throws, the next access runs it again.
     */
    private val configStore = lazy(ProviderFactory.configStore)

    var profileHolder: CustomerRef? = null
    var driver: UserProfile? = null

    private val profileSource = lazy(ProviderFactory.profileSource)
    private val resources = lazy(ProviderFactory.resources)
    var sessionId: String? = null
    private val scheduler = lazy(ProviderFactory.scheduler)
    private val mapper = lazy(ProviderFactory.mapper)
    private val analyticsTracker = lazy(ProviderFactory.analyticsTracker)
    private val requestParams = lazy(ProviderFactory.requestParams)
    var profileRef: WeakReference<Any>? = null
    private val eventTracker = lazy(ProviderFactory.eventTracker)
    private val apiClient = lazy(ProviderFactory.apiClient)
    private val sessionStore = lazy(ProviderFactory.sessionStore)
    private val repository = lazy(ProviderFactory.repository)
    private val authService = lazy(ProviderFactory.authService)
    private val listener = lazy(ProviderFactory.listener)
    private val userSession = lazy(ProviderFactory.userSession)
    private val tokenService = lazy(ProviderFactory.tokenService)
    var sessionKey: String? = null
    var popupManager: PopupManager? = null

    /** Where the sign-up captcha's audio is downloaded from. */
    lateinit var imageDownloader: Lazy<MediaDownloader>

    /** Hears the app's booking and session events (the home screen, while it is shown). */
    var compositeSubscriber: app.events.BookingEventListener? = null

    // Stores the token for the current server, or removes it when the token is null
    override fun updateToken(sessionId: String?) {
        // A non-null token is ignored while server is unset. The null branch calls getServerUrl,
        // so it requires server to be initialized.
        sessionId?.let {
            if (this::server.isInitialized) {
                // This aliases tokenDictionary rather than copying it, so the live map is already
                // changed before saveTokenDictionary assigns it back.
                val newDictionary = tokenDictionary
                newDictionary[getServerUrl()] = it
                saveTokenDictionary(newDictionary)
            }
        } ?: run {
            val newDictionary = tokenDictionary
            newDictionary.remove(getServerUrl())
            saveTokenDictionary(newDictionary)
        }
    }

    fun saveTokenDictionary(value: HashMap<String, String>) {
        tokenDictionary = value
        val storage = userStorage
        val s = with(storage.edit()) {
            // The whole map is stored as one JSON string under a single key, so every update
            // rewrites the tokens for all servers.
            putString("TOKEN_DICTIONARY", JsonConverter().toJson(value))
        }
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // reporting no failure to the caller.
        s.apply()
    }

    var tokenDictionary: HashMap<String, String> = hashMapOf()

    fun getConfigStore() = configStore.value as PaymentRepository

    fun getProfileSource() = profileSource.value as SessionWatcher

    /** The walking-directions service. */
    val directionsService get() = eventTracker.value as directions.DirectionsProvider

    /** The payment provider's gateway, with the network log its calls go to. */
    fun getPaymentGateway() = analyticsTracker.value as PaymentGateway

    override fun getServerUrl(): String = server.url()

    fun getRepository() = repository.value as ReservationRefresher

    /**
     * Returns a new Profile when profileHolder is null, is not a Customer, or has no favorites.
     */
    fun getFavoriteSelection() = (profileHolder
        .let { it as? Customer }
        ?.favorites
        ?.apply {
            // This changes the stored favorites themselves, on every call.
            home?.type = NodeType.FAVORITE
            office?.type = NodeType.FAVORITE
        })
        ?: Profile()

    fun getUserSession() = userSession.value as SessionManager

    /**
     * This cast matches index 14, which falls into the factory's else branch.
     */
    fun getListener() = listener.value as UserSession

    fun getRequestParams() = requestParams.value as GeoPoint

    fun getApiClient() = apiClient.value as TripSearchPresenter

    /** The loader of the territory's stops and zones (index 3 builds it). */
    fun getTerritoryZonesLoader() = tokenService.value as app.trip.search.TerritoryZonesLoader

    private var setupContext: Context? = null

    /**
     * Sets the registry up once per application, from the app's context: the user's storage and session tokens,
     * the server in use (the SERVER_URL setting, which the server settings screen changes; the
     * app's default otherwise), a customer user type, the API client and the in-app analytics
     * tracker.
     */
    fun setup(context: Context) {
        if (this::api.isInitialized && context === setupContext) return
        setupContext = context
        userStorage = context.getSharedPreferences("user_storage", Context.MODE_PRIVATE)
        tokenDictionary = JsonConverter().fromJson(userStorage.getString("TOKEN_DICTIONARY", null))
        val url = userStorage.getString("SERVER_URL", null) ?: context.getString(R.string.default_server_url)
        server = Server(userStorage.getString("SERVER_NAME", null) ?: "Default", url)
        defaultServer = Server("Default", context.getString(R.string.default_server_url))
        userType = 1
        TerritoryManager.storage = RideUtil(userStorage)
        networkManager = NetworkStatusChecker(WeakReference(context))
        testManager = ShowCaseQueue(0)
        analytics = AnalyticsTracker()
        // One client for the process: the search and the stops loader built on an earlier start hold
        // it (weakly) and go on using it.
        if (!this::api.isInitialized) api = ApiClient()
        // A new start (a new application) hands the session kept from an earlier one its new client and storage.
        if (userSession.isInitialized()) getUserSession().apply { clientRef = WeakReference(api); preferencesRef = WeakReference(userStorage) }
        if (listener.isInitialized()) getListener().apiRef = WeakReference(api)
        imageDownloader = lazy { MediaDownloader(15000L) }
    }

    /**
     * Hands the API client this registry as its connection to the server in use.
     */
    fun ensureInitialized() {
        api.client = this
    }
}
