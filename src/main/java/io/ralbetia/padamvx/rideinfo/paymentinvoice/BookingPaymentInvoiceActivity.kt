/*
 * Builds a booking's payment invoice from the booking passed in the activity extras: a header with
 * pickup date, time and both stops, then ticket rows split into two lists, then the payment mode,
 * onboard payment options and a refund-policy link. All the work happens in onCreate. The per-seat
 * price derived from the booking feeds the discount amounts, and a default row covers the seats
 * that no type-2 row claims. Which rows and blocks appear depends on the booking's discounts, its
 * payment mode and the current territory's settings.
 */
package io.ralbetia.padamvx.rideinfo.paymentinvoice

import app.notificationsettings.adapter.NotificationSettingsAdapter
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.screen.BaseActivity
import compat.ColorCompat
import compat.DrawableUtils
import P2.DateFormatter
import app.invoice.InvoiceBlock as ComponentHolder
import io.ralbetia.ralbetia_android_design_system_module.pui2.puicustomview.PUIBannerInformation
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewCard
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewLink
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUIViewNodeName
import io.ralbetia.padamvx.R
import app.velbebex.ui.RefundPolicyClickListener
import app.enums.ContactModeUtils
import app.model.DiscountItem
import app.model.Offer
import app.model.Booking2 as PBooking
import app.model.PaymentMode
import app.invoice.InvoiceHeader as PhoneNumberView
import app.refund.RefundPolicyDialog
import app.territory.TerritoryManager
import ui.UiUtils
import app.util.AppUtils

class BookingPaymentInvoiceActivity : BaseActivity(3, false) {

    override val name: String get() = "ACTIVITY_BOOKING_PAYMENTINVOICE"
    private lateinit var invoiceView: ComponentHolder

