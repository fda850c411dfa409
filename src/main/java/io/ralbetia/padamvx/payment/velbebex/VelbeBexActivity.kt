package io.ralbetia.padamvx.payment.velbebex

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.CodedErrorForwarder
import app.callback.CallbackDispatcher
import app.clicks.ActionCallback
import app.input.EditorActionHandler
import app.layout.HashUtils
import app.listeners.ActionHandler
import app.model.Booking2
import app.model.Customer
import app.model.Customer2
import app.model.DiscountItem
import app.model.DiscountOffer
import app.model.Offer
import app.model.PaymentMethods
import app.model.Ride
import app.model.RideRequest
import app.payment.adapter.PaymentMethodView
import app.payment.adapter.PaymentModeListener
import app.payment.config.PaymentConfigProvider
import app.payment.modes.PaymentModesView
import app.promo.FormHolder
import app.proposition.CustomerResource
import app.reduction.ReductionActivity
import app.refund.RefundPolicyDialog
import app.registry.ServiceLocator
import app.screen.BaseActivity
import app.velbebex.ui.BookingReductionHandler
import app.velbebex.ui.MultiViewTypeAdapter
import app.velbebex.ui.RefundPolicyClickListener
import app.velbebex.ui.VelbeBexClickListener
import checkout.paymentmethods.UserPaymentMethodListener
import discount.DiscountUtils
import inputs.PromoCodeState
import io.ralbetia.padamvx.R
import io.ralbetia.ralbetia_android_design_system_module.pui.editText.PUIPromoCodeField
import org.json.JSONArray
import payment.PaymentParams
import payment.PaymentResult
import ui.payment.ActionClickListener
import ui.payment.InvoiceSummary
import ui.payment.PropositionListener
import app.util.AppUtils

/**
 * The paid checkout: the invoice of the rides chosen in the search, a promo code, discount tickets,
 * the payment modes and the pay button. Paying validates one booking per ride.
 */
