package creditsshop

import android.view.View
import app.credits.CreditsPaymentLambda
import app.registry.ServiceLocator
import io.ralbetia.padamvx.wallet.credits.buy.CreditsShopPayActivity
import purchase.PurchaseCallback
import app.util.AppUtils

/**
 * The credit shop's pay button: pays the pack's price with the chosen way to pay, then buys the
 * pack's credits with that payment ("purchase-credit"). A payment that fails or is not confirmed
 * buys nothing: its message is shown.
 */
class CreditsPayListener(val activity: CreditsShopPayActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val mode = activity.selectedPaymentMode ?: return
        val pack = activity.creditsState
        val loadingDialog = AppUtils.showLoadingDialog(activity)
        // The price is paid in hundredths.
        mode.pay(Math.round(pack.coordB * 100).toInt(), { payment ->
            ServiceLocator.api.purchaseCredit(pack.coordA.toFloat(), pack.coordB.toFloat(), payment,
                PurchaseCallback(loadingDialog, activity, 2), PurchaseCallback(loadingDialog, activity, 3))
        }, { message, code -> CreditsPaymentLambda(loadingDialog, activity, 0).invoke(message, code) })
    }
}
