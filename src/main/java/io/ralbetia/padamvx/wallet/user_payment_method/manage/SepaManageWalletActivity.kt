/*
 * Runs the screen for managing saved SEPA bank accounts. It matches the credit card manage screen
 * step by step but uses the IBAN callbacks, the IBAN delete text and 10 for the deferred delete
 * action. Loading uses callbacks built with 0 and setting the default uses 2. Each call shows a
 * loading dialog that goes to both of its callbacks.
 */
package io.ralbetia.padamvx.wallet.user_payment_method.manage

import android.content.Intent
import android.os.Bundle
import app.screen.BaseActivity
import callbacks.IbanErrorCallback
import callbacks.IbanSuccessCallback
import cardlist.CardManageListener
import app.clicks.DeferredAction
import io.ralbetia.padamvx.R
import app.model.PaymentMethod2
import app.payment.config.PaymentConfigProvider
import app.registry.ServiceLocator
import app.util.AppUtils

class SepaManageWalletActivity : BaseActivity(3, false), CardManageListener {
    
    val screenName = "Activity_MANAGE_SEPA"
    override val name get() = screenName
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_payment_method_manage)
        PaymentConfigProvider.getPaymentManager().attach(this)
        
        loadCards()
    }
    
    /**
     * Each call opens a new loading dialog, and the IBAN callbacks receive it.
     */
    fun loadCards() {
        val loadingDialog = AppUtils.showLoadingDialog(this)
        ServiceLocator.getListener().fetchPaymentMethods(PaymentConfigProvider.getPaymentManager().stripePayment,
            IbanSuccessCallback(loadingDialog, this, 0),
            IbanErrorCallback(loadingDialog, this, 0))
    }
    
    /**
     * Required by CardManageListener; nothing happens on these events.
     */
    override fun onShown() { }
    override fun onHidden() { }
    
    /**
     * card may be null and goes to the deferred action as is.
     */
    override fun onDeleteCard(card: PaymentMethod2?) {
        AppUtils.showMessageDialog(this,
            getString(R.string.TEXT_DELETE_IBAN),
            positiveText = getString(R.string.yes),
            negativeText = getString(R.string.ACTION_CANCEL),
            positiveAction = DeferredAction(this, 10, card)
        )
    }
    
    override fun onSetDefaultCard(card: PaymentMethod2) {
        val stripe = PaymentConfigProvider.getPaymentManager().stripePayment
        // Without a Stripe payment object nothing happens and no dialog is shown.
        if (stripe != null) {
            val loadingDialog = AppUtils.showLoadingDialog(this)
            stripe.setDefaultPaymentMethod(
                card.id,
                IbanSuccessCallback(loadingDialog, this, 2),
                IbanErrorCallback(loadingDialog, this, 2))
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignored when no Stripe payment object exists.
        PaymentConfigProvider.getPaymentManager().stripePayment?.handleActivityResult(requestCode, data)
    }
    
}
