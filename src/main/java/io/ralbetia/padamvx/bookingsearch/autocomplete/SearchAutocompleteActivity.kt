/*
 * Lets the user type an address, shows matching suggestions in a list, and writes the chosen place
 * back into shared app state. Each resume, loadIntentExtras reads a serialized map from the intent
 * to decide whether the screen fills the departure, the arrival or a favorite slot. It then sets
 * the title, pin icon, hint, optional starting text and the results list. setupResultsList
 * connects a SuggestionAdapter over the activity's results list to a FormatTextWatcher on the
 * input field. geocodePlace and requestCurrentLocation resolve a place asynchronously and hand it
 * to a Callback, and handlePositionSelected stores the item and closes the screen.
 */
package io.ralbetia.padamvx.bookingsearch.autocomplete

import app.ui2.DialogActionListener
import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.l_2
import api.ApiOptionsDefaults
import api.ClientSettings
import app.screen.BaseActivity
import callbacks.Callback
import calls.ApiCallBuilder
import app.contacts.ClickHandler
import com.stripe.android.payments.core.authentication.threeds2.a_2
import app.layout.ActionLambda
import app.util.Outlined as ScreenKeys
import compat.DrawableUtils as Drawables
import androidx.core.content.ContextCompat as Permissions
import app.registry.ServiceLocator
import builders.DialogBuilder
import app.callback2.SyncStatus as CurrentLocationCallback
import io.ralbetia.padamvx.R
import kotlinx.coroutines.sync.c_2
import app.booking.changedate.DispatchingLambda
import location.LocationClient
import location.LocationFeatures
import maps.ResponseCallback
import app.model.Customer
import app.model.Location2 as Place
import app.model.Profile
import app.net.HttpClient as HttpRequests
import app.trip.search.Item
import app.autocomplete.SuggestionListener as AutocompleteListener
import app.autocomplete.EditorActionListener
import app.autocomplete.EmptyAction
import app.autocomplete.SuggestionAdapter
import tasks.TaskRunners
import app.ui2.DialogParams
import app.util.AppUtils
import app.input.FormatTextWatcher

class SearchAutocompleteActivity : BaseActivity(3, false), AutocompleteListener {

    // View caching
    val viewCache = LinkedHashMap<Int, View>()

    /**
     * Looks the id up in viewCache first and falls back to findViewById, storing any non-null view
     * so later lookups skip the view tree; an id that is not found gives null and is not cached.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
    override val name = "Activity_AUTOCOMPLETE"
    /**
     * Screen key passed to trackScreen on resume and sent as the analytics session id and the
     * "From" value in location events.
     */
    val sessionId = ScreenKeys.screenName(16)

    /* --------------------------------------------------------------- */

    // Suggestions shown in the results list.
    val results = ArrayList<Item>()

    /**
     * Null when the intent has no departure/arrival flag; true means a pick fills the departure,
     * false the destination.
     */
    var isFromInput: Boolean? = null
    /**
     * Set only when editing a favorite address: 0 stores the place as home, any other value as
     * office.
     */
    var favoritePosition: Int? = null
    /**
     * A new client is created on every requestCurrentLocation call, before the permission check.
     */
    lateinit var fusedLocationClient: LocationClient
    /**
     * Kept so setupResultsList can detach the previous watcher, because setup runs again on every
     * resume and watchers would otherwise pile up on the same EditText.
     */
    private var inputWatcher: FormatTextWatcher? = null

