/*
 * Builds the autocomplete suggestion list for a RecyclerView from several sources and binds each
 * entry to a row. search clears the five source lists, then fills them one source at a time. Each
 * source finishes by calling a StepLambda, which calls publishResults to rebuild the shown list in
 * a fixed order and request a refresh on the UI thread. The list therefore grows in steps as
 * sources complete, and remote results can arrive after the local ones. Binding picks each row's
 * text and icon from the item's node type and attaches a click dispatcher.
 */
package app.autocomplete

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.s0_2
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.api.HttpConstantsHolder
import app.registry.ServiceLocator
import app.trip.search.Item
import app.trip.search.NodeType
import app.util.AppUtils
import callbacks.SuggestionStep
import compat.DrawableUtils
import app.enums.ContactModeUtils
import app.booking.changedate.DispatchingLambda
import app.net.HttpClient as HttpRequests
import io.ralbetia.padamvx.App
import io.ralbetia.padamvx.R
import java.net.URLEncoder
import kotlin.jvm.internal.Ref
import app.ui.click.ClickDispatcher
import network.ResponseCallback
import org.json.JSONArray
import org.json.JSONException
import app.model.Location2
import app.model.Node
import okhttp3.Dispatcher
import app.booking.ui2.RideUtil
import app.jobs.DeferredAction

/**
 * The suggestions list passed in is kept as the same instance and rewritten in place by
 * publishResults, so the caller's list changes too.
 */
