package app.dispatch

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.formular.FormularDelegate
import com.hbb20.CountryCodePicker
import io.ralbetia.padamvx.R

/**
 * A phone number field with its country picker, inflated for a container. contactView is told
 * when the number or the country changes.
 */
class PhoneNumberView(val context: Context, container: ViewGroup, val contactView: FormularDelegate?) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.view_phone_number, container, false)

    private val picker: CountryCodePicker
        get() = view.findViewById(R.id.editUserPhone_phoneNumberView_countryCode)

    private val numberField: EditText
        get() = view.findViewById(R.id.edt_phone_number)

    init {
        view.findViewById<TextView>(R.id.tv_label_phone).text = context.getString(R.string.title_phone_number)
        picker.registerCarrierNumberEditText(numberField)
        picker.setOnCountryChangeListener {
            contactView?.onFieldChanged(picker.selectedCountryCodeWithPlus, picker.selectedCountryName)
        }
    }

    /**
     * The number shown, with its country code ("+33612345678"). Setting it selects the country it
     * belongs to.
     */
    var phoneNumber: String
        get() = picker.fullNumberWithPlus
        set(value) {
            picker.fullNumber = value
        }

    fun getFullNumber(): String = picker.fullNumberWithPlus

    fun isValid(): Boolean = picker.isValidFullNumber

    fun setNumberTextSize(size: Float) {
        numberField.textSize = size
        picker.setTextSize(size.toInt())
    }

    fun setLabelTextSize(size: Float) {
        view.findViewById<TextView>(R.id.tv_label_phone).textSize = size
    }

    /**
     * A disabled field shows the number read-only, its country fixed.
     */
    fun setInputEnabled(enabled: Boolean) {
        numberField.isEnabled = enabled
        picker.setCcpClickable(enabled)
    }

    companion object {
        /**
         * The number the view holds, with its country code.
         */
        @JvmStatic
        fun readDigits(phoneNumberView: PhoneNumberView): String = phoneNumberView.getFullNumber()
    }
}
