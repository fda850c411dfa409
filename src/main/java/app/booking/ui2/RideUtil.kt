package app.booking.ui2

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.auth.AccessToken
import app.auth.fetchToken
import app.listeners.ActionHandler
import app.listeners.DialogActionListener
import io.ralbetia.padamvx.R
import app.util.AppUtils
import app.parameters.OAuthParameters
import app.sources.TokenSource
import app.territory.TerritoryManager
import org.json.JSONArray

/**
 * One name for several of the app's small helpers, told apart by the constructor used. As the
 * territory manager's storage, it holds the app's stored preferences.
 */
class RideUtil {
    lateinit var preferences: SharedPreferences

    constructor()

    constructor(preferences: SharedPreferences) {
        this.preferences = preferences
    }

    /** As the credits balance view: its context, the screen told of its actions, and its view. */
    var holder: Any? = null
    var extra: Any? = null
    var view: Any? = null

    /**
     * The credits balance view, placed alone in [container]: the balance and the button that shows
     * the referral code.
     */
    constructor(context: Context, container: ViewGroup, balance: Double, navigator: ActionHandler?) {
        holder = context
        extra = navigator
        val balanceView = LayoutInflater.from(context).inflate(R.layout.view_credits_balance, container, false)
        container.removeAllViews()
        container.addView(balanceView)
        view = balanceView
        balanceView.findViewById<TextView>(R.id.tv_items_credits_amount).text =
            AppUtils.formatPrice(balance.toString(), TerritoryManager.getTerritoryId())
        balanceView.findViewById<View>(R.id.btn_show_referral_code).setOnClickListener(DialogActionListener(this, 0))
    }

    /** Ids of the rides already offered for rating, stored as a JSON int array under "shown_ride_to_rate". */
    fun shownRidesToRate(): MutableList<Int> {
        val ids = ArrayList<Int>()
        val stored = preferences.getString("shown_ride_to_rate", null) ?: return ids
        val array = JSONArray(stored)
        for (i in 0 until array.length()) {
            ids.add(array.getInt(i))
        }
        return ids
    }

    /**
     * Ids of the in-app messages already shown, stored as a JSON int array under
     * "shown_marketing_events"; null when none was stored yet.
     */
    fun getShownEventIds(): MutableList<Int>? {
        val stored = preferences.getString("shown_marketing_events", null) ?: return null
        val array = JSONArray(stored)
        return MutableList(array.length()) { array.getInt(it) }
    }

    /** As a partner API client: its OAuth settings, the store of its token, and the token value in use. */
    var parameters: OAuthParameters? = null
    var source: TokenSource? = null
    var state: String? = null

    /** The client's token, kept in source. */
    var token: AccessToken?
        get() = source?.token
        set(value) {
            source?.token = value
        }

    /** Asks the server for a new token with the client's OAuth settings; null when that fails. */
    suspend fun fetchToken(): AccessToken? = parameters!!.fetchToken()

    /** As a date block: turns its expand arrow up (open) or back down. */
    fun rotateArrow(open: Boolean) {
        (view as View).findViewById<View>(R.id.imageView_arrow_expand)?.rotation = if (open) 180f else 0f
    }

    /** As a date block: closes its date picker, the arrow back down. */
    fun refreshDatePicker() {
        rotateArrow(false)
        AppUtils.setGone((view as View).findViewById<View>(R.id.block_date_picker))
    }

    companion object {
        /** The app's stored preferences, as held by the territory manager. */
        fun storage(): RideUtil = TerritoryManager.storage

        /** The stored preferences that keep the ids of the in-app messages already shown. */
        fun getShownMarketingEvents(): RideUtil = storage()
    }
}