    private lateinit var booking: PBooking
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_booking_payment_invoice)
        // The action bar must exist; the activity throws here if none is provided.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)


        val passedData = extraMap
        // Without extras nothing below runs, and booking and invoiceView stay unassigned.
        if (passedData != null) {
            // The cast fails if the extra under this key is missing or is not a booking.
            booking = passedData["extra-booking"] as PBooking
            // requestedSeats must be nonzero; for example, an initial amount of 30 over 3 seats
            // gives 10 per seat, the base for every discount computed below.
            val pricePerSeat = booking.payment.initialAmount / booking.requestedSeats
            val totalPrice = booking.payment.amount
            val paymentMode = booking.payment.mode
            val promoCode = booking.payment.paymentDiscounts

            // Any discount on the payment shows this banner; its close icon is made invisible,
            // which hides the icon while keeping its space in the layout.
            if (promoCode.isNotEmpty()) {
                val promoBanner = findViewById<PUIBannerInformation>(R.id.banner_proof_request)
                UiUtils.setVisible(promoBanner)
                promoBanner.findViewById<ImageView>(R.id.imageView_close_banner).setVisibility(View.INVISIBLE)
                promoBanner.setMessage(getString(R.string.TEXT_REQUEST_PROOF))
            }

            invoiceView = ComponentHolder(
                this, findViewById<LinearLayout>(R.id.block_invoice),
                totalPrice
            )


            val invoiceInformations = (invoiceView.view as View).findViewById<LinearLayout>(R.id.block_invoice_informations)
            // The header starts with empty content and is inflated without attaching, so it can
            // replace whatever the informations block held; its content is filled with the date
            // just after.
            val header = PhoneNumberView()
                .apply {
                    content = ""
                    context = this@BookingPaymentInvoiceActivity
                    view = LayoutInflater.from(this@BookingPaymentInvoiceActivity)
                        .inflate(R.layout.pui_large_header_spannable_confirm_booking, invoiceInformations, false)
                }
            invoiceInformations.removeAllViews()
            invoiceInformations.addView(header.view as View)

            //set top title
            val travelDate = booking.pickupDate
            // Content keeps the formatted date, which the title line below combines with the time
            // through the date-at-time string.
            header.content = DateFormatter.formatDate(travelDate, 2)
            val title = DateFormatter.formatTime(travelDate)

            //set up bottom title
            val headerView = header.view as View
            headerView.findViewById<TextView>(R.id.ui_spannable_header_title).text =
                AppUtils.formatWithVars((header.context as Context).getString(R.string.LABEL_DATE_AT_TIME),
                    header.content as String, title)
            headerView.findViewById<TextView>(R.id.ui_spannable_header_title).typeface = Typeface.DEFAULT_BOLD
            headerView.findViewById<TextView>(R.id.ui_spannable_header_title).setTextColor(ColorCompat.getColor(headerView.context, R.color.blue_2))
            headerView.findViewById<TextView>(R.id.ui_spannable_header_title).textSize = 17F

            //set up description (departure)
            headerView.findViewById<PUIViewNodeName>(R.id.ui_view_node_description).setName(booking.pickupNode.name)
            headerView.findViewById<PUIViewNodeName>(R.id.ui_view_node_description).setNodeIcon(DrawableUtils.getDrawable(headerView.context, R.drawable.puicust_circle_departure)!!)

            //set up subtitle (destination)
            headerView.findViewById<PUIViewNodeName>(R.id.ui_view_node_name).setName(booking.dropoffNode.name)
            headerView.findViewById<PUIViewNodeName>(R.id.ui_view_node_name).setNodeIcon(DrawableUtils.getDrawable(headerView.context, R.drawable.puicust_circle_destination)!!)

            invoiceView.header = header


            // Each discount row gets its amount from ordinalOf its type. For 10 per seat, a value
            // of 20 and 2 passengers, case 0 sets totalDiscount to 2 × (10 × 20 / 100) = 4, while
            // case 1 with a value of 3 sets discountedPrice to 2 × (10 − 3) = 14; other cases
            // leave the row unchanged.
            val discountedItems = UiUtils.toArrayList(booking.payment.paymentDiscounts)
            for (it in discountedItems) {
                when (ContactModeUtils.ordinalOf(it.price.discountType)) {
                    0 -> it.totalDiscount =
                        it.passengersNumber * (pricePerSeat * it.discountValue / 100)
                    1 -> it.discountedPrice =
                        it.passengersNumber * (pricePerSeat - it.discountValue)
                }
            }

            val seatCost = pricePerSeat
            val defaultName = getString(R.string.LABEL_TICKET_STANDARD)
            val passengers = booking.requestedSeats

            // Type 2 places the standard-ticket row with the flat fares when the lists are split
            // below.
            val defaultOffer = Offer().apply {
                value = seatCost
                discountType = 2
                name = defaultName
            }

            val allPromotions: ArrayList<DiscountItem> = arrayListOf()
            for (promotion in discountedItems) {
                if (promotion.price.discountType == 2) allPromotions.add(promotion)
            }

            // Counts the seats already covered by type-2 rows; with 4 requested seats and one such
            // row for 1 passenger, 3 default tickets remain, priced 3 × 10 = 30.
            val promotionalTickets = UiUtils.toArrayList(allPromotions).sumBy {
                it.passengersNumber
            }

            //The rest are default tickets
            val defaultTickets = passengers - promotionalTickets

            val defaultDiscount = DiscountItem().apply {
                price = defaultOffer
                passengersNumber = defaultTickets
                discountedPrice = seatCost * defaultTickets
            }

            // The default row is added only when seats remain; if type-2 rows cover all the seats
            // or more, the count is zero or negative and the row is left out.
            if (defaultTickets > 0) discountedItems.add(defaultDiscount)

            // This tests the booking's own discounts, not the built list, so a booking without
            // discounts hides both lists even though a default row may have been added.
            if (booking.payment.paymentDiscounts.isNotEmpty()) {
                // Discount type 1 is listed with the reductions, type 2 with the flat fares
                val reductions: ArrayList<DiscountItem> = ArrayList()
                val flatFares: ArrayList<DiscountItem> = ArrayList()

                // Rows are split by their raw discountType, not by ordinalOf, and a row whose type
                // is neither 1 nor 2 goes into neither list.
                for (discountItem in discountedItems) {
                    if (discountItem.price.discountType == 1) reductions.add(discountItem)
                }
                for (discountItem in discountedItems) {
                    if (discountItem.price.discountType == 2) flatFares.add(discountItem)
                }
                val context = invoiceView.context as Context
                val invoiceLayout = invoiceView.view as View

                //setup list for reductions
                if (reductions.isNotEmpty()) {
                    UiUtils.setVisible(invoiceLayout.findViewById<RecyclerView>(R.id.recycler_invoice_discounts))
                    // Both lists use the same adapter class; each adapter is kept on invoiceView,
                    // and a list is shown only when it has rows, otherwise it is set gone.
                    invoiceView.invoiceReductionAdapter = NotificationSettingsAdapter(context, reductions)
                    invoiceLayout.findViewById<RecyclerView>(R.id.recycler_invoice_discounts).adapter =
                        invoiceView.invoiceReductionAdapter as NotificationSettingsAdapter
                    invoiceLayout.findViewById<RecyclerView>(R.id.recycler_invoice_discounts).layoutManager =
                        LinearLayoutManager(context)
                } else {
                    UiUtils.setGone(invoiceLayout.findViewById<RecyclerView>(R.id.recycler_invoice_discounts))
                }

                //setup list for flat fares
                if (flatFares.isNotEmpty()) {
                    UiUtils.setVisible(invoiceLayout.findViewById<RecyclerView>(R.id.recycler_invoice_flat_fares))

                    invoiceView.invoiceFlatFareAdapter = NotificationSettingsAdapter(context, flatFares)
                    invoiceLayout.findViewById<RecyclerView>(R.id.recycler_invoice_flat_fares).adapter =
                        invoiceView.invoiceFlatFareAdapter as NotificationSettingsAdapter
                    invoiceLayout.findViewById<RecyclerView>(R.id.recycler_invoice_flat_fares).layoutManager =
                        LinearLayoutManager(context)

                } else {
                    UiUtils.setGone(invoiceLayout.findViewById<RecyclerView>(R.id.recycler_invoice_flat_fares))

                }

                // Reads back the header assigned above; the booking amount is made visible only
                // when the territory enables payment, otherwise its visibility stays as the layout
                // sets it.
                val phoneNumberView = invoiceView.header as PhoneNumberView?
                if (phoneNumberView != null) {
                    //Show the booking amount unless the territory hides it
                    if (TerritoryManager.current.payment.enabled)
                        (phoneNumberView.view as View).findViewById<TextView>(R.id.tv_amount_booking).visibility =
                            View.VISIBLE
                }
            } else {
                val invoiceLayout = invoiceView.view as View
                UiUtils.setGone(invoiceLayout.findViewById<RecyclerView>(R.id.recycler_invoice_discounts))
                UiUtils.setGone(invoiceLayout.findViewById<RecyclerView>(R.id.recycler_invoice_flat_fares))
            }

            // Only ordinals 0, 1, 3 and 5 get a label; any other mode yields null, and the
            // payment-mode block is then not made visible.
            val paymentModeTextId : String? = when (paymentMode.ordinal) {
                0 -> getString(R.string.cash_text)
                1 -> getString(R.string.card_text)
                3 -> getString(R.string.credit_text)
                5 -> "PayPal"
                else -> null
            }

            // The title is styled and set whether or not a mode label exists.
            findViewById<PUITextviewCard>(R.id.payment_mode_title).setTextSize(16f)
            UiUtils.setBoldAllCaps(findViewById<PUITextviewCard>(R.id.payment_mode_title))
            findViewById<PUITextviewCard>(R.id.payment_mode_title).setTextColor(ColorCompat.getColor(this, R.color.ui3_label_gray))
            findViewById<PUITextviewCard>(R.id.payment_mode_title).setText(getString(R.string.payment_invoice_header))

            if(paymentModeTextId != null) {
                UiUtils.setVisible(findViewById<ConstraintLayout>(R.id.block_payment_mode))
                findViewById<PUITextviewCard>(R.id.payment_mode_value).setTextSize(18f)
                findViewById<PUITextviewCard>(R.id.payment_mode_value).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<PUITextviewCard>(R.id.payment_mode_value).setTextColor(ColorCompat.getColor(this, R.color.ui3_body_dark_gray))
                findViewById<PUITextviewCard>(R.id.payment_mode_value).setText(paymentModeTextId)
            }

            if(paymentMode == PaymentMode.ONBOARD) {
                // The territory's onboard mode names are mapped to display labels and joined with
                // commas, so CARD and IDEAL give the card text, then iDEAL. Unknown names pass
                // through as they are, and a missing list leaves the message null when it is
                // formatted.
                val paymentMessage: String? = TerritoryManager.current.payment.onboard.paymentModes?.map { it.name }?.let { paymentOptions ->
                        paymentOptions.joinToString(", ", transform = {
                            when (it) {
                                "IDEAL" -> "iDEAL"
                                "BANCONTACT" -> "Bancontact"
                                "CARD" -> getString(R.string.card_text)
                                "CASH" -> getString(R.string.cash_text)
                                else -> it
                            }
                        })
                    }
                val paymentMessageTextContent = AppUtils
                    .formatWithVars(getString(R.string.TEXT_INFO_ONBOARD_PAYMENT_VAR),
                        paymentMessage)
                findViewById<TextView>(R.id.tv_accepted_onboard_payment_modes).setText(paymentMessageTextContent)
                UiUtils.setVisible(findViewById<TextView>(R.id.tv_accepted_onboard_payment_modes))
            }

            // The refund-policy link appears only when the territory has refund table entries;
            // clicking it goes through a listener that holds the one dialog built here.
            if(TerritoryManager.current.refundTable.isNotEmpty()) {
                val rideInfoRefundPolicy = findViewById<PUITextviewLink>(R.id.link_refund_policy) as PUITextviewLink
                UiUtils.setVisible(rideInfoRefundPolicy)
                val  refundPolicyMessage = RefundPolicyDialog(this)
                findViewById<PUITextviewLink>(R.id.link_refund_policy).setOnClickListener(RefundPolicyClickListener(refundPolicyMessage, 1))
            }

        }
    }
}
