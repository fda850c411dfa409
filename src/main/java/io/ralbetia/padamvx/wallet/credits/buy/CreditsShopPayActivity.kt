/*
 * Runs the screen where the user pays for a credits pack. onCreate reads the pack from the launch
 * extras, wires the pay button, shows a loading dialog and asks the service locator's listener to
 * fetch payment methods through the Stripe payment object, then attaches this activity to the
 * payment manager. When the payment modes view reports a choice, the chosen mode is kept in
 * selectedPaymentMode and an analytics event is sent. Every event from this screen carries
 * trackingTag, and onActivityResult hands results to the Stripe payment object.
 */
package io.ralbetia.padamvx.wallet.credits.buy

import android.content.Intent
import android.os.Bundle
import app.screen.BaseActivity
import app.layout.HashUtils
import creditsshop.PaymentMethodsErrorCallback
import io.ralbetia.padamvx.R
import kotlinx.coroutines.sync.c_2
import app.payment.config.PaymentConfigProvider
import checkout.paymentmethods.UserPaymentMethodListener
import app.payment.adapter.PaymentMethodView
import app.payment.adapter.PaymentModeListener
import app.payment.modes.PaymentModesView
import payment.Position
import app.registry.ServiceLocator
import app.util.AppUtils

class CreditsShopPayActivity : BaseActivity(3, false), PaymentModeListener, UserPaymentMethodListener {
    
    val screenName = "Activity_SHOP_CREDITS_PAY"
    
    /**
     * Generated once per activity instance, so all events tracked from one visit to this screen
     * share the same id.
     */
    val trackingTag = HashUtils.generateId(28)
    
    override val name get() = screenName
    
    override fun onSaveCheckedChanged(type: String?, isChecked: Boolean) {
        val params = HashMap<String, String?>()
        params["Type"] = type
        // The value is a localized string resource, so the tracked text follows the device
        // language.
        params["Item"] = if (isChecked) getString(R.string.ON) else getString(R.string.OFF)
        ServiceLocator.analytics?.track(trackingTag, 3, params)
    }
    
    override fun onPaymentModeSelected(mode: PaymentMethodView) {
        selectedPaymentMode = mode
        val params = HashMap<String, String>()
        params["Type"] = getString(R.string.PAYMENT_MODE)
        // Only the label is tracked, while the full mode object is kept in selectedPaymentMode
        // above.
        params["Item"] = mode.label()
        ServiceLocator.analytics?.track(trackingTag, 3, params)
    }
    
    override fun trackPaymentMethodSelect(apiId: String?) {
        ServiceLocator.analytics?.track(
            trackingTag, getString(R.string.SELECT_OTHER_USER_PAYMENT_METHOD))
    }
    
    lateinit var paymentMethodHolder: PaymentModesView
    lateinit var creditsState: Position
    /** The way to pay chosen in the payment modes view. */
    var selectedPaymentMode: PaymentMethodView? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.activity_shop_credits_pay)
        // Precondition: the launch extras must hold a Position under "extra-credits-pack"; a null
        // extraMap or a value of another type throws here.
        creditsState = extraMap!!["extra-credits-pack"] as Position
        findViewById<android.view.View>(R.id.btn_pay).setOnClickListener(creditsshop.CreditsPayListener(this))
        
        // The same dialog is handed to both the success and the error callback along with this
        // activity.
        val loadingDialog = AppUtils.showLoadingDialog(this)
        ServiceLocator.getListener().fetchPaymentMethods(
            PaymentConfigProvider.getPaymentManager().stripePayment, c_2(loadingDialog, 3, this), PaymentMethodsErrorCallback(loadingDialog, this, 0)
        )
        
        // Attached only after the fetch has been started.
        PaymentConfigProvider.getPaymentManager().attach(this)
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Safe call: when no Stripe payment object is configured, the result is dropped.
        PaymentConfigProvider.getPaymentManager().stripePayment?.handleActivityResult(requestCode, data)
    }
    
}
