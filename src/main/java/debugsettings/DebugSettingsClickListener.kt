/*
 * Handles clicks on debug settings controls by type. Type 0 asks to confirm free ride, 1 navigates
 * to the MenuLabels.DEBUG_ENTRY node, and every other value asks to confirm pay ride.
 */
package debugsettings

import android.view.View
import app.screen.MenuLabels
import app.util.AppUtils
import io.ralbetia.padamvx.debug_settings.DebugSettingsActivity

class DebugSettingsClickListener(private val activity: DebugSettingsActivity, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                // A view that is already selected opens no dialog.
                if (!view.isSelected) {

                    // ToggleTypeAction with type 0 and the FREE_RIDE no-op are handed to the
                    // dialog.
                    activity.showConfirmationDialog(
                            "Activer le type FREE RIDE",
                            "Pour faire une réservation, n'oubliez pas de désactiver le paiement côté serveur",
                            ToggleTypeAction(activity, view, 0),
                            NoOpAction.FREE_RIDE
                    )
                }
            }
            1 -> {
                AppUtils.navigateToNode(activity, MenuLabels.DEBUG_ENTRY, null)
            }
            else -> {

                if (!view.isSelected) {

                    // Here ToggleTypeAction gets type 1, which marks the tunnel as paid.
                    activity.showConfirmationDialog(
                            "Activer le type PAY RIDE ?",
                            "Pour faire une réservation, n'oubliez pas d'activer le paiement côté serveur",
                            ToggleTypeAction(activity, view, 1),
                            NoOpAction.PAY_RIDE
                    )
                }
            }
        }
    }
}
