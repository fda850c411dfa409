/*
 * Offers paying on board. bindView inflates an onboard layout and fills its title, its image and
 * the list of accepted modes from the current territory's onboard settings. It also shows an
 * info-link view when an info URL is set. pay needs no external flow and reports ON_BOARD at once.
 */
package payment.options

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.payment.adapter.PaymentMethodView
import app.util2.AppUtils
import app.territory.TerritoryManager
import io.ralbetia.padamvx.R
import payment.PaymentCategory
import compat.DrawableUtils

class PayOnboardOption(
    private val context: Context
) : PaymentMethodView {
    lateinit var view: View

    override val title: String = context.getString(R.string.ON_BOARD)

    override val name: String = context.getString(R.string.LABEL_PAY_ONBOARD)

    override val icon: Drawable? = DrawableUtils.getDrawable(context, R.drawable.img_onboard)

    private val category: PaymentCategory = PaymentCategory.ON_BOARD

    override fun bindView(layout: LinearLayout) {
        view = LayoutInflater.from(context).inflate(R.layout.payment_onboard_item_layout, layout, false)

        // Clearing the container before adding means only this option's view remains in it.
        layout.removeAllViews()
        view?.let {
            layout.addView(view)
            it.findViewById<TextView>(R.id.onboard_title_text_view).text = context.getString(R.string.lbl_onboard)
            // Accepted modes are joined by name with ", ", so two modes named A and B give "A, B";
            // with null modes, the value passed to formatWithVars is null.
            it.findViewById<TextView>(R.id.onboard_info_text_view).text = AppUtils.formatWithVars(context.getString(R.string.lbl_accepts_onboard), TerritoryManager.current.payment.onboard.paymentModes?.joinToString(", ") { it.name })
            // The link view is only ever made visible here, never hidden, so its default state
            // comes from the layout.
            if (AppUtils.isNotNullOrEmpty(TerritoryManager.current.payment.onboard.infoUrl)) {
                AppUtils.setVisible(it.findViewById<TextView>(R.id.tv_onboard_payment_info_url))
            }
            it.findViewById<ImageView>(R.id.onboard_image_view).setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.ic_onboard))
        }
    }

    override fun pay(discount: Int, callback: (PaymentCategory) -> Unit, binaryAction: (Any?, Any?) -> Unit) {
        // The discount and binaryAction are ignored, and the choice completes immediately.
        callback.invoke(category)
    }
}
