package callbacks

import android.content.DialogInterface
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.PaymentMethods
import cardlist.UserPaymentMethodManageAdapter
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.wallet.user_payment_method.manage.CreditCardManageWalletActivity

/**
 * Success of a call from the saved cards screen, which closes the loading dialog. Kind 0 gets the
 * saved payment methods and lists the cards; the other kinds (a method deleted or made the
 * default) load the list again.
 */
class CardSuccessCallback(val loadingDialog: DialogInterface, val activity: CreditCardManageWalletActivity, val kind: Int) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        loadingDialog.dismiss()
        if (kind == 0) {
            val list = activity.findViewById<RecyclerView>(R.id.recycler_user_payment_methods)
            list.layoutManager = LinearLayoutManager(activity)
            list.adapter = UserPaymentMethodManageAdapter(activity, (result as PaymentMethods).cards, activity)
        } else {
            activity.loadCards()
        }
        return Unit
    }
}