class VelbeBexActivity : BaseActivity(3, false), PaymentModeListener, UserPaymentMethodListener,
    PropositionListener, ReductionActivity, ActionHandler {

    override val name get() = SCREEN_NAME

    /** The analytics screen this checkout's actions are logged under. */
    val screenId = HashUtils.screenName(20)

    /** The ride chosen for each search request. */
    var propositionsInfos = HashMap<RideRequest, Ride>()

    /** The rides paid for, in pickup order; the invoice rows and the price answers share them. */
    val rides = ArrayList<Ride>()

    /** Bookings handed back by a batch of validations that did not all succeed. */
    var bookings = ArrayList<Booking2>()

    /** The discount tickets of each ride (by ride id), as the last price answer gave them. */
    val bookingSelections = HashMap<Int, ArrayList<DiscountItem>>()

    /** Passengers per discount profile, as accepted in the discount-ticket dialog. */
    var reductionsInfo = ArrayList<DiscountOffer>()

    /** Whether the promo code checked last applies to each ride (by ride id). */
    var discountApplicable = HashMap<Int, Boolean>()

    /** The customer's own discount profiles, null when signed out. */
    var customerItems: List<Offer>? = null

    /** The discount profiles the dialog may offer; the customer's own are added when it opens. */
    var offers: ArrayList<Offer>? = ArrayList()

    /** The promo code the rides are priced with, null when none is applied. */
    var appliedPromoCode: String? = null

    var promoCodeHelper: FormHolder? = null
    var selectedPaymentMode: PaymentMethodView? = null
    lateinit var invoiceView: InvoiceSummary
    var paymentModesView: PaymentModesView? = null

    private val viewCache = HashMap<Int, View?>()

    val selectedDiscounts: ArrayList<DiscountOffer> get() = reductionsInfo

    /** The promo code sent with a price request: the applied one. */
    val fareOptions: String? get() = appliedPromoCode

    fun getPropositions(): MutableList<Ride> = rides

    fun getFareRequest(): List<Ride> = rides

    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_velbebex)
        setActionBarTitle(getString(R.string.PAYMENT_DETAILS))

        propositionsInfos = ServiceLocator.getApiClient().searchModel.rides()
        // Without a chosen ride there is nothing to pay for.
        if (propositionsInfos.isEmpty()) {
            finish()
            return
        }
        rides.addAll(propositionsInfos.values.sortedBy { it.pickupDate })

        customerItems = (ServiceLocator.profileHolder as? Customer)?.contacts
        // Every discount profile starts with no passenger, so the dialog can count them.
        customerItems?.forEach { offer ->
            reductionsInfo.add(DiscountOffer().apply {
                discountProfileId = offer.id
                discountProfileName = offer.name
                passengersNumber = 0
                discountTypeCode = offer.discountType
            })
        }

        prepareBookings(this)

        val promoField = findViewById<PUIPromoCodeField>(R.id.input_promo_code)
        promoCodeHelper = FormHolder(this, this, propositionsInfos, promoField)
        promoField.findViewById<EditText>(R.id.editText).setOnEditorActionListener(EditorActionHandler(2, promoField))

        findViewById<View>(R.id.btn_validate).setOnClickListener(VelbeBexClickListener(this, 0))
        findViewById<View>(R.id.content_discount).setOnClickListener(VelbeBexClickListener(this, 1))
        // Discount tickets are offered only to customers who have discount profiles.
        if (reductionsInfo.isEmpty()) {
            AppUtils.setGone(findViewById(R.id.content_discount))
        }
        findViewById<View>(R.id.link_refund_policy).setOnClickListener(RefundPolicyClickListener(RefundPolicyDialog(this), 0))

        val loadingDialog = AppUtils.showLoadingDialog(this)
        ServiceLocator.getListener().fetchPaymentMethods(
            PaymentConfigProvider.getPaymentManager().stripePayment,
            { methods ->
                loadingDialog.dismiss()
                showPaymentModes(methods as PaymentMethods)
            },
            { message, _ ->
                loadingDialog.dismiss()
                showPaymentModes(null)
                showError(message as String)
            }
        )
        PaymentConfigProvider.getPaymentManager().attach(this)
        ServiceLocator.analytics?.trackScreen(screenId)
    }

    private fun showPaymentModes(methods: PaymentMethods?) {
        paymentModesView = PaymentModesView(this, findViewById<FrameLayout>(R.id.block_payment_mode), methods, this, this, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PaymentConfigProvider.getPaymentManager().stripePayment?.handleActivityResult(requestCode, data)
    }

    /** Pay is possible once a payment mode is chosen. */
    fun updatePayButton() {
        findViewById<View>(R.id.btn_validate).isEnabled = selectedPaymentMode != null
    }

    /**
     * Asks the price of each of the propositions again, with the discount tickets and promo code
     * given; the invoice is redrawn once every ride has answered.
     */
    fun fetchPropositionPrices(propositions: List<Ride>, discounts: ArrayList<DiscountOffer>, promoCode: String?) {
        val dialog = AppUtils.showLoadingDialog(this)
        val answers = HashMap<Ride, Boolean>()
        val active = ArrayList(propositions)
        val discountInfo = JSONArray(DiscountUtils.toReductionCards(discounts))
        for ((request, ride) in propositionsInfos) {
            if (!propositions.contains(ride)) continue
            val body = HashMap<String, Any>()
            body["reservation_history_id"] = request.id
            body["customer_proposition_id"] = ride.id
            if (promoCode != null) {
                body["promo_code"] = promoCode
            }
            body["discount_info"] = discountInfo
            ServiceLocator.api.sendRequest(
                2, PRICE_FUNCTION, null, body, true,
                ActionCallback(ride, 9, BookingReductionHandler(answers, ride, this, active, dialog)),
                CodedErrorForwarder(BookingReductionHandler(answers, ride, active, this, dialog), 0)
            )
        }
    }

    fun updateFares(propositions: List<Ride>, reductions: List<DiscountOffer>, promoCode: String?) {
        fetchPropositionPrices(propositions, ArrayList(reductions), promoCode)
    }

    /**
     * Told once every ride has answered the promo-code check: a code that applies to one of them
     * prices the rides with it, a code that applies to none marks the field as rejected.
     */
    fun onPromoCodeResult(rides: HashMap<Int, Boolean>, activeRide: ArrayList<Ride>, coupon: String, dialog: AlertDialog, responseCode: Int?) {
        dialog.dismiss()
        val field = promoCodeHelper?.promoCodeField
        if (rides.containsValue(true)) {
            appliedPromoCode = coupon
            AppUtils.setGone(field)
            fetchPropositionPrices(getPropositions(), selectedDiscounts, coupon)
        } else {
            field?.setState(PromoCodeState.ERROR)
        }
    }

    /** A payment made through a provider outside this screen: the bookings are validated with it. */
    fun onPaymentResult(result: PaymentResult) {
        validateBookings(result)
    }

    fun validateBookings(payment: PaymentParams) {
        val dialog = AppUtils.showLoadingDialog(this)
        val bookingMap = HashMap<Int, Ride>()
        for ((request, ride) in propositionsInfos) {
            bookingMap[request.id] = ride
        }
        val cards = DiscountUtils.toReductionCards(selectedDiscounts)
        ServiceLocator.api.validateBookings(
            bookingMap, if (cards.isEmpty()) null else JSONArray(cards),
            ServiceLocator.getApiClient().searchModel.personalEquipments, payment,
            CallbackDispatcher(dialog, 10, this)
        )
    }

    override fun onPaymentModeSelected(mode: PaymentMethodView) {
        selectedPaymentMode = mode
        updatePayButton()
        val params = HashMap<String, Any?>()
        params["Type"] = getString(R.string.PAYMENT_MODE)
        params["Item"] = mode.label()
        ServiceLocator.analytics?.track(screenId, 3, params)
    }

    override fun onSaveCheckedChanged(type: String?, isChecked: Boolean) {
        val params = HashMap<String, Any?>()
        params["Type"] = type
        params["Item"] = if (isChecked) getString(R.string.ON) else getString(R.string.OFF)
        ServiceLocator.analytics?.track(screenId, 3, params)
    }

    override fun trackPaymentMethodSelect(apiId: String?) {
        ServiceLocator.analytics?.track(screenId, getString(R.string.SELECT_OTHER_USER_PAYMENT_METHOD))
    }

    override fun showError(str: String) {
        AppUtils.showErrorDialog(this, str, null, getString(R.string.ACTION_OK))
    }

    /** The invoice rows can't be picked on this screen. */
    override fun onCustomerSelected(correspondent: Customer2) {
    }

    override fun onRideSelected(ride: Ride) {
    }

    override fun onPropositionSelected(proposition: CustomerResource) {
    }

    companion object {
        const val SCREEN_NAME = "Activity_PAID_BOOKING"

        /** The backend function that prices a proposition with discount tickets and a promo code. */
        const val PRICE_FUNCTION = "get-proposition-price"

        /**
         * Draws the invoice of the activity's rides: one row per ride (shown when the reductions
         * title is tapped), the reductions, the promo code and the total; then the pay button.
         */
        @JvmStatic
        fun prepareBookings(activity: VelbeBexActivity) {
            val summary = InvoiceSummary(activity, activity.findViewById(R.id.block_invoice), activity.rides, activity.bookingSelections, activity)
            activity.invoiceView = summary
            val view = summary.view as View
            summary.bookingPaymentAdapter = MultiViewTypeAdapter(activity, activity.rides, 1)
            val details = view.findViewById<RecyclerView>(R.id.recycler_bookings_details)
            details.layoutManager = LinearLayoutManager(activity)
            details.adapter = summary.bookingPaymentAdapter
            view.findViewById<View>(R.id.txt_reductions).setOnClickListener(ActionClickListener(summary, 0))
            summary.bindReductions()
            summary.bindPromoCode()
            summary.bindTotal()
            activity.updatePayButton()
        }
    }
}
