package app.payment.adapter

import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import app.callbacks.BinaryAction
import app.callbacks.Callback
import payment.PaymentCategory

/**
 * A way to pay offered by the payment modes view: its name, icon and title, the details it shows
 * once selected, and the payment it makes. The Stripe methods show their details with render and
 * pay with authorize.
 */
interface PaymentMethodView {
    val name: String
    val icon: Drawable?
    val title: String

    fun label(): String = name

    fun bindView(layout: LinearLayout) = render(layout)

    fun render(container: LinearLayout) {}

    /**
     * Pays amount (in hundredths); callback gets the payment to send with the booking or purchase.
     */
    fun pay(discount: Int, callback: (PaymentCategory) -> Unit, binaryAction: (Any?, Any?) -> Unit) =
        authorize(discount, { payment -> callback(payment as PaymentCategory) }, binaryAction)

    fun authorize(requestCode: Int, callback: Callback, errorCallback: BinaryAction) {}
}
