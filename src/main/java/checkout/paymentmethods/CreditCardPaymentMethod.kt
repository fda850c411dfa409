/*
 * Shows the credit-card payment option and pays with either a saved card or a newly entered one.
 * render inflates the shared payment-method layout and chooses between two states: a list of saved
 * cards backed by PaymentMethodAdapter, or an entry form whose helper is stored in cardFormHelper.
 * authorize reads that state afterwards, so render must run before it; a non-null cardFormHelper
 * sends payment through the entered card, and otherwise the adapter's selected card is charged.
 * Ticking the save checkbox is reported to the listener through CheckedChangeDispatcher kind 0.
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
import app.cardinput.CardInputForm
import app.clicks.ClickDispatcher
import app.collections.CollectionUtils
import app.model.PaymentMethods
import app.payment.adapter.PaymentMethodView
import app.registry.ServiceLocator
import compat.DrawableUtils
import app.util2.AppUtils
import app.model.PaymentMethod2
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondaryOutlined
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.utils.ExpandExpandableListView
import app.payment.flow.ConfirmCardCallback
import app.payment.flow.StripePayment
import io.sentry.c0
import payment.PaymentCard

/**
 * paymentMethods may be null, in which case render shows an empty layout; paymentProvider is
 * dereferenced with !! only when authorize pays.
 */
