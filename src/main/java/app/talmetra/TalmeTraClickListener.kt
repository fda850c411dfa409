/*
 * Handles clicks on a rating panel, with the behaviour chosen by the type given at construction: 0
 * dismisses the rating prompt and any other value submits a rating. Both paths first send the
 * clicked view's tag and a screen event to the analytics tracker, but only when one is registered.
 * Dismissal saves the booking id to shared preferences, notifies the panel's listener, hides the
 * soft keyboard and hides the panel. Submission passes the booking id, two values from the pending
 * proposition and the typed comment to j0_2.d.
 */
package app.talmetra

import app.layout.HashUtils
import app.layout.MultiLambda

import app.ui.click.RatingPanel

import app.analytics.AnalyticsTracker

import app.registry.ServiceLocator

import app.util.AppUtils

import app.model.Booking2 as Trip

import android.app.Activity
import android.content.SharedPreferences
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.compose.ui.platform.j0_2

import com.google.android.material.textfield.TextInputEditText

import app.booking.ui2.RideUtil

import io.ralbetia.padamvx.R

import org.json.JSONArray


class TalmeTraClickListener(
    val fragment: RatingPanel,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                ServiceLocator.analytics?.track(fragment.analyticsSource, AppUtils.getTagString(v))
                ServiceLocator.analytics?.let { AnalyticsTracker.trackScreen(it, HashUtils.screenName(6)) }
                val rideUtil: RideUtil = RideUtil.storage()
                // Unchecked cast: bookingToRate must be a Trip or this throws.
                val bookingId: Int = (fragment.bookingToRate as Trip).bookingId
                val sharedPreferences: SharedPreferences = rideUtil.preferences
                val shownRideToRate: MutableList<Int> = rideUtil.shownRidesToRate()
                val jsonArray: JSONArray = JSONArray()
                // Remember this ride so it is not offered for rating again
                shownRideToRate.add(bookingId)
                // The whole list, new id included, is written as one JSON array string; for
                // example, a list [4, 9] and booking 12 store "[4,9,12]", and duplicate ids are
                // not filtered.
                for (rideId in shownRideToRate) {
                    jsonArray.put(rideId)
                }
                sharedPreferences.edit().putString("shown_ride_to_rate", jsonArray.toString()).apply()
                (fragment.listener as RideDetailsCallbacks).onDismiss()
                // The keyboard is hidden only when some view in the activity has focus, since its
                // window token is needed.
                val activity = fragment.context as Activity
                val systemService = activity.getSystemService("input_method")
                val inputMethodManager = systemService as InputMethodManager
                val currentFocus = activity.currentFocus
                if (currentFocus != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                }
                AppUtils.setGone(fragment.view)
            }
            else -> {
                ServiceLocator.analytics?.track(fragment.analyticsSource, AppUtils.getTagString(v))
                ServiceLocator.analytics?.let { AnalyticsTracker.trackScreen(it, HashUtils.screenName(6)) }
                // pendingProposition must be a j0_2, its e and f fields are cast to nullable
                // Float, and the comment is read from commentEdt at the moment of the click.
                val ratePastRideView = fragment.pendingProposition as j0_2
                j0_2.d(ratePastRideView, (fragment.bookingToRate as Trip).bookingId, ratePastRideView.e as Float?, ratePastRideView.f as Float?, fragment.view.findViewById<TextInputEditText>(R.id.commentEdt).text.toString(), MultiLambda(12, fragment))
            }
        }
    }
}
