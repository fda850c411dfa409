package app.dispatch

import io.ralbetia.padamvx.R
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import app.home.map.HomeMapFragment
import app.screen.MenuLabels
import app.registry.ServiceLocator
import app.trip.search.TripSearchRequest
import util.AppUtils

/**
 * With action 0, the result is the list of selected items. With any other action, it is the String
 * result of a ride search.
 */
class SearchPopupCallback(val dialog: h.i, val owner: SearchFragment, val action: Int) :
    (Any?) -> Unit {

    override fun invoke(result: Any?) {
        val owner = this.owner
        val dialog = this.dialog
        when (this.action) {
            0 -> {
                val items = result as List<*>
                // The loading dialog is dismissed in both branches before the model is read or
                // changed.
                dialog.dismiss()
                val model = ServiceLocator.apiClient.searchModel
                model.selectedItems = items
                owner.render(ServiceLocator.apiClient.searchModel)
            }
            else -> {
                result as String
                dialog.dismiss()
                val fragment = owner.fragment as HomeMapFragment
                // Only a multi-date search navigates to the results screen. A single-date search
                // stays where it is.
                if (ServiceLocator.apiClient.searchModel.isMultiDate()) {
                    AppUtils.navigateFragmentToNode(fragment, MenuLabels.SEARCH_RESULTS, null)
                }

                val tripSearchRequest =
                    (ServiceLocator.apiClient.searchModel.propositions as List<*>).first() as TripSearchRequest
                // only fixed lines were proposed: offer the alternatives popup unless the user opted out
                if (tripSearchRequest.drtPropositions.isEmpty() &&
                    !(tripSearchRequest.fixedLinesPropositions as Collection<*>).isEmpty()
                ) {
                    val popupManager = ServiceLocator.popupManager
                    val context: Context = owner.activity as Activity
                    val titleTemplate = context.getString(2131886540)
                    val title: String = AppUtils.formatWithVars(titleTemplate, "Wayfarer")
                    // R.string.TEXT_FIXED_LINES_ONLY
                    val textTemplate = context.getString(2131886638)
                    val text: String = AppUtils.formatWithVars(textTemplate, "Wayfarer")
                    // R.string.ACTION_SEE_ALTERNATIVES
                    val seeAlternatives = context.getString(2131886183)
                    // R.string.ACTION_DISPLAY_NO_MORE
                    val displayNoMore = context.getString(2131886136)
                    val storage = popupManager.storage
                    // The popup is skipped once the "only_fixed_lines_popup" preference is true.
                    // It defaults to false, so the popup shows until that preference is stored.
                    if (!(storage.preferences as SharedPreferences).getBoolean("only_fixed_lines_popup", false)) {
                        AppUtils.showMessageDialog(
                            context,
                            text,
                            title,
                            seeAlternatives,
                            displayNoMore,
                            null,
                            ActionType(13, popupManager)
                        )
                    }
                }
            }
        }
    }
}
