/*
 * Builds a phone number input, or a date header, by inflating a layout for a given container. The
 * ConstraintLayout constructor links the country code picker to the number field. It also attaches
 * text, focus, country-change and validity listeners that all receive this controller.
 * FocusChangeHandler kind 0 calls back into resetState and getHintText to switch between focused
 * and normal styling. The LinearLayout constructor replaces the container's children with a
 * departure time layout that setDate fills. Views are looked up by id on each access, so every
 * method assumes the inflated layout holds the ids it reads.
 */
package app.ui.input

import P2.DateFormatter
import app.payment.ResultDispatcher
import androidx.core.content.ContextCompat
import app.telemetry.TelemetryDispatcher
import app.input.MultiTextWatcher
import app.util.AppUtils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.hbb20.CountryCodePicker

import java.util.Date
import io.ralbetia.padamvx.R

class PhoneNumberFieldController {
    val context: Context
    val view: View
    /**
     * FocusChangeHandler reads this to decide whether gaining focus should reset the styling.
     * resetState sets it back to false.
     */
    var focused: Boolean = false

    constructor(context: Context, container: LinearLayout) {
        this.context = context
        // Attached to the container right away, after its old children are removed, so this layout
        // becomes the container's only child.
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.view_departure_time, container, false)
        this.view = inflatedView
        container.removeAllViews()
        container.addView(inflatedView)
    }

    /**
     * Inflates without attaching and never adds the view to container here, so view stays detached
     * until placed elsewhere.
     */
    constructor(context: Context, container: ConstraintLayout, screenName: String) {
        this.context = context
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.phone_number_field, container, false)
        this.view = inflatedView

        val countryCodePicker = inflatedView.findViewById<CountryCodePicker>(R.id.country_code_phone)
        // The picker's default country is set by name code DE, and the reset makes that default
        // the current selection.
        countryCodePicker.setDefaultCountryUsingNameCode("DE")
        countryCodePicker.resetToDefaultCountry()

        inflatedView.findViewById<CountryCodePicker>(R.id.country_code_phone)
            .registerCarrierNumberEditText(inflatedView.findViewById<EditText>(R.id.edt_phone_number))

        inflatedView.findViewById<CountryCodePicker>(R.id.country_code_phone).setOnCountryChangeListener(
            TelemetryDispatcher(this, 2, screenName)
        )

        countryCodePicker.setHintExampleNumberEnabled(false)

        val editTextPhone = inflatedView.findViewById<EditText>(R.id.edt_phone_number)
        editTextPhone.hint = getHintText(true)

        val labelPhone = inflatedView.findViewById<TextView>(R.id.tv_label_phone)
        // The label starts with the same text as the required hint.
        labelPhone.text = inflatedView.findViewById<EditText>(R.id.edt_phone_number).hint

        val editText = inflatedView.findViewById<EditText>(R.id.edt_phone_number)
        editText.addTextChangedListener(MultiTextWatcher(5, this))

        countryCodePicker.setCcpClickable(true)
        val numberField = inflatedView.findViewById<EditText>(R.id.edt_phone_number)
        numberField.isEnabled = true
        inflatedView.findViewById<EditText>(R.id.edt_phone_number).onFocusChangeListener = FocusChangeHandler(0, this)

        val countryPicker = inflatedView.findViewById<CountryCodePicker>(R.id.country_code_phone)
        countryPicker.setPhoneNumberValidityChangeListener(ResultDispatcher(3, this))
    }

    fun setDate(date: Date) {
        val dateString = DateFormatter.formatDay(date)
        // Capitalizes only the first character, so "abc" becomes "Abc". An empty string is used as
        // is.
        val dateString2 = if (dateString.isNotEmpty()) {
            dateString[0].uppercaseChar().toString() + dateString.substring(1)
        } else {
            dateString
        }
        view.findViewById<TextView>(R.id.text_header).text = dateString2
    }

    fun getHintText(required: Boolean): String {
        val context = this.context
        return if (required) {
            // Required fields get a space and an asterisk appended, so a title "Phone" becomes
            // "Phone *".
            String.format("%s *", context.getString(R.string.title_phone_number))
        } else {
            context.getString(R.string.title_phone_number)
        }
    }

    /**
     * Applies the focused look: label shown in the focused colour, focused border, no hint so only
     * the label carries the title, and helper text hidden. FocusChangeHandler reverses the colour
     * and border on blur.
     */
    fun resetState() {
        focused = false
        val labelPhone = view.findViewById<TextView>(R.id.tv_label_phone)
        AppUtils.show(labelPhone)

        val formContainerFromView = view.findViewById<ConstraintLayout>(R.id.form_container)
        formContainerFromView.background = ContextCompat.getDrawable(context, R.drawable.rect_edittext_focused)

        view.findViewById<TextView>(R.id.tv_label_phone).setTextColor(context.resources.getColor(R.color.greyMain2))

        view.findViewById<EditText>(R.id.edt_phone_number).hint = null

        val helperText = view.findViewById<TextView>(R.id.tv_helper)
        AppUtils.hide(helperText)
    }
}
