package app.invoice

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.territory.TerritoryManager
import io.ralbetia.padamvx.R
import app.util.AppUtils

/**
 * The invoice block of a booking's invoice screen, alone in container: the date-and-route header
 * (header, set by the screen, which then shows totalPrice in it), then the reductions and the flat
 * fares lists, whose adapters the screen sets. context and view are the block's.
 */
class InvoiceBlock(context: Context, container: ViewGroup, private val totalPrice: Double) {
    val context: Any? = context
    val view: Any?
    var invoiceReductionAdapter: Any? = null
    var invoiceFlatFareAdapter: Any? = null

    /** The header holder (an InvoiceHeader); its amount shows totalPrice. */
    var header: Any? = null
        set(value) {
            field = value
            val headerView = (value as? InvoiceHeader)?.view as? View ?: return
            headerView.findViewById<TextView>(R.id.tv_amount_booking)?.text =
                AppUtils.formatPrice(totalPrice.toString(), TerritoryManager.current.payment.currency.ifEmpty { null })
        }

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(LinearLayout(context).apply {
            id = R.id.block_invoice_informations
            orientation = LinearLayout.VERTICAL
        })
        root.addView(RecyclerView(context).apply { id = R.id.recycler_invoice_discounts })
        root.addView(RecyclerView(context).apply { id = R.id.recycler_invoice_flat_fares })
        container.removeAllViews()
        container.addView(root)
        view = root
    }
}
