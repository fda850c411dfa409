/*
 * Keeps the payment back ends that are active for the current territory and rebuilds them whenever
 * the territory changes. updatePayments picks a Stripe object or a primary session, and separately
 * a secondary session. attach then ties whatever exists to an activity, so attach has to follow
 * each update before the new objects can be used.
 */
package app.payment.flow

import androidx.activity.ComponentActivity
import app.events.EventSubscriber
import app.settings2.ClientConfig
import app.settings2.FeatureConfig
import app.settings2.PaymentSettings
import app.settings2.Territory
import app.util2.AppUtils

class PaymentManager(): EventSubscriber {

    var stripePayment: StripePayment? = null
    var primaryPayment: PaymentSession? = null
    var secondaryPayment: PaymentSession? = null

    fun updatePayments(paymentConfig: PaymentSettings?, payzoneConfig: FeatureConfig?, paypalConfig: ClientConfig?) {

        // An enabled payzoneConfig takes priority over Stripe, so at most one of stripePayment and
        // primaryPayment is non-null after this block.
        if (payzoneConfig?.isEnabled() == true) {
            primaryPayment = PaymentSession(1).apply { title = "" }
            stripePayment = null
        } else if (paymentConfig?.isEnabled() == true) {
            stripePayment = StripePayment().apply {
            publishableKey = ""
            publishableKey = paymentConfig.token
            // stripeAccountId is set only for a non-empty account, so an empty one leaves the
            // Stripe client without a connected account.
            paymentConfig.account.let { if (AppUtils.isNotNullOrEmpty(it)) { stripeAccountId = it } }}
            primaryPayment = null
        } else {
            stripePayment = null
            primaryPayment = null
            secondaryPayment = null
        }

        // A non-null paypalConfig replaces secondaryPayment with a new session on every update. In
        // the first two branches a null paypalConfig leaves the previous secondaryPayment in
        // place.
        if (paypalConfig != null) {
            secondaryPayment = PaymentSession(0).apply {
                title = ""
                referenceCode = ""
            }
        }

    }

    /**
     * Activity-result launchers have to be registered before the activity reaches STARTED, because
     * AndroidX throws otherwise. For that reason this belongs in the activity's early setup.
     */
    fun attach(context: ComponentActivity) {

        stripePayment?.initialize(context = context)
        primaryPayment?.attachActivity(context = context)
        secondaryPayment?.attachActivity(context = context)
    }

    /**
     * Only updatePayments runs here, so sessions created by a territory change have no activity or
     * launcher until attach is called again.
     */
    override fun onTerritoryChanged(territoryName: String, currentTerritoryParameters: Territory) {

        val paymentSettings = currentTerritoryParameters.payment

        updatePayments(
            paymentConfig = paymentSettings.stripe,
            payzoneConfig = paymentSettings.payzone,
            paypalConfig = paymentSettings.paypal
        )

    }
}
