package app.cardinput

import android.content.Context
import android.text.InputType
import android.widget.LinearLayout
import com.stripe.android.view.CardNumberEditText
import com.stripe.android.view.CvcEditText
import com.stripe.android.view.ExpiryDateEditText
import io.ralbetia.padamvx.R

/**
 * The new-card form: card number, expiry ("MM/YY" or "MMYY") and security code fields, placed in
 * the given container.
 */
class CardInputForm(val context: Context, container: LinearLayout) {
    val numberField = CardNumberEditText(context)
    val expiryField = ExpiryDateEditText(context)
    val cvcField = CvcEditText(context)

    init {
        numberField.hint = context.getString(R.string.CREDIT_CARD)
        expiryField.hint = context.getString(R.string.LABEL_EXPIRE_AT)
        cvcField.hint = "CVC"
        numberField.inputType = InputType.TYPE_CLASS_NUMBER
        cvcField.inputType = InputType.TYPE_CLASS_NUMBER
        container.addView(numberField)
        container.addView(expiryField)
        container.addView(cvcField)
    }

    /**
     * With every field complete, [onCard] gets the card number, the expiry month and year (two
     * digits each) and the security code; otherwise [onError] gets a message and code 0.
     */
    fun submitCardForm(onCard: (String, String, String, String) -> Any?, onError: (Any?, Any?) -> Any?) {
        val number = numberField.text.toString().filter { it.isDigit() }
        val expiry = expiryField.text.toString().filter { it.isDigit() }
        val cvc = cvcField.text.toString().trim()
        if (number.length < 12 || expiry.length != 4 || cvc.length < 3) {
            onError(context.getString(R.string.error_required_fields), 0)
            return
        }
        onCard(number, expiry.substring(0, 2), expiry.substring(2), cvc)
    }
}
