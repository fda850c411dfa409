// Stand-in for the internals of CountryCodePicker (com.hbb20:ccp) that its own area-code text
// watcher reads and the library keeps to itself; called members only. No part of the app builds
// the watcher that uses it.
package com.hbb20

import android.content.Context
import android.widget.EditText

/**
 * A country picker's state as its area-code watcher sees it: the carrier number field, the
 * country the user picked, and the area codes that tell a country from a number's first digits.
 */
class PickerInternals(@JvmField val y: Context, private val carrierNumber: EditText) {
    /** Whether the country follows the area code typed. */
    @JvmField var F2 = false
    /** The area codes of the selected country. */
    @JvmField var S2 = AreaCodes()
    /** The last area code looked up. */
    @JvmField var G2: String? = null
    /** Whether the country was changed by the area code. */
    @JvmField var I2 = false
    /** The cursor position when the country was changed. */
    @JvmField var H2 = 0
    /** Told whenever the number turns valid or invalid. */
    @JvmField var K2 = ValidityListener { }
    /** Whether the number was valid when last checked. */
    @JvmField var D2 = false
    private var selectedCountry: CCPCountry? = null
    private var userCountry: CCPCountry? = null

    fun getEditText_registeredCarrierNumber(): EditText = carrierNumber

    /** Whether the number typed is a valid number of the selected country. */
    fun d(): Boolean = selectedCountry != null && carrierNumber.text.count { it.isDigit() } >= 6

    fun getLanguageToApply(): CountryCodePicker.Language = CountryCodePicker.Language.ENGLISH

    fun setSelectedCountry(country: CCPCountry?) {
        selectedCountry = country
    }

    /**
     * Area codes of one country: b digits long, each naming the country it belongs to.
     */
    class AreaCodes {
        @JvmField var b = 0
        val countries = HashMap<String, CCPCountry>()

        /** The country that has the area codes not listed. */
        lateinit var defaultCountry: CCPCountry

        /** The country of the area code prefix, or the default country when none is listed. */
        fun a(context: Context, language: CountryCodePicker.Language, prefix: String): CCPCountry =
            countries[prefix] ?: defaultCountry
    }

    /**
     * Told of a change of the number's validity.
     */
    fun interface ValidityListener {
        fun h(valid: Boolean)
    }

    companion object {
        /** The country the user picked, or null. */
        fun a(picker: PickerInternals): CCPCountry? = picker.userCountry
    }
}
