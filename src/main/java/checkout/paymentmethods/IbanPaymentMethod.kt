/*
 * Shows the SEPA bank-account payment option and pays with a saved account or a newly entered
 * IBAN. render inflates the shared payment-method layout and either lists saved accounts through
 * PaymentMethodAdapter or shows an entry form whose handler it keeps in ibanFormHelper. authorize
 * depends on that state: with a form it pays with the entered account, first registering it when
 * the save box is ticked, and without one it charges the adapter's selected account. Changes to
 * the save checkbox reach the listener through CheckedChangeDispatcher kind 1.
 */
package checkout.paymentmethods

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.ErrorCallback
import app.callbacks.BinaryAction
import app.callbacks.Callback
import app.clicks.ClickDispatcher
import app.collections.CollectionUtils
import app.forms.MultiRoleHandler
import app.jobs.ResponseHandler
import app.model.PaymentMethods
import app.payment.adapter.PaymentMethodView
import compat.DrawableUtils
import app.util2.AppUtils
import app.model.PaymentMethod2
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondaryOutlined
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.utils.ExpandExpandableListView
import app.payment.flow.StripePayment
import payment.SepaAccount

class IbanPaymentMethod(
    val context: Context,
    val paymentMethods: PaymentMethods?,
    val paymentProvider: StripePayment?,
    val listener: UserPaymentMethodListener
) : PaymentMethodView {
    override val name: String
    override val icon: Drawable?

    lateinit var view: View

    /**
     * Set only when render finds saved accounts; authorize reads it on the saved-account path and
     * throws if it was never assigned.
     */
    lateinit var userPaymentMethodAdapter: PaymentMethodAdapter

    /**
     * Set by showNewIbanForm and cleared at the start of each render. A non-null value makes authorize pay
     * with the entered account.
     */
    var ibanFormHelper: MultiRoleHandler? = null

    override val title: String

    init {
        name = context.getString(R.string.LABEL_IBAN)
        icon = DrawableUtils.getDrawable(context, R.drawable.ic_bill)
        title = context.getString(R.string.SEPA)
    }

    /**
     * Clearing the container first means each render leaves exactly one payment-method layout
     * inside it.
     */
    override fun render(container: LinearLayout) {
        view = LayoutInflater.from(context).inflate(R.layout.view_payment_method, container, false)
        container.removeAllViews()
        container.addView(view)
        // Cleared on every render, so only a form shown during this render can route authorize to
        // the entered account.
        ibanFormHelper = null
        if (paymentMethods == null) return
        if (paymentMethods.bankAccounts.isEmpty()) {
            showNewIbanForm()
        } else {
            val accounts = paymentMethods.bankAccounts
            showSavedMethods()
            // Picks the first account flagged isDefault, falling back to the first account; with
            // [X, Y (default)] the selection is Y.
            val defaults = ArrayList<PaymentMethod2>()
            for (account in accounts) {
                if (account.isDefault) defaults.add(account)
            }
            val selected = if (!defaults.isEmpty()) {
                CollectionUtils.first(defaults)
            } else {
                CollectionUtils.first(accounts)
            }
            // The chosen account becomes the adapter's single group, with every other account
            // listed as its children.
            userPaymentMethodAdapter = PaymentMethodAdapter(context, selected as PaymentMethod2, accounts)
            view.findViewById<ExpandExpandableListView>(R.id.selector_user_payment_method).setAdapter(userPaymentMethodAdapter)
            if (accounts.isEmpty()) {
                showNewIbanForm()
            } else {
                showSavedMethods()
                // Same layout as the card view, with the bank-account wording for the use-another
                // button and ClickDispatcher kind 19 as its click handler.
                view.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_use_another).setText(context.getString(R.string.use_other_bank_account))
                view.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_use_another).setOnClickListener(ClickDispatcher(19, this))
                view.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_use_another).setOnClickListener(ClickDispatcher(19, this))
                view.findViewById<ExpandExpandableListView>(R.id.selector_user_payment_method).setEnabled(true)
                view.findViewById<ExpandExpandableListView>(R.id.selector_user_payment_method).setGroupIndicator(null)
            }
        }
    }

    /**
     * Makes the entry form and save block visible and hides the selector and use-another button as
     * INVISIBLE, so the layout keeps their space.
     */
    fun showNewIbanForm() {
        AppUtils.setVisible(view.findViewById<LinearLayout>(R.id.block_new_user_payment_method))
        AppUtils.setVisible(view.findViewById<ConstraintLayout>(R.id.block_save))

        view.findViewById<ExpandExpandableListView>(R.id.selector_user_payment_method).setVisibility(View.INVISIBLE)
        view.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_use_another).setVisibility(View.INVISIBLE)

        val container = view.findViewById<LinearLayout>(R.id.block_new_user_payment_method)
        // A fresh handler bound to the form container; authorize later takes the account to pay
        // with from its target.
        ibanFormHelper = MultiRoleHandler(context, container)

        view.findViewById<AppCompatCheckBox>(R.id.check_save_user_payment_method).setText(context.getString(R.string.save_card_option))
        // Kind 1 sends the checkbox's tag string and checked state to
        // listener.onSaveCheckedChanged.
        view.findViewById<AppCompatCheckBox>(R.id.check_save_user_payment_method).setOnCheckedChangeListener(CheckedChangeDispatcher(1, this))
    }

    fun showSavedMethods() {
        AppUtils.setVisible(view.findViewById<ExpandExpandableListView>(R.id.selector_user_payment_method))
        AppUtils.setVisible(view.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_use_another))

        AppUtils.setInvisible(view.findViewById<LinearLayout>(R.id.block_new_user_payment_method))
        AppUtils.setInvisible(view.findViewById<ConstraintLayout>(R.id.block_save))
    }

    /**
     * Exactly one path runs per call: the entered-form path when ibanFormHelper is set, otherwise
     * the saved-account path.
     */
    override fun authorize(requestCode: Int, callback: Callback, errorCallback: BinaryAction) {
        var invoked = false
        val formHandler = ibanFormHelper
        if (formHandler != null) {
            val store = view.findViewById<AppCompatCheckBox>(R.id.check_save_user_payment_method).isChecked
            // An `as` cast to a non-null type, so a null paymentProvider throws here rather than
            // at the later call.
            val provider = paymentProvider as StripePayment
            // The handler's target is expected to hold a SepaAccount; any other type throws
            // ClassCastException.
            val payload = formHandler.target as SepaAccount
            // A stored account is set up first; otherwise the payment is made directly.
            if (store) {
                // ResponseHandler receives the provider, request code, form handler and both
                // callbacks, so the work after setupSepa can complete the payment.
                provider.setupSepa(
                    payload,
                    ResponseHandler(provider, requestCode, formHandler, callback, errorCallback),
                    ErrorCallback(errorCallback, 8)
                )
            } else {
                provider.payWithSepa(requestCode, payload, callback, errorCallback)
            }
            invoked = true
        }
        if (!invoked) {
            // Requires the saved-accounts branch of render to have run; the selected account is
            // the adapter's group.
            val selected = userPaymentMethodAdapter.selectedUserPaymentMethod
            // The IBAN view passes 2 here where the card view passes 1.
            paymentProvider!!.payWithMethod(requestCode, selected.id, 2, callback, errorCallback)
        }
    }
}
