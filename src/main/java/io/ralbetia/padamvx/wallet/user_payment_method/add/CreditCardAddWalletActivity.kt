/*
 * Runs the screen for adding a credit card to the wallet. It uses the same layout as the SEPA add
 * screen and differs in the name field's hint, the form helper type, the texts and the number
 * given to ClickHandler. onCreate attaches the activity to the payment manager before building the
 * form, and onActivityResult passes results to the Stripe payment object.
 */
package io.ralbetia.padamvx.wallet.user_payment_method.add

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.emoji2.text.m_2
import app.screen.BaseActivity
import app.contacts.ClickHandler
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.padamvx.R
import io.sentry.c0
import app.payment.config.PaymentConfigProvider

class CreditCardAddWalletActivity : BaseActivity(3, false) {
    
    val screenName = "Activity_ADD_CB"
    override val name get() = screenName
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_payment_method_add)
        PaymentConfigProvider.getPaymentManager().attach(this)
        
        findViewById<EditText>(R.id.et_name).hint = getString(R.string.wallet_add_title)
        
        // The helper is built over the card container; walletFormHelper is lateinit, so reading it
        // before this line throws.
        walletFormHelper = c0(this, findViewById<LinearLayout>(R.id.cardview_user_payment_method))
        findViewById<TextView>(R.id.tv_wallet_add_label_action).text = getString(R.string.ibtn_add_credit_card)
        findViewById<PUIButtonPrimary>(R.id.btn_add).text = getString(R.string.btn_add)
        // The SEPA add screen uses the same handler class with 8 on the same button.
        findViewById<PUIButtonPrimary>(R.id.btn_add).setOnClickListener(ClickHandler(7, this))
        
        m_2(this, findViewById<ConstraintLayout>(R.id.block_walet_payment_info_text))
    }
    
    /**
     * Assigned in onCreate.
     */
    lateinit var walletFormHelper: c0
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignored when no Stripe payment object exists.
        PaymentConfigProvider.getPaymentManager().stripePayment?.handleActivityResult(requestCode, data)
    }
}
