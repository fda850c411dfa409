package app.reduction

import android.view.View
import app.collections.ListConverter
import app.layout.HashUtils
import app.registry.ServiceLocator
import app.util2.copyItems
import app.util2.getViewName
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity

internal class ReductionDialogClickListener(
    private val dialog: ReductionDialog,
    private val action: Int
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The dialog passes 0 for its accept button and 1 for refuse. Any value other than 0 only
        // dismisses.
        when (action) {
            0 -> {
                ServiceLocator.analytics?.track(
                    dialog.dialogTag,
                    getViewName(view)
                )
                // Hands the selected reductions back to the payment screen
                val activity = dialog.activity as VelbeBexActivity
                // Fails with a cast error unless the dialog's activity is a VelbeBexActivity. The
                // activity's list is set first because updateFares is given a list built from it.
                activity.reductionsInfo = ListConverter.fromList(copyItems(dialog.reductionInfos))
                activity.updateFares(
                    activity.getFareRequest(),
                    copyItems(ListConverter.toList(activity.reductionsInfo)),
                    activity.fareOptions
                )
                // Both branches dismiss after tracking the click and before tracking the screen
                // view.
                dialog.dialog.dismiss()
                ServiceLocator.analytics?.trackScreen(
                    HashUtils.screenName(20)
                )
            }

            else -> {
                ServiceLocator.analytics?.track(
                    dialog.dialogTag,
                    getViewName(view)
                )
                dialog.dialog.dismiss()
                ServiceLocator.analytics?.trackScreen(
                    HashUtils.screenName(20)
                )
            }
        }
    }
}
