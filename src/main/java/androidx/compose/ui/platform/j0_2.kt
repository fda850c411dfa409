// Stand-in for an obfuscated class name inside androidx.compose.ui.platform that no served package
// holds: the app's ride-rating block (one star row per enabled kind of rating, and the call that
// sends the ratings of a past ride). Called members only, written from its callers (RatingPanel,
// BookingDetailsFragment, ClickDispatcher kind 17, TalmeTraClickListener, ShowMessageAction and the
// rating rows of MultiTypeAdapter).
package androidx.compose.ui.platform

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ActionType
import app.api.ApiResponseHandler
import app.clicks.MultiTypeAdapter
import app.rating.ConfirmButtonController
import app.registry.ServiceLocator
import app.ride.ShowMessageAction
import app.territory.TerritoryManager
import io.ralbetia.padamvx.R
import app.util.AppUtils

/**
 * Fills the star list found in group with a row for each kind of rating the territory enables, and
 * keeps listener's confirm button enabled only once every row has been rated.
 */
class j0_2(context: Context, val listener: ConfirmButtonController, group: ViewGroup) {

    /** The context the block shows its dialogs and messages in. */
    val c: Context = context

    /** The ride (service) rating given, null until rated. */
    var e: Float? = null

    /** The driver rating given, null until rated. */
    var f: Float? = null

    private val fields = LinkedHashMap<String, String>()

    init {
        val feedback = TerritoryManager.config.billing
        if (feedback.rateRide.isEnabled()) fields[SERVICE] = context.getString(R.string.LABEL_RIDE)
        if (feedback.rateDriver.isEnabled()) fields[DRIVER] = context.getString(R.string.LABEL_DRIVER)
        val list = group.findViewById<RecyclerView>(R.id.rateRide_RecyclerView)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = MultiTypeAdapter(context, fields, this)
        updateConfirm()
    }

    /** A row's stars changed: key names the row, 0 stars count as not rated. */
    fun onRated(key: String, rating: Float) {
        val value = rating.takeIf { it > 0f }
        if (key == SERVICE) e = value else f = value
        updateConfirm()
    }

    private fun updateConfirm() {
        if ((SERVICE in fields && e == null) || (DRIVER in fields && f == null)) listener.disableConfirm()
        else listener.enableConfirm()
    }

    companion object {
        const val SERVICE = "service_rating"
        const val DRIVER = "driver_rating"

        /**
         * Sends the ratings and comment of booking bookingId behind a loading dialog. On success the
         * backend's message is shown and callback gets (message, is_to_rate_app); on failure the
         * error is shown in a dialog.
         */
        @JvmStatic
        fun d(block: j0_2, bookingId: Int, serviceRating: Float?, driverRating: Float?, comment: String,
              callback: (Any?, Any?) -> Any?) {
            val dialog = AppUtils.showLoadingDialog(block.c)
            val body = HashMap<String, Any>()
            body["reservation_id"] = bookingId
            serviceRating?.let { body[SERVICE] = it.toInt() }
            driverRating?.let { body[DRIVER] = it.toInt() }
            body["comment"] = comment
            ServiceLocator.api.sendRequest(2, "rate-reservation", null, body, true,
                ApiResponseHandler(ShowMessageAction(dialog, block, callback, 0), 7),
                ActionType(ShowMessageAction(dialog, block, null, 1), 7))
        }
    }
}
