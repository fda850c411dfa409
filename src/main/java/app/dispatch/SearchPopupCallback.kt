/*
 * Handles a completed request for the search actions block, first closing the loading dialog the
 * request opened. Action 0 expects a list of PaymentInfo, stores it as the search model's personal
 * equipments and refreshes the view. Any other action treats the result as a finished ride search.
 * In multi-date mode it opens the results menu. It then reads the first trip search request and,
 * if that request has only fixed-line propositions, may show a popup offering alternatives. The
 * popup appears unless a stored preference turns it off. The class is Serializable so it can be
 * passed where that is required.
 */
package app.dispatch

import io.ralbetia.padamvx.R
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.ui.card.ActionsBlockView
import android.content.Context
import android.content.SharedPreferences
import app.home.map.HomeMapFragment
import app.lines.LinesPopupPresenter
import app.territory.TerritoryManager
import app.screen.MenuLabels
import app.registry.ServiceLocator
import app.trip.search.TripSearchRequest
import app.util.AppUtils
import app.model.PaymentInfo
import java.io.Serializable

/**
 * The dialog is the loading dialog shown before the request, and the owner supplies the fragment
 * and the activity used as Context.
 */
class SearchPopupCallback(val dialog: AlertDialog, val owner: ActionsBlockView, val action: Int) :
    (Any?) -> Unit, Serializable {

    override fun invoke(result: Any?) {
        val owner = this.owner
        val dialog = this.dialog
        when (this.action) {
            0 -> {
                val items = result as List<*>
                dialog.dismiss()
                val model = ServiceLocator.getApiClient().searchModel
                // The received list replaces the equipment selection, and the next search's
                // per-equipment seat totals are built from it.
                model.personalEquipments = items as List<PaymentInfo>
                ServiceLocator.getApiClient().notifyView()
            }
            else -> {
                result as String
                dialog.dismiss()
                val fragment = owner.fragment as HomeMapFragment
                // Only multi-date searches navigate to the results menu here.
                if (ServiceLocator.getApiClient().searchModel.isMultiDate()) {
                    AppUtils.navigateFragmentToNode(fragment, MenuLabels.SEARCH_RESULTS, null)
                }

                // At least one request must have been stored by now, or first throws
                // NoSuchElementException.
                val tripSearchRequest =
                    (ServiceLocator.getApiClient().searchModel.requests as List<*>).first() as TripSearchRequest
                // only fixed lines were proposed: offer the alternatives popup unless the user opted out
                if (tripSearchRequest.dRTPropositions.isEmpty() &&
                    !(tripSearchRequest.fixedLinesPropositions as Collection<*>).isEmpty()
                ) {
                    val popupManager = LinesPopupPresenter(TerritoryManager.storage)
                    val context: Context = owner.activity as Activity
                    val titleTemplate = context.getString(2131886540)
                    // The title and text templates are both filled by formatWithVars with the same
                    // value, "Wayfarer".
                    val title: String = AppUtils.formatWithVars(titleTemplate, "Wayfarer")
                    // R.string.TEXT_FIXED_LINES_ONLY
                    val textTemplate = context.getString(2131886638)
                    val text: String = AppUtils.formatWithVars(textTemplate, "Wayfarer")
                    // R.string.ACTION_SEE_ALTERNATIVES
                    val seeAlternatives = context.getString(2131886183)
                    // R.string.ACTION_DISPLAY_NO_MORE
                    val displayNoMore = context.getString(2131886136)
                    val storage = popupManager.storage
                    // The preference defaults to false, so the popup shows until
                    // "only_fixed_lines_popup" is stored as true in the popup manager's
                    // preferences.
                    if (!(storage.preferences as SharedPreferences).getBoolean("only_fixed_lines_popup", false)) {
                        // The two action labels become the dialog buttons. DispatchLambda is built
                        // with code 13 and the popup manager, which holds the storage with this
                        // preference.
                        AppUtils.showMessageDialog(
                            context,
                            text,
                            title,
                            seeAlternatives,
                            displayNoMore,
                            null,
                            DispatchLambda(13, popupManager)
                        )
                    }
                }
            }
        }
    }
}