class SuggestionAdapter(
        val context: Activity,
        val listener: SuggestionListener,
        suggestions: ArrayList<Item>
) : RecyclerView.Adapter<SuggestionViewHolder>() {


    /**
     * Each of these five lists feeds one section of suggestions, and search clears all of them
     * before any source refills them.
     */
    var favouritePlaces = ArrayList<Item>()
    var autocompleteResults = ArrayList<Item>()
    var historySuggestions = ArrayList<Item>()
    var savedAddresses = ArrayList<Item>()
    var currentLocationItems = ArrayList<Item>()

    // Selects which set of sources search() queries
    val searchMode: Int = 1

    val suggestions: ArrayList<Item> = suggestions

    override fun getItemCount(): Int = suggestions.size

    companion object {
        /**
         * Rebuilds suggestions in this order: current location, saved addresses, history,
         * favourite places, then autocomplete results, so an item found by two sources appears
         * twice. runOnUiThread runs the refresh at once when already on the UI thread and
         * otherwise posts it; action is invoked right after that call either way.
         */
        fun publishResults(adapter: SuggestionAdapter, action: () -> Unit) {

            val results = adapter.suggestions
            results.clear()
            results.addAll(adapter.currentLocationItems)
            results.addAll(adapter.savedAddresses)
            results.addAll(adapter.historySuggestions)
            results.addAll(adapter.favouritePlaces)
            results.addAll(adapter.autocompleteResults)
            val refresh = DeferredAction(12, adapter)

            adapter.context.runOnUiThread(refresh)
            action.invoke()
        }
    }

    /**
     * Appends the home and office favourites that are set, so it relies on search having cleared
     * savedAddresses; a second call without clearing adds them again. With a non-empty query, only
     * entries whose address contains the query, ignoring accents, are kept, and every entry is
     * cast to Location2 for that check.
     */
    fun addSavedAddresses(query: String, action: () -> Unit) {
        val homeAddress = ServiceLocator.getFavoriteSelection().home
        if (homeAddress != null) {
            this.savedAddresses.add(homeAddress)
        }
        val workAddress = ServiceLocator.getFavoriteSelection().office
        if (workAddress != null) {
            this.savedAddresses.add(workAddress)
        }
        if (query.length > 0) {
            val list1 = this.savedAddresses
            val list2 = ArrayList<Item>()
            for (element in list1) {
                if (AppUtils.containsIgnoreAccents((element as Location2).address, query)) {
                    list2.add(element)
                }
            }
            this.savedAddresses = ArrayList(list2)
        }
        action.invoke()
    }

    /**
     * Replaces the list with one entry labelled with the use-my-location string and no other data;
     * publishResults puts it first.
     */
    fun addCurrentLocation(action: () -> Unit) {
        this.currentLocationItems = arrayListOf<Item>(
                Location2(
                        context.getString(R.string.ACTION_USE_MY_LOCATION),
                        null,
                        null,
                        null
                )
        )
        action.invoke()
    }

    /**
     * Reads the history saved as a JSON array under the history_suggestions preference and turns
     * each entry into an Item marked as history. If nothing is stored or the text is not valid
     * JSON, action is never invoked, so the caller's history step does not publish.
     */
    fun loadHistory(query: String, action: () -> Unit) {
        val ArrayList2: ArrayList<Item>?
        val appContext: Context = App.context
        val preferences = RideUtil.storage().preferences as SharedPreferences
        val rawString = preferences.getString("history_suggestions", null)
        val jSONArray: JSONArray? = if (rawString != null) {
            try {
                JSONArray(rawString)
            } catch (unused: JSONException) {
                null
            }
        } else {
            null
        }
        val arrayList1: ArrayList<Item>
        if (jSONArray != null) {
            arrayList1 = ArrayList<Item>()
            val length = jSONArray.length()
            // For an empty array the range 0..-1 is empty and the loop body never runs.
            for (index in 0..(length - 1)) {
                val jSONObject = jSONArray.getJSONObject(index)
                val positionType = jSONObject.optString("position_type")
                // Entries with a missing or empty position_type are skipped; a name that NodeType
                // lacks makes valueOf throw IllegalArgumentException.
                val str: String? = if (positionType.isEmpty()) {
                    null
                } else {
                    positionType
                }
                if (str != null) {
                    val ordinal = NodeType.valueOf(str).ordinal
                    // NodeType ordinal 0 is rebuilt as a Node and ordinals 1 to 5 as Location2.
                    val item: Item = when (ordinal) {
                        0 -> Node(jSONObject)
                        1, 2, 3, 4, 5 -> Location2(jSONObject)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    item.markHistory()
                    arrayList1.add(item)
                }
            }
            ArrayList2 = arrayList1
        } else {
            ArrayList2 = null
        }
        if (ArrayList2 != null) {
            // An empty query keeps the whole history with no limit. Otherwise matches by name,
            // ignoring accents, are capped at five, so 7 matches out of 10 stored entries leave
            // the first 5.
            if (query.isEmpty()) {
                this.historySuggestions = ArrayList2
            } else {
                val list = ArrayList<Item>()
                for (location in ArrayList2) {
                    if (AppUtils.containsIgnoreAccents(location.name, query)) {
                        list.add(location)
                    }
                }
                this.historySuggestions = ArrayList(list.take(5))
            }
            action.invoke()
        }
    }

    /**
     * Clears every source list and refills it for the current query, chaining each source to a
     * StepLambda so the shown list is republished after each one. A null query is treated as
     * empty. The branch that runs is chosen by ContactModeUtils.ordinal applied to searchMode.
     */
    fun search(query: String?, action: () -> Unit) {
        var query = query
        if (query == null) {
            query = ""
        }
        this.favouritePlaces.clear()
        this.savedAddresses.clear()
        this.historySuggestions.clear()
        this.autocompleteResults.clear()
        this.currentLocationItems.clear()
        when (ContactModeUtils.ordinal(this.searchMode)) {
            0 -> {
                // Every StepLambda in this branch wraps this one SuggestionStep built from the
                // caller's action.
                val step =
                    SuggestionStep(action, 12)
                addCurrentLocation(
                        StepLambda(
                                this,
                                step,
                                0
                        )
                )
                addSavedAddresses(
                        query,
                        StepLambda(
                                this,
                                step,
                                1
                        )
                )
                loadHistory(
                        query,
                        StepLambda(
                                this,
                                step,
                                2
                        )
                )
                // Remote sources are queried only when the trimmed query has at least three
                // characters; " ab " trims to two and gets only local suggestions.
                if (query.trim().length >= 3) {
                    val placesStep =
                            StepLambda(
                                    this,
                                    step,
                                    3
                            )
                    if (query.length == 0) {
                        this.autocompleteResults = ArrayList()
                        placesStep.invoke()
                    } else {
                        val params = ServiceLocator.getRequestParams()
                        // On success the autocomplete results keep at most five predictions, and
                        // on failure ResultLambda branch 1 empties them; both paths then republish
                        // through placesStep.
                        val callback =
                                ResultLambda(
                                        this,
                                        placesStep,
                                        0
                                )
                        val errorAction =
                                ResultLambda(
                                        this,
                                        placesStep,
                                        1
                                )
                        // The query is URL-encoded as UTF-8 and sent as the input of a Places
                        // autocomplete request around params' latitude and longitude, with radius
                        // 300 and restricted to params.country.
                        val url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?location=" +
                                params.latitude + "," + params.longitude + "&radius=300&components=country:" +
                                params.country + "&key=" + params.apiKey + "&input=" +
                                URLEncoder.encode(query, "utf8")
                        val ref = Ref.ObjectRef<Any?>()
                        val handler = Handler(Looper.getMainLooper())
                        val dispatcher: Dispatcher = HttpConstantsHolder.dispatcher
                        HttpRequests.get(url, 1000L, ResponseCallback(errorAction, handler, ref, callback))
                    }
                    val stepAction2 =
                            StepLambda(
                                    this,
                                    step,
                                    4
                            )
                    if (query.length == 0) {
                        this.favouritePlaces = ArrayList()
                        stepAction2.invoke()
                    } else {
                        // Matching nodes from the API replace favouritePlaces through ResultLambda
                        // branch 2, and the error path receives stepAction2 through
                        // DispatchingLambda.
                        val callback3 =
                                ResultLambda(
                                        this,
                                        stepAction2,
                                        2
                                )
                        val errorAction2 =
                                DispatchingLambda(
                                        this,
                                        17,
                                        stepAction2
                                )
                        ServiceLocator.api.searchNodes(
                                query,
                                null,
                                callback3,
                                errorAction2
                        )
                    }
                }
            }

            1 -> {
                // This branch makes no network calls; territory zones fill favouritePlaces, and
                // history is loaded last.
                val step2 =
                        SuggestionStep(action, 13)
                addCurrentLocation(
                        StepLambda(
                                this,
                                step2,
                                5
                        )
                )
                addSavedAddresses(
                        query,
                        StepLambda(
                                this,
                                step2,
                                6
                        )
                )
                val step3 =
                        StepLambda(
                                this,
                                step2,
                                7
                        )
                // An empty query adds every loaded zone. Otherwise zone names are compared with
                // the query after removing diacritics from both and ignoring case, so "Écluse"
                // matches "ecl".
                if (query.length == 0) {
                    val list = this.favouritePlaces
                    list.addAll(ServiceLocator.getTerritoryZonesLoader().zones as List<Item>)
                } else {
                    val list2 = this.favouritePlaces
                    val iterable = ServiceLocator.getTerritoryZonesLoader().zones
                    val list3 = ArrayList<Item>()
                    for (element in iterable) {
                        val zone = AppUtils.removeDiacritics((element as Node).name)
                        if (zone.contains(
                                        AppUtils.removeDiacritics(query),
                                        true
                                )
                        ) {
                            list3.add(element)
                        }
                    }
                    list2.addAll(ArrayList(list3))
                }
                // Publishes the location, saved-address and zone sections before history is read,
                // so history can appear only in a later refresh.
                step3.invoke()
                loadHistory(
                        query,
                        StepLambda(
                                this,
                                step2,
                                8
                        )
                )
            }
        }
    }


    /**
     * The row is inflated with the parent for layout parameters but not attached, since
     * RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_search_autocomplete, parent, false)
        return SuggestionViewHolder(view, listener)
    }


    /**
     * The text comes from the name for node type ordinals 0, 2 and 3, and from the location's
     * address for ordinals 1, 4 and 5.
     */
    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val item = this.suggestions[position]
        val nodeType = item.nodeType
        val name = when (nodeType.ordinal) {
            0 -> item.name
            1 -> item.location.address
            2, 3 -> item.name
            4, 5 -> item.location.address
            else -> throw NoWhenBranchMatchedException()
        }
        val view = holder.view
        view.findViewById<TextView>(R.id.name).text = name

        val type = item.nodeType
        val iconView = view.findViewById<ImageView>(R.id.imageView_autocomplete_suggestion)
        // The icon is hidden first because holders are recycled; without this, a row with no icon
        // would keep the icon of the row it last showed.
        AppUtils.setGone(iconView)

        // Ordinals 1 and 4 get no icon. The others get their own drawable, mutated so that
        // whatever s0_2.s does to it with the second resource id stays with this copy rather than
        // the shared resource state.
        val icon: Drawable? = when (type.ordinal) {
            0 -> {
                val itemContext = view.context
                val drawable = DrawableUtils.getDrawable(itemContext, 2131165804)!!
                val mutated = drawable.mutate()
                s0_2.s(mutated, "{\n                wrapped.mutate()\n            }", itemContext, 2131034886, mutated)
                drawable
            }

            1 -> null

            2 -> {
                val itemContext = view.context
                val drawable = DrawableUtils.getDrawable(itemContext, 2131165735)!!
                val mutated = drawable.mutate()
                s0_2.s(mutated, "{\n                wrapped.mutate()\n            }", itemContext, 2131034886, mutated)
                drawable
            }

            3 -> {
                val itemContext = view.context
                val drawable = DrawableUtils.getDrawable(itemContext, 2131165725)!!
                val mutated = drawable.mutate()
                s0_2.s(mutated, "{\n                wrapped.mutate()\n            }", itemContext, 2131034176, mutated)
                drawable
            }

            4 -> null

            5 -> {
                val itemContext = view.context
                val drawable = DrawableUtils.getDrawable(itemContext, 2131165715)!!
                val mutated = drawable.mutate()
                s0_2.s(mutated, "{\n                wrapped.mutate()\n            }", itemContext, 2131034886, mutated)
                drawable
            }

            else -> throw NoWhenBranchMatchedException()
        }
        if (icon != null) {
            val iconView2 = view.findViewById<ImageView>(R.id.imageView_autocomplete_suggestion)
            AppUtils.setVisible(iconView2)
            val iconView3 = view.findViewById<ImageView>(R.id.imageView_autocomplete_suggestion)
            iconView3.setImageDrawable(icon)
        }
        // A new ClickDispatcher with this holder and item is set on every bind, so a recycled row
        // never keeps the previous item's listener.
        view.setOnClickListener(ClickDispatcher(holder, 22, item))
    }
}
