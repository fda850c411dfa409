package app.clicks

import app.model.PaymentMethod2
import app.payment.config.PaymentConfigProvider
import callbacks.CardErrorCallback
import callbacks.CardSuccessCallback
import callbacks.IbanErrorCallback
import callbacks.IbanSuccessCallback
import io.ralbetia.padamvx.wallet.user_payment_method.manage.CreditCardManageWalletActivity
import io.ralbetia.padamvx.wallet.user_payment_method.manage.SepaManageWalletActivity
import app.util.AppUtils
import android.content.Intent
import app.registry.ServiceLocator
import app.screen.MenuLabels
import io.ralbetia.padamvx.server_settings.ServerSettingsActivity
import servermodel.ServerEntry

/**
 * An action run later, when a dialog's button is pressed. Kind 9 deletes the saved card in payload
 * from the card screen in target, kind 10 the saved bank account from the SEPA screen; without a
 * Stripe configuration or a method nothing happens. Kind 5 closes the screen of a cancelled
 * booking once its cancellation reason is sent. Kinds 13 and 14 delete and switch on a server
 * of the server settings.
 */
class DeferredAction(val target: Any?, val kind: Int, val payload: Any?) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            // The reason for the cancelled booking in target was sent: the ride details screen of
            // the BookingCancellationFragment in payload closes.
            5 -> {
                (payload as androidx.fragment.app.Fragment).activity?.finish()
                return Unit
            }
            // The user's server in target is deleted from the ServerSettingsActivity in payload.
            13 -> {
                val activity = payload as ServerSettingsActivity
                val profileSource = ServiceLocator.getProfileSource()
                profileSource.forms?.remove(target as ServerEntry)
                val servers = profileSource.getServers()
                activity.serverAdapter.serverList = ArrayList(servers)
                activity.serverAdapter.filteredServerList = ArrayList(servers)
                activity.serverAdapter.notifyDataSetChanged()
                activity.updateSubtitle()
                return Unit
            }
            // The app switches to the server in target; it starts again from its launcher, which
            // loads the new server's settings.
            14 -> {
                val activity = payload as ServerSettingsActivity
                ServiceLocator.getProfileSource().selectServer(target as ServerEntry)
                val intent = MenuLabels.launcher.createIntent(activity)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity.startActivity(intent)
                return Unit
            }
        }
        val stripe = PaymentConfigProvider.getPaymentManager().stripePayment ?: return Unit
        val method = payload as PaymentMethod2? ?: return Unit
        when (kind) {
            9 -> {
                val activity = target as CreditCardManageWalletActivity
                val loadingDialog = AppUtils.showLoadingDialog(activity)
                stripe.deletePaymentMethod(method.id, CardSuccessCallback(loadingDialog, activity, 1),
                    CardErrorCallback(loadingDialog, activity, 1))
            }
            else -> {
                val activity = target as SepaManageWalletActivity
                val loadingDialog = AppUtils.showLoadingDialog(activity)
                stripe.deletePaymentMethod(method.id, IbanSuccessCallback(loadingDialog, activity, 1),
                    IbanErrorCallback(loadingDialog, activity, 1))
            }
        }
        return Unit
    }
}
