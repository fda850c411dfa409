package cardlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.PaymentMethod2
import io.ralbetia.padamvx.R

/**
 * The rows of the saved payment methods screens: name, number and expiry of each method, its
 * default switch and its delete button, both told to the listener.
 */
class UserPaymentMethodManageAdapter(
    val context: Context,
    val methods: List<PaymentMethod2>,
    val listener: CardManageListener
) : RecyclerView.Adapter<UserPaymentMethodManageAdapter.Holder>() {

    class Holder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_user_payment_method_manage, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val method = methods[position]
        val view = holder.view
        // A card without a name shows its brand; cards show their expiry, bank accounts their country.
        view.findViewById<TextView>(R.id.tv_payment_method_name).text =
            if (method.name.isEmpty() && method.type == 1) method.brand.replaceFirstChar { it.uppercase() } else method.name
        val label = if (method.type == 2) method.country else method.brand
        view.findViewById<TextView>(R.id.tv_payment_method_number).text =
            context.getString(R.string.payment_card_number_format, label, method.last4)
        view.findViewById<TextView>(R.id.tv_payment_method_expiry).text =
            if (method.type == 1) "%02d/%02d".format(method.expMonth, method.expYear % 100) else ""
        val toggle = view.findViewById<SwitchCompat>(R.id.toggle_default_payment_method)
        toggle.setOnCheckedChangeListener(null)
        toggle.isChecked = method.isDefault
        // Only a method that is not the default yet can be made the default.
        toggle.isEnabled = !method.isDefault
        toggle.setOnCheckedChangeListener { _, isChecked -> if (isChecked) listener.onSetDefaultCard(method) }
        view.findViewById<View>(R.id.btn_delete_payment_method).setOnClickListener { listener.onDeleteCard(method) }
    }

    override fun getItemCount() = methods.size
}
