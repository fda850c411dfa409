package app.payment.modes

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.listeners.ActionHandler
import app.model.PaymentMethods
import app.payment.adapter.PaymentMethodView
import app.payment.adapter.PaymentModeAdapter
import app.payment.adapter.PaymentModeListener
import app.territory.TerritoryManager
import app.util2.AppUtils
import checkout.paymentmethods.CreditCardPaymentMethod
import checkout.paymentmethods.IbanPaymentMethod
import checkout.paymentmethods.UserPaymentMethodListener
import payment.options.CreditCardOption
import payment.options.CreditsOption
import payment.options.PayOnboardOption
import payment.options.PaypalOption
import io.ralbetia.padamvx.R
import app.payment.config.PaymentConfigProvider
import kotlinx.android.synthetic.main.layout_payment_modes.view.*

class PaymentModesView(private val context: Context, parent: ViewGroup, private val session: PaymentMethods?, private val listener: PaymentModeListener, private val userPaymentMethodListener: UserPaymentMethodListener, private val savedPaymentMethod: ActionHandler? = null, private val isSetupMode: Boolean = false, private var preselectedModeName: String? = null) : PaymentModeListener {
    // Inflated without attaching; the init block clears the parent and adds this view as its only
    // child.
    private val rootView = LayoutInflater.from(context).inflate(R.layout.layout_payment_modes, parent, false)
    // Assigned by loadPaymentModes before any selection can happen, because init calls
    // updateHeader, which loads the modes first. It is replaced on every reload.
    private lateinit var paymentModes: ArrayList<PaymentMethodView>
    private var selectedMode: PaymentMethodView? = null
    // Set to false on every reload and to true once a mode is bound, so a repeated tap on the same
    // mode collapses only after a real selection.
    private var modeSelected = false

    init {
        parent.removeAllViews()
        parent.addView(rootView)
        // Builds the mode list and header right away, which may also auto-select a mode and notify
        // the listener during construction.
        updateHeader()
    }

    override fun onPaymentModeSelected(mode: PaymentMethodView) {
        rootView.apply {
            // Selecting the already selected mode again collapses its details and rebuilds the list
            if (modeSelected && selectedMode?.name == mode.name) {
                selectedMode = null
                AppUtils.setGone(block_payment_mode_view)
                updateHeader()

            } else {
                selectedMode = mode
                // The details block shows the selected mode's own view; the grid is then rebuilt
                // with 6 columns and the selection passed to the adapter.
                mode.bindView(block_payment_mode_view)
                AppUtils.setVisible(block_payment_mode_view)
                modeSelected = true

                AppUtils.setVisible(recycler_payment_mode)
                recycler_payment_mode.layoutManager = GridLayoutManager(context, 6)
                recycler_payment_mode.adapter = PaymentModeAdapter(context, selectedMode, paymentModes, this@PaymentModesView)
            }
            // Applies to both branches, so with a single mode the grid stays hidden even while
            // that mode is selected.
            if (!AppUtils.hasSeveral(paymentModes)) AppUtils.setGone(recycler_payment_mode)
            // The listener is notified on collapse too, with the mode that was just deselected.
            listener.onPaymentModeSelected(mode)
        }
    }

    // Collects the available modes in a fixed order (PayPal, Stripe card, SEPA, primary card
    // option, credits, pay on board), each gated by the current territory's payment settings and a
    // configured session where one is needed. The session-dependent modes are added only when
    // session is non-null.
    private fun loadPaymentModes() {
        modeSelected = false
        ArrayList<PaymentMethodView>().apply {
            clear()
            session?.let {
                if (TerritoryManager.current.payment.paypal.isEnabled())
                    PaymentConfigProvider.getPaymentManager().secondaryPayment?.let { paypalSession ->
                        add(PaypalOption(context, paypalSession))
                    }

                if (TerritoryManager.current.payment.stripe.paymentMethods.contains("card"))
                    PaymentConfigProvider.getPaymentManager().stripePayment?.let { stripeConfig ->
                        add(CreditCardPaymentMethod(context, it, stripeConfig, userPaymentMethodListener))
                    }

                // SEPA, credits and pay on board are left out in setup mode, which only offers
                // ways to add a card.
                if (TerritoryManager.current.payment.stripe.paymentMethods.contains("sepa_debit") && !isSetupMode)
                    PaymentConfigProvider.getPaymentManager().stripePayment?.let { stripeConfig ->
                        add(IbanPaymentMethod(context, it, stripeConfig, userPaymentMethodListener))
                    }

                if (TerritoryManager.current.payment.payzone.isEnabled())
                    PaymentConfigProvider.getPaymentManager().primaryPayment?.let { payoneerSession ->
                        add(CreditCardOption(context, payoneerSession))
                    }

                if (TerritoryManager.current.payment.credit.isEnabled() && !isSetupMode)
                    // Needs savedPaymentMethod to be non-null whenever credits are enabled outside
                    // setup mode, otherwise this throws a NullPointerException.
                    add(CreditsOption(context, it, savedPaymentMethod!!))
            }
            if (TerritoryManager.current.payment.onboard.isEnabled() && !isSetupMode)
                add(PayOnboardOption(context))

            paymentModes = this
            rootView.apply {
                if (AppUtils.hasSeveral(paymentModes)) {
                    recycler_payment_mode.layoutManager = GridLayoutManager(context, 3)
                    recycler_payment_mode.adapter = PaymentModeAdapter(context, null, paymentModes, this@PaymentModesView)
                    // The preselection is used once: the first mode whose name matches is
                    // selected, and the name is cleared even with no match, so a later reload
                    // after a collapse starts with nothing selected.
                    preselectedModeName?.let {
                        ArrayList<PaymentMethodView>().apply {
                            paymentModes.forEach { mode -> if (mode.name == it) add(mode) }
                            firstOrNull()?.let { mode -> onPaymentModeSelected(mode) }
                            preselectedModeName = null
                        }
                    }

                } else {
                    // INVISIBLE keeps the grid's space. The lone mode is selected at once, and an
                    // empty list selects nothing.
                    recycler_payment_mode.visibility = View.INVISIBLE
                    paymentModes.firstOrNull()?.let { mode -> onPaymentModeSelected(mode) }
                }
            }
        }
    }

    private fun updateHeader() {
        // The modes must be loaded first because the header's visibility depends on how many there
        // are. In setup mode only the text changes, and the header's visibility is left as it is.
        loadPaymentModes()
        rootView.apply {
            if (isSetupMode)
                tv_choose_payment_mode.text = context.getString(R.string.add_new_card_label)
            else
                if (AppUtils.hasSeveral(paymentModes)) {
                    AppUtils.setVisible(tv_choose_payment_mode)
                    tv_choose_payment_mode.text = context.getString(R.string.select_payment_method)

                } else AppUtils.setGone(tv_choose_payment_mode)
        }
    }
}
