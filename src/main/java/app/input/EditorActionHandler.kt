/*
 * Handles keyboard editor actions for three cases chosen by kind, and casts target to the type
 * that case needs. Kind 0 hides the keyboard for a profile search field, kind 1 resubmits a search
 * view's current query, and every other kind checks the promo code typed into a promo field. A
 * non-empty code is sent once per proposition in the form's map through ServiceLocator.api. The
 * callbacks of every request share one loading dialog, one result map and one list.
 */
package app.input

import app.model.RideRequest
import app.model.Ride
import android.content.Context
import androidx.appcompat.widget.SearchView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import io.ralbetia.ralbetia_android_design_system_module.pui.editText.PUIEditTextWithBackEvent
import io.ralbetia.ralbetia_android_design_system_module.pui.editText.PUIPromoCodeField
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import app.util.AppUtils
import app.registry.ServiceLocator
import app.velbebex.ui.VelbeBexSelectionUpdater
import app.velbebex.ui.VelbeBexReductionUpdater
import app.callback.DispatchLambda
import app.api.ApiClient
import app.api.CodedErrorForwarder
import app.analytics.AnalyticsTracker
import app.promo.FormHolder
import java.util.ArrayList
import java.util.HashMap

/**
 * target must match kind: ProfileInfo for 0, SearchView for 1 and PUIPromoCodeField for any other
 * value, or the cast throws.
 */
class EditorActionHandler(val kind: Int, val target: Any?) : TextView.OnEditorActionListener {

    /**
     * Returning true marks the action as consumed; returning false lets the default handling run.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val watched = target
        when (kind) {
            0 -> {
            var handled = false
            // Only action id 3 is acted on; every other id returns false.
            if (actionId == 3) {
                val profileInfo = watched as ProfileInfo
                val inputManager = profileInfo.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val windowToken = profileInfo.searchInput.windowToken
                inputManager.hideSoftInputFromWindow(windowToken, 0)
                handled = true
            }
            return handled
            }
            1 -> {
            val searchView = watched as SearchView
            // Submitting the unchanged query fires the query listener again, and this case
            // consumes every action id.
            searchView.setQuery(searchView.query, true)
            return true
            }
            else -> {
            var handled = false
            // Ids 6 and 5 take the same path. It reports the action as handled even when no
            // promoCodeInterface is set and nothing is sent.
            if (actionId == 6 || actionId == 5) {
                val promoCodeField = watched as PUIPromoCodeField
                val promoEditText = promoCodeField.findViewById<View>(R.id.editText) as PUIEditTextWithBackEvent
                promoEditText.clearFocus()
                val im = promoCodeField.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                if (im != null) {
                    im.hideSoftInputFromWindow((promoCodeField.findViewById<View>(R.id.editText) as PUIEditTextWithBackEvent).windowToken, 0)
                }
                val promoCodeInterface = promoCodeField.promoCodeInterface
                if (promoCodeInterface != null) {
                    val promoEditText2 = promoCodeField.findViewById<View>(R.id.editText) as PUIEditTextWithBackEvent
                    val promoCode = promoEditText2.text.toString()
                    val formHolder = promoCodeInterface as FormHolder
                    if (promoCode.length == 0) {
                        val ctx = formHolder.context as Context
                        // message telling that no promo code was entered
                        val message = ctx.getString(2131886307)
                        val okLabel = ctx.getString(R.string.ACTION_OK)
                        AppUtils.showErrorDialog(ctx, message, null, okLabel, null, null)
                    } else {
                        val activity = formHolder.velbeBexContext as VelbeBexActivity
                        val propositions = formHolder.propositions as HashMap<RideRequest, Ride>
                        // Tracking is skipped when no analytics instance is registered, but the
                        // check still runs.
                        val analytics = ServiceLocator.analytics
                        if (analytics != null) {
                            val type = activity.getString(R.string.VALIDATE_PROMO)
                            AnalyticsTracker.track(analytics, activity.screenId, type)
                        }
                        val discountMap = HashMap<Int, Boolean>(0)
                        val discountSpecs = ArrayList<Ride>()
                        // With no propositions nothing is sent, so the method returns before any
                        // loading dialog is created.
                        if (propositions.isEmpty()) {
                            AppUtils.hideKeyboard(activity)
                            return true
                        }
                        val dialog = AppUtils.showLoadingDialog(activity)
                        // The counter starts at 0 and is shared by all success callbacks.
                        // discountMap and discountSpecs are passed to both callbacks of every
                        // request, so all responses land in the same two collections.
                        val selectionUpdaterRef = kotlin.jvm.internal.Ref.IntRef()
                        AppUtils.hideKeyboard(activity)
                        for (entry in propositions.entries) {
                            val ride = entry.value
                            val api = ServiceLocator.api
                            val request = entry.key
                            val reservationHistoryId = request.id
                            val propositionId = ride.id
                            val onSuccess = VelbeBexSelectionUpdater(selectionUpdaterRef, discountSpecs, discountMap, ride, activity, promoCode, dialog)
                            val onError = VelbeBexReductionUpdater(discountMap, ride, activity, discountSpecs, promoCode, dialog)
                            // Each body pairs the code with this entry's request id and ride id;
                            // for example, two entries give two check-promo-code calls with the
                            // same promo_code.
                            val body = HashMap<String, Any>()
                            body.put("promo_code", promoCode)
                            body.put("reservation_history_id", reservationHistoryId)
                            body.put("customer_proposition_id", propositionId)
                            api.sendRequest(2, "check-promo-code", null, body, false, DispatchLambda(3, onSuccess), CodedErrorForwarder(onError, 4))
                        }
                    }
                }
                handled = true
            }
            return handled
            }
        }
    }
}
