/*
 * Runs the screen for adding a SEPA bank account to the wallet, on the same layout as the credit
 * card add screen. Here the name field is hidden, the form helper is a MultiRoleHandler, the
 * action label asks for a bank account and ClickHandler gets 8 instead of 7. The activity attaches
 * to the payment manager first, and onActivityResult passes results to the Stripe payment object.
 */
package io.ralbetia.padamvx.wallet.user_payment_method.add

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.emoji2.text.m_2
import app.screen.BaseActivity
import app.forms.MultiRoleHandler
import app.contacts.ClickHandler
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.padamvx.R
import app.payment.config.PaymentConfigProvider

class SepaAddWalletActivity : BaseActivity(3, false) {
    
    val screenName = "Activity_ADD_SEPA"
    override val name get() = screenName
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_payment_method_add)
        PaymentConfigProvider.getPaymentManager().attach(this)
        
        // GONE, not INVISIBLE, so the field takes no space in the form.
        findViewById<EditText>(R.id.et_name).visibility = View.GONE
        
        // walletFormHelper is lateinit, so any read before this line throws.
        walletFormHelper = MultiRoleHandler(this, findViewById<LinearLayout>(R.id.cardview_user_payment_method))
        findViewById<TextView>(R.id.tv_wallet_add_label_action).text = getString(R.string.ibtn_add_bank_account_sepa)
        findViewById<PUIButtonPrimary>(R.id.btn_add).text = getString(R.string.btn_add)
        // Same button and handler class as the credit card screen, with a different number.
        findViewById<PUIButtonPrimary>(R.id.btn_add).setOnClickListener(ClickHandler(8, this))
        
        m_2(this, findViewById<ConstraintLayout>(R.id.block_walet_payment_info_text))
    }
    
    lateinit var walletFormHelper: MultiRoleHandler
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignored when no Stripe payment object exists.
        PaymentConfigProvider.getPaymentManager().stripePayment?.handleActivityResult(requestCode, data)
    }
}
