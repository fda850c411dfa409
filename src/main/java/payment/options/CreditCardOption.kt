/*
 * Offers card payment as a PaymentMethodView. It supplies a title, a label and an icon from
 * resources, and it fills a shared item layout with card text. It forwards pay requests, with the
 * discount and both callbacks, to the PaymentSession it was given.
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

class CreditCardOption(
    private val context: Context,
    private val paymentSource: PaymentSession
) : PaymentMethodView {
    private lateinit var view: View

    override val title: String = context.getString(R.string.CREDIT_CARD)

    override val name: String = context.getString(R.string.LABEL_CB)

    override val icon: Drawable? = context.getDrawable(R.drawable.ic_other)

    override fun bindView(layout: LinearLayout) {
        // The item is inflated without attaching it, so that removeAllViews can clear the
        // container before this view is added.
        view = LayoutInflater.from(context).inflate(R.layout.payment_item_layout, layout, false)

        layout.removeAllViews()
        view?.let {
            layout.addView(view)
            it.findViewById<TextView>(R.id.option_title_text_view).text = context.getString(R.string.card_name)
            it.findViewById<TextView>(R.id.option_subtitle_text_view).text = context.getString(R.string.card_info)
        }
    }

    override fun pay(discount: Int, callback: (PaymentCategory) -> Unit, binaryAction: (Any?, Any?) -> Unit) {
        // Completion is left to PaymentSession; callback is not invoked here directly.
        paymentSource.startPayment(discount, callback, binaryAction)
    }
}
