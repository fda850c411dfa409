package app.phone

import app.dispatch.PhoneNumberView
import com.hbb20.CountryCodePicker
import kotlin.reflect.KMutableProperty0

/**
 * Writes a form phone element's validity into its flag and tells the form that a value changed.
 */
class PhoneValidityListener(
    val validity: KMutableProperty0<Boolean>,
    val kind: Int,
    val phoneNumberView: PhoneNumberView
) : CountryCodePicker.PhoneNumberValidityChangeListener {
    override fun onValidityChanged(isValidNumber: Boolean) {
        validity.set(isValidNumber)
        phoneNumberView.contactView?.formularElementValueDidChange()
    }
}
