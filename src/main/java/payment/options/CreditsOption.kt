/*
 * Offers payment from a credit balance. bindView shows a RideUtil balance view with its header,
 * separator and referral button hidden, and does so only when a balance was given. pay lowers the
 * stored balance by the discount's whole units and reports the result to the config store's
 * subscriber. It then signals CREDITS through the callback.
 */
package payment.options

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.booking.ui2.RideUtil
import app.listeners.ActionHandler
import app.model.PaymentMethods
import app.payment.adapter.PaymentMethodView
import app.registry.ServiceLocator
import app.util2.AppUtils
import io.ralbetia.padamvx.R
import payment.PaymentCategory

class CreditsOption(
    private val context: Context,
    private val balance: PaymentMethods?,
    private val navigator: ActionHandler?
) : PaymentMethodView {
    /**
     * Set by bindView; it stays null until a non-null balance has been bound.
     */
    private var creditsBalanceView: RideUtil? = null

    override val title: String = context.getString(R.string.CREDITS)

    override val name: String = context.getString(R.string.LABEL_CREDITS)

    override val icon: Drawable? = context.getDrawable(R.drawable.img_wallet_cr)

    private val category: PaymentCategory = PaymentCategory.CREDITS

    override fun bindView(layout: LinearLayout) {
        // With a null balance, bindView does nothing.
        balance?.let {
            val balanceView = RideUtil(context, layout, it.amount, navigator)
            creditsBalanceView = balanceView
            with(balanceView.view as View) {
                AppUtils.setGone(findViewById<ConstraintLayout>(R.id.block_credits_title))
                AppUtils.setGone(findViewById<AppCompatImageView>(R.id.separator_header))
            }
            // The !! cannot fail here, because creditsBalanceView was assigned just above.
            AppUtils.setGone((creditsBalanceView!!.view as View).findViewById<CardView>(R.id.btn_show_referral_code))
        }
    }

    override fun pay(discount: Int, callback: (PaymentCategory) -> Unit, binaryAction: (Any?, Any?) -> Unit) {
        val customer = ServiceLocator.getConfigStore()
        // Only whole units of the discount (given in hundredths) are deducted
        val allowance = ServiceLocator.getConfigStore().balance - ((if (discount > 0) discount / 100 else 0))
        // The subscriber is notified only when it is non-null, but the callback below fires
        // regardless.
        customer.subscriber?.onValue(allowance)
        callback.invoke(category)
    }
}
