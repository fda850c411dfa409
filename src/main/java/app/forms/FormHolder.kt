package app.forms

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.ui.input.PhoneDigitWatcher
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.padamvx.R
import verification.PhoneValidationListener

/**
 * The four-digit validation code form, inflated into container. Each digit field moves focus on
 * to the next; the validate button is enabled once all four are filled and hands the code to
 * extra.
 */
class FormHolder(val context: Context, val extra: PhoneValidationListener, container: ViewGroup) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.view_validation_code, container, false)
    val edt1: EditText = view.findViewById(R.id.edt_code_1)
    val edt2: EditText = view.findViewById(R.id.edt_code_2)
    val edt3: EditText = view.findViewById(R.id.edt_code_3)
    val edt4: EditText = view.findViewById(R.id.edt_code_4)

    private val validateButton: PUIButtonPrimary
        get() = view.findViewById(R.id.btn_validate_code)

    init {
        container.removeAllViews()
        container.addView(view)
        val enable = { validateButton.isEnabled = true }
        val disable = { validateButton.isEnabled = false }
        edt1.addTextChangedListener(PhoneDigitWatcher(edt1, edt2, this, enable, disable))
        edt2.addTextChangedListener(PhoneDigitWatcher(edt2, edt3, this, enable, disable))
        edt3.addTextChangedListener(PhoneDigitWatcher(edt3, edt4, this, enable, disable))
        edt4.addTextChangedListener(PhoneDigitWatcher(edt4, null, this, enable, disable))
        validateButton.text = context.getString(R.string.VALIDATE)
        validateButton.isEnabled = false
        validateButton.setOnClickListener { extra.onCodeSubmitted(code) }
    }

    /**
     * The four digits as typed, in order.
     */
    val code: String
        get() = edt1.text.toString() + edt2.text.toString() + edt3.text.toString() + edt4.text.toString()
}