class CreditCardPaymentMethod(
    val context: Context,
    val paymentMethods: PaymentMethods?,
    val paymentProvider: StripePayment?,
    val listener: UserPaymentMethodListener
) : PaymentMethodView {
    override val name: String
    override val icon: Drawable?

    lateinit var view: View

    /**
     * Assigned only on the saved-cards path of render; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userPaymentMethodAdapter: PaymentMethodAdapter

    /**
     * Set by showNewCardForm and cleared at the start of each render. authorize uses a non-null value to take
     * the new-card path.
     */
    var cardFormHelper: c0? = null

    override val title: String

    /**
     * The label, icon and title come from string and drawable resources once, at construction.
     */
    init {
        name = context.getString(R.string.LABEL_CB)
        icon = DrawableUtils.getDrawable(context, R.drawable.ic_credit_card)
        title = context.getString(R.string.CREDIT_CARD)
    }

    /**
     * The view is inflated without attaching and added after removeAllViews, so the container
     * holds only this method's layout on every render.
     */
    override fun render(container: LinearLayout) {
        view = LayoutInflater.from(context).inflate(R.layout.view_payment_method, container, false)
        container.removeAllViews()
        container.addView(view)

        // Reset before branching, so a form helper from an earlier render does not make authorize
        // take the new-card path once saved cards are shown.
        cardFormHelper = null
        if (paymentMethods == null) return
        if (paymentMethods.cards.isEmpty()) {
            showNewCardForm()
        } else {
            val cards = paymentMethods.cards
            showSavedMethods()
            // The selected card is the first card flagged isDefault, or the first card of the list
            // when none is flagged; for example, with [A, B (default), C (default)] the selection
            // is B.
            val defaultCards = ArrayList<PaymentMethod2>()
            for (method in cards) {
                if (method.isDefault) defaultCards.add(method)
            }
            val selected = if (!defaultCards.isEmpty()) {
                CollectionUtils.first(defaultCards)
            } else {
                CollectionUtils.first(cards)
            }
            // The adapter shows the selected card as its group and the remaining cards as its
            // children.
            userPaymentMethodAdapter = PaymentMethodAdapter(context, selected as PaymentMethod2, cards)
            view.findViewById<ExpandExpandableListView>(R.id.selector_user_payment_method).setAdapter(userPaymentMethodAdapter)
            if (cards.isEmpty()) {
                showNewCardForm()
            } else {
                showSavedMethods()
                view.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_use_another).setText(context.getString(R.string.title_other_payment_method))
                view.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_use_another).setOnClickListener(ClickDispatcher(18, this))
                view.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_use_another).setOnClickListener(ClickDispatcher(18, this))
                view.findViewById<ExpandExpandableListView>(R.id.selector_user_payment_method).setEnabled(true)
                view.findViewById<ExpandExpandableListView>(R.id.selector_user_payment_method).setGroupIndicator(null)
            }
        }
    }

    /**
     * Shows the entry form and the save checkbox, and hides the saved-card selector and the
     * use-another button with INVISIBLE, so they keep their space in the layout.
     */
    fun showNewCardForm() {
        AppUtils.setVisible(view.findViewById<LinearLayout>(R.id.block_new_user_payment_method))
        AppUtils.setVisible(view.findViewById<ConstraintLayout>(R.id.block_save))

        view.findViewById<ExpandExpandableListView>(R.id.selector_user_payment_method).setVisibility(View.INVISIBLE)
        view.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_use_another).setVisibility(View.INVISIBLE)

        val container = view.findViewById<LinearLayout>(R.id.block_new_user_payment_method)
        // Built on the form container; from here on, authorize takes the new-card path.
        cardFormHelper = c0(context, container)

        view.findViewById<AppCompatCheckBox>(R.id.check_save_user_payment_method).setText(context.getString(R.string.save_card_option))
        // Kind 0 makes the dispatcher report the box's tag string and checked state to
        // listener.onSaveCheckedChanged.
        view.findViewById<AppCompatCheckBox>(R.id.check_save_user_payment_method).setOnCheckedChangeListener(CheckedChangeDispatcher(0, this))
    }

    /**
     * The reverse of showNewCardForm: selector and button visible, form and save block invisible;
     * it leaves cardFormHelper untouched.
     */
    fun showSavedMethods() {
        AppUtils.setVisible(view.findViewById<ExpandExpandableListView>(R.id.selector_user_payment_method))
        AppUtils.setVisible(view.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_use_another))

        AppUtils.setInvisible(view.findViewById<LinearLayout>(R.id.block_new_user_payment_method))
        AppUtils.setInvisible(view.findViewById<ConstraintLayout>(R.id.block_save))
    }

    /**
     * The invoked flag makes the saved-card payment run only when no new-card form exists; the two
     * paths never both run for one call.
     */
    override fun authorize(requestCode: Int, callback: Callback, errorCallback: BinaryAction) {
        var invoked = false
        val helper = cardFormHelper
        if (helper != null) {
            // A new card was entered: submit the form and pay with the entered card.
            (helper.d as CardInputForm).submitCardForm({ cardNumber: String, expirationMonth: String, expirationYear: String, securityCode: String ->
                val card = PaymentCard(cardNumber, expirationMonth + expirationYear, securityCode)
                // Read when the form has been submitted, so it reflects the checkbox at that
                // moment.
                val save = view.findViewById<AppCompatCheckBox>(R.id.check_save_user_payment_method).isChecked
                val provider = paymentProvider!!
                // The payment intent is created with the save flag, and ConfirmCardCallback
                // receives the provider and the entered card to continue the payment; form and
                // intent errors reach errorCallback through separate ErrorCallback wrappers.
                ServiceLocator.getConfigStore().createPaymentIntent(
                    requestCode,
                    save,
                    1,
                    null,
                    ConfirmCardCallback(provider, card, callback, errorCallback, 1),
                    ErrorCallback(errorCallback, 10)
                )
            }, ErrorCallback(errorCallback, 7))
            invoked = true
        }
        if (!invoked) {
            // Needs render to have taken the saved-cards path; if paymentMethods was null, the
            // adapter was never assigned and this access throws.
            val selected = userPaymentMethodAdapter.selectedUserPaymentMethod
            // Pays with the id of the adapter's group card, the one selected in render; the card
            // view passes 1 here where the IBAN view passes 2.
            paymentProvider!!.payWithMethod(requestCode, selected.id, 1, callback, errorCallback)
        }
    }
}
