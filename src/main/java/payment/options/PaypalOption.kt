/*
 * Offers PayPal as a PaymentMethodView. Its title and icon come from resources, and its name is
 * the fixed text "Paypal". bindView fills the shared item layout with PayPal text. pay hands the
 * discount and both callbacks to the given PaymentSession.
 */
package payment.options

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.payment.adapter.PaymentMethodView
import app.payment.flow.PaymentSession
import io.ralbetia.padamvx.R
import payment.PaymentCategory
import compat.DrawableUtils

class PaypalOption(
    private val context: Context,
    private val paymentSource: PaymentSession
) : PaymentMethodView {
    private lateinit var view: View

    override val title: String = context.getString(R.string.PAYPAL)

    override val name: String
        get() = "Paypal"

    override val icon: Drawable? = DrawableUtils.getDrawable(context, R.drawable.ic_paypal)

    override fun bindView(layout: LinearLayout) {
        view = LayoutInflater.from(context).inflate(R.layout.payment_item_layout, layout, false)

        // After this call only the newly inflated item stays in the container.
        layout.removeAllViews()
        view?.let {
            layout.addView(view)
            it.findViewById<TextView>(R.id.option_title_text_view).text = context.getString(R.string.pay_by_pay_pal_label)
            it.findViewById<TextView>(R.id.option_subtitle_text_view).text = context.getString(R.string.hint_2)
        }
    }

    override fun pay(discount: Int, callback: (PaymentCategory) -> Unit, binaryAction: (Any?, Any?) -> Unit) {
        paymentSource.startPayment(discount, callback, binaryAction)
    }
}
