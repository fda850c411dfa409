/*
 * Keeps the state of an invoice summary and binds it into a payment layout. bindReductions turns
 * discount items into priced rows, bindPromoCode shows or hides the promo code row, and bindTotal
 * shows the total with a struck-through original price when they differ. Fields are typed Any and
 * cast where they are used. The first constructor stores a Context, a layout, rides, reductions
 * and a PropositionListener, which is what the bind methods and ActionClickListener expect. The
 * second constructor puts an Executor, a callback and files into the same fields, and only
 * postTask relies on those.
 */
package ui.payment

import app.velbebex.ui.MultiViewTypeAdapter
import android.content.Context
import android.content.res.AssetManager
import android.os.Build
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.R
import app.registry.ServiceLocator
import app.model.DiscountItem
import app.model.Ride
import app.model2.Option
import app.territory.TerritoryManager
import app.util.AppUtils
import w1.d_2
import w1.e_2
import w1.f_2
import java.io.File
import java.io.Serializable
import java.util.concurrent.Executor

class InvoiceSummary {
    /**
     * Holds a Context after the first constructor and an Executor after the second; each use casts
     * it to the type that path expects.
     */
    val context: Any

    val view: Any
    /**
     * Holds the ride list after the first constructor, and the second constructor's SDK-picked
     * value otherwise; it is null outside SDK levels 26 to 30.
     */
    var items: Any? = null

    val listener: Any

    /**
     * Read and toggled by ActionClickListener in mode 0 to track whether the booking details are
     * visible.
     */
    var expanded = false

    var cacheFile: Any? = null

    /**
     * Each value is iterated as a collection of DiscountItem; the keys are never read.
     */
    lateinit var reductions: HashMap<*, *>
    lateinit var invoiceReductionAdapter: MultiViewTypeAdapter
    /** The rides of the invoice, one row each, shown under the reductions when expanded. */
    lateinit var bookingPaymentAdapter: MultiViewTypeAdapter

    constructor(context: Context, view: ConstraintLayout, items: List<Ride>, reductions: HashMap<*, *>, listener: PropositionListener) {
        this.context = context
        this.view = view
        this.items = items
        this.reductions = reductions
        this.listener = listener
    }

    constructor(assets: AssetManager, executor: Executor, callback: e_2, profileFile: File, outFile: File) {
        expanded = false
        context = executor
        view = callback
        listener = profileFile
        cacheFile = outFile
        // Byte array picked by the running SDK level
        items = when (Build.VERSION.SDK_INT) {
            26, 27 -> f_2.d
            28, 29, 30 -> f_2.c
            else -> null
        }
    }

    /**
     * Wraps this summary, the code and the data in d_2 and hands it to the executor kept in
     * context, so this needs an instance built by the second constructor.
     */
    fun postTask(code: Int, data: Serializable?) {
        (context as Executor).execute(d_2(this, code, data))
    }

    fun bindReductions() {
        val passengerCount = ServiceLocator.getApiClient().searchModel.seatCount()
        val discountTicketPrices = HashMap<Int, Option>()
        val flatFareTicketPrices = HashMap<Int, Option>()

        for ((_, value) in (reductions as HashMap<*, *>)) {
            for (i in (value as Iterable<*>)) {
                val discountItem = i as DiscountItem
                val option = discountItem.price
                // Type 1 items go to discount rows and type 2 items to flat fare rows; any other
                // type is left out of the summary.
                if (option.discountType == 1) {

                    if (discountTicketPrices.containsKey(option.id)) {
                        // Option's count field totals passengers and its weight field totals
                        // prices. For example, items for option 7 with 1 and 2 passengers at 5.0
                        // and 8.0 merge into count 3, weight 13.0.
                        discountTicketPrices[option.id] = Option(option.name, discountItem.passengersNumber + discountTicketPrices[option.id]!!.count, discountItem.discountedPrice + discountTicketPrices[option.id]!!.weight, true)
                    } else {
                        discountTicketPrices[option.id] = Option(option.name, discountItem.passengersNumber, discountItem.discountedPrice, true)
                    }

                } else if (option.discountType == 2) {

                    if (flatFareTicketPrices.containsKey(option.id)) {
                        flatFareTicketPrices[option.id] = Option(option.name, discountItem.passengersNumber + flatFareTicketPrices[option.id]!!.count, discountItem.discountedPrice + flatFareTicketPrices[option.id]!!.weight, true)
                    } else {
                        flatFareTicketPrices[option.id] = Option(option.name, discountItem.passengersNumber, discountItem.discountedPrice, true)
                    }
                }
            }
        }

        // The totals span all rides, so integer division by the ride count gives passengers per
        // ride. For example, 2 rides with 5 flat fare passengers give 2. The ride list must not be
        // empty.
        val flatFarePassengers = flatFareTicketPrices.values.sumBy {
            it.count
        } / (items as List<Ride>).size
        val discountPassengers = discountTicketPrices.values.sumBy {
            it.count
        } / (items as List<Ride>).size
        // With 4 seats, 1 discounted and 1 flat fare passenger, 2 passengers pay the standard
        // fare.
        val paidPassengerCount = passengerCount - (discountPassengers + flatFarePassengers)
        var paidPopulationWeights = (items as List<Ride>).sumByDouble {
            it.initialUnitPrice * paidPassengerCount
        }
        // The sum goes negative only when more passengers are reduced than seats were searched. In
        // that case the full initial prices of the rides are used instead.
        if (paidPopulationWeights < 0) {
            paidPopulationWeights = (items as List<Ride>).sumByDouble {
                it.initialPrice
            }
        }

        val separation = ArrayList<Option>()
        // This is the number shown in the standard ticket label. For example, 2 rides times 2
        // paying passengers gives 4, and the row's id is -1.
        val freePassengersCount = (items as List<Ride>).size * paidPassengerCount
        if (paidPassengerCount > 0) separation.add(Option(AppUtils.formatWithVars((context as Context).getString(R.string.LABEL_TICKET_STANDARD), freePassengersCount), -1, paidPopulationWeights, false))
        // Rows are ordered standard first, then discount rows, then flat fare rows. Within each
        // group, order follows HashMap iteration.
        discountTicketPrices.forEach {
            separation.add(it.value)
        }
        flatFareTicketPrices.forEach {
            separation.add(it.value)
        }

        val view = view as View
        AppUtils.setVisible(view.findViewById<RecyclerView>(R.id.recycler_invoice_reductions))
        // A new adapter replaces the old one on every call, so calling this again redraws the rows
        // from the current reductions.
        invoiceReductionAdapter = MultiViewTypeAdapter(context as Context, separation, listener as PropositionListener)
        view.findViewById<RecyclerView>(R.id.recycler_invoice_reductions).adapter = invoiceReductionAdapter
        view.findViewById<RecyclerView>(R.id.recycler_invoice_reductions).layoutManager = LinearLayoutManager(context as Context)
    }

