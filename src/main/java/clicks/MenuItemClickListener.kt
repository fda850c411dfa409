package clicks

import android.view.View
import app.registry.ServiceLocator
import io.ralbetia.padamvx.bookingsearch.mapsettings.MapSettingsActivity
import io.ralbetia.padamvx.bookingsearch.multidate.MultidatePropositionsActivity
import io.ralbetia.padamvx.bookingsearch.personalequipments.PersonalItemsActivity

/**
 * Confirm buttons of the search settings screens; [kind] picks the screen held in [owner]:
 * 5 map settings (the switch is already stored, so the screen closes), 7 multi-date
 * propositions (next), 9 personal equipment (the edited counts replace the search's, then the
 * screen closes).
 */
class MenuItemClickListener(val kind: Int, val owner: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            5 -> (owner as MapSettingsActivity).finish()
            7 -> (owner as MultidatePropositionsActivity).onNextClicked()
            9 -> {
                val activity = owner as PersonalItemsActivity
                ServiceLocator.getApiClient().searchModel.personalEquipments = activity.equipmentList
                activity.finish()
            }
        }
    }
}