    /* --------------------------------------------------------------- */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_autocomplete)
        // The !! requires the theme to provide an action bar; the up arrow is handled in
        // onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onResume() {
        ServiceLocator.analytics?.trackScreen(sessionId)
        super.onResume()
        // Runs on every resume rather than once in onCreate, so the title, icon, hint and list are
        // rebuilt each time the screen returns to the foreground.
        loadIntentExtras()
    }

    /** Reads the given intent, and set up the drawables and UI texts accordingly */
    fun loadIntentExtras() {
        // 1. Set up clear button
        (findCachedView(R.id.imageView_clear_autocomplete) as ImageView).setImageDrawable(Drawables.getDrawable(this, R.drawable.ic_clear))
        // The clear cross starts hidden and is shown by setupClearButton only when starting text
        // is supplied.
        AppUtils.setInvisible(findCachedView(R.id.imageView_clear_autocomplete) as ImageView)

        // 2. Read intent info
        val map = intent.getSerializableExtra("extra-hashmap") as? HashMap<String, Any>

        // Without the map none of the steps below run, so the results list, text watcher and
        // keyboard action stay unset.
        if (map != null) {

            // A missing key gives null, while a value of another type makes the cast throw
            // ClassCastException.
            isFromInput = map["extra-is-from-input"] as Boolean?
            favoritePosition = map["extra-favorite-position"] as Int?

            // 3. Change the Title
            var newTitle = "Activity_AUTOCOMPLETE"
            if (isFromInput != null) {
                newTitle = if (isFromInput!!)
                    getString(R.string.TITLE_YOUR_DEPARTURE_RIDE)
                else
                    getString(R.string.TITLE_YOUR_ARRIVAL_RIDE)

            }
            // Favorite mode wins because it is checked after the departure/arrival title:
            // isFromInput = true with favoritePosition = 1 still shows TITLE_FAVORITES.
            if (favoritePosition != null) {
                newTitle = getString(R.string.TITLE_FAVORITES)
            }
            setActionBarTitle(newTitle)

            // 4. Set up input pin icon
            val newIconId = if (isFromInput != null) {
                if (isFromInput!!)
                    R.drawable.ic_icon_input_a
                else
                    R.drawable.ic_icon_input_b
            } else {
                R.drawable.ic_input_default
            }
            // Same precedence as the title: the favorite icon beats the A/B pins, and the default
            // pin is used when neither flag is given.
            setInputIcon(if (favoritePosition != null) R.drawable.ic_favorite else newIconId)

            // 5. Change the input hint
            if (isFromInput != null) {
                (findCachedView(R.id.activity_autocomplete_et_input) as EditText).hint =
                        getString(if (isFromInput!!) R.string.DEPARTURE_HINT else R.string.ARRIVAL_HINT)
            }
            // Applied after the departure/arrival hint, so favorite mode overrides it here as
            // well.
            if (favoritePosition != null)
                (findCachedView(R.id.activity_autocomplete_et_input) as EditText).hint = getString(R.string.ACTIVITY_AUTOCOMPLETE_ENTER_ADDRESS)

            // 6. Change input text (if one was given to the intent)
            var inputSearch: String? = null
            // A present key must hold a non-null String, since the non-null cast rejects anything
            // else.
            if (map.containsKey("extra-input")) {
                inputSearch = map["extra-input"] as String
            }
            if (inputSearch != null) {
                (findCachedView(R.id.activity_autocomplete_et_input) as EditText).setText(inputSearch, TextView.BufferType.EDITABLE)
                (findCachedView(R.id.activity_autocomplete_et_input) as EditText).setSelection(inputSearch.length)
                // The cursor sits at the end of the prefilled text, and the cross appears because
                // there is text to clear.
                setupClearButton()
            }

            // 7. Force the input to keep focus
            (findCachedView(R.id.activity_autocomplete_et_input) as EditText).requestFocus()

            // 8. Set up the results list
            setupResultsList()

            // 9. Set up the keyboard action
            (findCachedView(R.id.activity_autocomplete_et_input) as EditText).setOnEditorActionListener(EditorActionListener(this))
        }

    }

    /**
     * Changes the icon in the input field.
     */
    fun setInputIcon(iconId: Int) {
        (findCachedView(R.id.activity_autocomplete_et_input) as EditText).setCompoundDrawablesWithIntrinsicBounds(Drawables.getDrawable(this, iconId), null, null, null)
        (findCachedView(R.id.activity_autocomplete_et_input) as EditText).compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.m6)
    }

    /**
     *  Shows the cross that clears the input text and sets its click action.
     */
    fun setupClearButton() {
        AppUtils.show(findCachedView(R.id.imageView_clear_autocomplete) as ImageView)
        (findCachedView(R.id.imageView_clear_autocomplete) as ImageView).setOnClickListener(ClickHandler(9, this))
    }

    /**
     * Sets up the results list with a new adapter.
     */
    fun setupResultsList() {
        // The adapter is handed the same results list object the activity holds.
        val dataset = results
        val dividerDecoration = l_2(this)
        val adapter = SuggestionAdapter(this, this, dataset)

        (findCachedView(R.id.activity_autocomplete_rv_results) as RecyclerView).setLayoutManager(LinearLayoutManager(this, LinearLayout.VERTICAL, false))
        (findCachedView(R.id.activity_autocomplete_rv_results) as RecyclerView).setAdapter(adapter)
        // The guard stops repeated setups on resume from stacking one divider per call, while the
        // layout manager and adapter are simply replaced.
        if ((findCachedView(R.id.activity_autocomplete_rv_results) as RecyclerView).itemDecorationCount == 0)
            (findCachedView(R.id.activity_autocomplete_rv_results) as RecyclerView).addItemDecoration(dividerDecoration)
        // Starts a search with a null query before any text is typed.
        adapter.search(null, EmptyAction)

        // Listen for keys pressed to display suggestions
        inputWatcher?.let { (findCachedView(R.id.activity_autocomplete_et_input) as EditText).removeTextChangedListener(it) }
        val watcher = FormatTextWatcher(this, 5, adapter)
        inputWatcher = watcher
        (findCachedView(R.id.activity_autocomplete_et_input) as EditText).addTextChangedListener(watcher)
    }

    /**
     * Resolves the place of the given item through the Google Geocoding API.
     */
    fun geocodePlace(item: Item, callback: Callback) {
        val mapsConfig = ServiceLocator.getRequestParams()
        // The !! requires the item's place to carry a place id, so an item without one fails here
        // before any request is sent.
        val placeId = item.place().placeId!!
        val onSuccess = DispatchingLambda(item, 18, callback)
        val onError = c_2(this, 7, callback)
        // The request is keyed by the place id and the Maps API key read from ServiceLocator's
        // request params.
        val url = "https://maps.googleapis.com/maps/api/geocode/json?place_id=" + placeId + "&key=" + mapsConfig.apiKey
        // A main-looper Handler is passed to ResponseCallback together with the success lambda,
        // which holds the item and callback, and the error lambda.
        val handler = Handler(Looper.getMainLooper())
        HttpRequests.get(url, 1000L, ResponseCallback(handler, onSuccess, onError, 3))
    }

    /**
     * Default action when the user touches the "current location" button
     */
    fun requestCurrentLocation(item: Item, callback: Callback) {
        fusedLocationClient = LocationClient(this, this, LocationClient.API, ApiOptionsDefaults.NONE, ClientSettings.DEFAULT)

        // Without any location permission, ask for it and report an empty result.
        if (Permissions.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0
                && Permissions.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
            // -1 is PackageManager.PERMISSION_DENIED, which triggers the system prompt with
            // request code 1, the code onRequestPermissionsResult matches. Otherwise only the
            // location mode setting is read, and its value is discarded.
            if (Permissions.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == -1) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
            } else {
                try {
                    Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
                } catch (e: Settings.SettingNotFoundException) {
                    e.printStackTrace()
                }
            }

            // The refusal path records an event tagged with this screen and the localisation
            // category.
            ServiceLocator.analytics?.track(
                    ScreenKeys.eventName(3),
                    2,
                    hashMapOf("From" to sessionId, "Type" to getString(R.string.ANALYTICS_CATEGORY_SELECTION_LOCALISATION))
            )
            // The caller gets null and no place. If the user later grants access,
            // onRequestPermissionsResult restarts the lookup with a new "my location" place.
            callback.invoke(null)
            return
        }

        // Read the device location through the location client.
        val client = fusedLocationClient
        val create = ApiCallBuilder()
        create.autoResolve = true
        create.features = LocationFeatures.REQUIRED
        create.methodKey = 2414
        val task = client.execute(0, create.build())
        val onLocation = ActionLambda(this, item, callback, 15)
        // Only a success listener is attached, running on TaskRunners.MAIN and wrapping
        // ActionLambda, which holds this activity, the item and the callback.
        task.addSuccessListener(TaskRunners.MAIN, a_2(onLocation))
    }

    /* Handles the location permission result */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 1) {

            // Counts as granted only when the first result is 0 (PERMISSION_GRANTED) for fine
            // location; an empty array from a cancelled prompt goes to the dialog branch.
            if (grantResults.isNotEmpty() && grantResults[0] == 0 &&
                    permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION) {

                // Permission granted: locate the user.
                requestCurrentLocation(Place(getString(R.string.LABEL_MY_LOCATION), null, null, null), CurrentLocationCallback(1, this))

            } else {
                // The refusal dialog's positive button gets a listener built with this activity,
                // and the negative button has no listener.
                val builder = DialogBuilder(this)
                val dialogTitle = getString(R.string.GENERAL_ATTENTION)
                val params = builder.params as DialogParams
                params.title = dialogTitle
                params.message = getString(R.string.CURRENT_POSITION_LOCATION_MISSING)
                params.icon = Drawables.getDrawable(this, R.drawable.ic_location_disabled)
                builder.setPositiveButton(getString(R.string.DIALOG_BTN_GOTO), DialogActionListener(2, this))
                builder.setNegativeButton(getString(R.string.DIALOG_BTN_CANCEL), null)
                builder.show()
            }
        }
        // super runs for every request code, after the code-1 handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        ServiceLocator.analytics?.track(sessionId, getString(R.string.BACK))

        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Back button (to the navigation bar at the top of the app).
                ServiceLocator.analytics?.track(sessionId, getString(R.string.BACK))
                // Calls the superclass directly, so the BACK event is tracked once here and not
                // again by this class's own onBackPressed.
                super.onBackPressed()
            }
        }
        // Returns true for every menu item, including ones not matched above.
        return true
    }

    /**
     * Reads the activity's isFromInput and favoritePosition as loadIntentExtras left them. The two
     * blocks are independent, so an intent carrying both flags updates the search model and the
     * favorites, and the activity finishes in every case.
     */
    companion object {

        // Stores the selected item as departure, arrival or favorite address, then closes the screen.
        @JvmStatic
        fun handlePositionSelected(activity: SearchAutocompleteActivity, item: Item) {
            // complete the position selected
            if (activity.isFromInput != null) {

                // true writes the departure and false the destination, and each write is followed
                // by notifyView on the same API client.
                if (activity.isFromInput!!) {
                    val apiClient = ServiceLocator.getApiClient()
                    apiClient.searchModel.departure = item

                    // notify changes
                    apiClient.notifyView()
                } else {
                    val apiClient = ServiceLocator.getApiClient()
                    apiClient.searchModel.destination = item
                    // notify changes
                    apiClient.notifyView()
                }

            }

            // complete the favorite address
            if (activity.favoritePosition != null) {

                // get the position of the favorite address
                val position = activity.favoritePosition!!

                // get the data of the destination point
                val place = item.place()

                // complete the data in the Customer
                val customer = ServiceLocator.profileHolder as Customer
                // The favorites holder is created on first use so the !! dereferences below cannot
                // meet null.
                if (customer.favorites == null) {
                    customer.favorites = Profile()
                }

                // position 0 sets home; any other value, for example 1, sets office.
                if (position == 0) {
                    customer.favorites!!.home = place
                } else {
                    customer.favorites!!.office = place
                }

                // warn the others about changes...
                ServiceLocator.compositeSubscriber?.onRefresh()

            }

            // Return to parent activity
            activity.finish()
        }
    }

}