    fun bindPromoCode() {
        // Only the first ride carrying extras gives the promo name. The discount amount below is
        // still summed over every ride.
        val promoCode = (items as List<Ride>).map {
            it.extras
        }.firstOrNull {
            it != null
        }

        val promoCodeDiscountPrice = (items as List<Ride>).sumByDouble {
            it.promoCodeDiscountPrice
        }

        val view = view as View
        if (promoCode != null) {
            AppUtils.setVisible(view.findViewById<TextView>(R.id.tv_promo_code_name))
            AppUtils.setVisible(view.findViewById<ImageView>(R.id.imageView_clear_promo_code))
            AppUtils.setVisible(view.findViewById<TextView>(R.id.tv_promo_code_value))
            view.findViewById<TextView>(R.id.tv_promo_code_name).text = AppUtils.formatWithVars((context as Context).getString(R.string.LABEL_CODE), promoCode.promoName)
            view.findViewById<TextView>(R.id.tv_promo_code_value).text = "-${AppUtils.formatPrice(promoCodeDiscountPrice.toString(), TerritoryManager.getTerritoryId())}"
            // The clear icon gets mode 1, which removes the promo code and asks for prices again.
            view.findViewById<ImageView>(R.id.imageView_clear_promo_code).setOnClickListener(ActionClickListener(this, 1))
        } else {
            AppUtils.setGone(view.findViewById<TextView>(R.id.tv_promo_code_name))
            AppUtils.setGone(view.findViewById<ImageView>(R.id.imageView_clear_promo_code))
            AppUtils.setGone(view.findViewById<TextView>(R.id.tv_promo_code_value))
        }
    }

    fun bindTotal() {
        val view = view as View
        view.findViewById<AppCompatTextView>(R.id.txt_summary_total).text = (context as Context).getString(R.string.payment_total_label)
        val totalPrice = AppUtils.sumWeights(items as List<Ride>)
        val originalPrice = (items as List<Ride>).sumByDouble {
            // Adding the promo discount back gives the price before the code. For example, price
            // 10.0 with discount 2.0 gives 12.0.
            it.price + it.promoCodeDiscountPrice
        }
        val discountedPriceText = AppUtils.formatPrice(totalPrice.toString(), TerritoryManager.getTerritoryId())
        val originalPriceText = AppUtils.formatPrice(originalPrice.toString(), TerritoryManager.getTerritoryId())
        // When the two sums are exactly equal, the strikethrough original price is hidden.
        if (totalPrice == originalPrice) {
            AppUtils.setGone(view.findViewById<AppCompatTextView>(R.id.tv_initial_total_price))
        } else {
            AppUtils.setVisible(view.findViewById<AppCompatTextView>(R.id.tv_initial_total_price))
            val text = SpannableString(originalPriceText)
            // 0x21 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the span covers the whole formatted
            // price.
            text.setSpan(StrikethroughSpan(), 0, originalPriceText.length, 0x21)
            view.findViewById<AppCompatTextView>(R.id.tv_initial_total_price).text = text
        }
        view.findViewById<AppCompatTextView>(R.id.txt_summary_discounted).text = discountedPriceText
    }

}
