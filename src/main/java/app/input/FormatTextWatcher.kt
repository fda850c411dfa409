/*
 * Reacts to text changes in several unrelated fields and picks its behavior by kind, casting
 * target and owner to the types that kind expects. Kinds 2, 3 and 4 act after the change: kind 2
 * refreshes a view through a ViewUpdater, kind 3 stores phone digits and notifies the form, and
 * kind 4 copies the text into a property before running an action. Kind 0 works during the change
 * for a country code picker and reuses target to remember the last text it handled. Kind 1
 * reformats a month/year entry in place, and any kind above 4 drives an autocomplete search.
 */
package app.input

import app.views.ViewUpdater
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.hbb20.PickerInternals as CountryCodePicker
import io.ralbetia.ralbetia_android_design_system_module.puiedittext.PUIEdittextInformation
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import app.autocomplete.SuggestionAdapter
import app.clicks.DeferredAction
import app.dispatch.PhoneNumberView
import app.formular.FormularDelegate
import kotlin.reflect.KMutableProperty0
import app.phone.PhoneDigits

/**
 * target is mutable because kind 0 stores the last handled text in it.
 */
class FormatTextWatcher(var target: Any?, val kind: Int, val owner: Any?) : TextWatcher {

    /**
     * Builds kind 2, which calls owner.update(target) after every change.
     */
    constructor(owner: ViewUpdater, target: View) : this(target, 2, owner)

    /**
     * Builds kind 0 with no remembered text, so the first change always counts as new.
     */
    constructor(owner: CountryCodePicker) : this(null, 0, owner)

    override fun afterTextChanged(s: Editable?) {
        val targetValue = target
        val ownerValue = owner
        when (kind) {
            0 -> Unit
            1 -> Unit
            2 -> {
            val updater = ownerValue as ViewUpdater
            val view = targetValue as View
            updater.update(view)
            }
            3 -> {
            val phoneNumberView = ownerValue as PhoneNumberView
            val digits = targetValue as KMutableProperty0<String>?
            digits?.set(PhoneNumberView.readDigits(phoneNumberView))
            val contactView = phoneNumberView.contactView as FormularDelegate
            contactView.formularElementValueDidChange()
            }
            4 -> { val information = targetValue as PUIEdittextInformation
            val text = ownerValue as KMutableProperty0<String>
            val value = s.toString()
            // The property is set before action runs, so the action sees the new text.
            text.set(value)
            information.action.invoke()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (kind) {
            0 -> Unit
            1 -> Unit
            2 -> Unit
            3 -> Unit
            4 -> Unit
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val ownerValue = owner
        when (kind) {
            0 -> {
            val countryCodePicker = ownerValue as CountryCodePicker
            val userEnteredCountry = CountryCodePicker.a(countryCodePicker)
            if (userEnteredCountry != null) {
                val lastText = target as String?
                if ((lastText == null || lastText != s!!.toString()) && countryCodePicker.F2) {
                    if (countryCodePicker.S2 != null) {
                        val number = countryCodePicker.getEditText_registeredCarrierNumber().text.toString()
                        if (number.length >= countryCodePicker.S2.b) {
                            val carrierNumber = PhoneDigits.digitsOnly(number)
                            if (carrierNumber.length >= countryCodePicker.S2.b) {
                                val prefix = carrierNumber.substring(0, countryCodePicker.S2.b)
                                // A prefix equal to G2 is not resolved again. G2 takes the new
                                // prefix even when the resolved result matches and the selection
                                // is left alone.
                                if (prefix != countryCodePicker.G2) {
                                    val resolved = countryCodePicker.S2.a(countryCodePicker.y, countryCodePicker.getLanguageToApply(), prefix)
                                    if (!resolved.equals(userEnteredCountry)) {
                                        countryCodePicker.I2 = true
                                        countryCodePicker.H2 = Selection.getSelectionEnd(s)
                                        countryCodePicker.setSelectedCountry(resolved)
                                    }
                                    countryCodePicker.G2 = prefix
                                }
                            }
                        }
                    }
                    target = s!!.toString()
                }
            }
            }
            // For kind 1, target is the edit text being formatted and owner is the edit text that
            // gets focus once five characters are reached.
            1 -> { val editText = target as EditText
            val clean = s!!.toString()
            // A first digit above 1 cannot start a two-digit month, so typing 5 becomes 05/ with
            // the cursor at the end.
            if (s.length == 1) {
                val stripped = clean.replace("/", "")
                val month = stripped.substring(0, 1).toInt()
                if (month > 1) {
                    val newText = "0" + month + "/"
                    editText.setText(newText)
                    editText.setSelection(newText.length)
                }
            } else if (s.length == 2) {
                if (clean.contains("/", false)) {
                    editText.setText("")
                    return
                }
                val month = clean.substring(0, 2).toInt()
                // A month over 12 keeps only its first digit, so 13 becomes 1.
                if (month > 12) {
                    val shortened = clean.substring(0, 1)
                    editText.setText(shortened)
                    editText.setSelection(shortened.length)
                    return
                }
                // The slash is added only when one character was typed at position 1. Typing 1
                // then 2 gives 12/, while deleting back to 12 leaves the text as it is.
                if (start == 1 && before == 0 && count == 1) {
                    val newText = String.format("%02d", month) + "/"
                    editText.setText(newText)
                    editText.setSelection(newText.length)
                }
            } else if (s.length > 2) {
                // Text without a slash gets one after its first two characters, so pasting 1225
                // gives 12/25. A slash anywhere other than index 2 clears the field.
                if (!clean.contains("/", false)) {
                    val monthPart = clean.substring(0, 2)
                    val yearPart = clean.substring(2, clean.length)
                    val newText = "$monthPart/$yearPart"
                    editText.setText(newText)
                    editText.setSelection(newText.length)
                } else if (clean.indexOf("/", 0, false) != 2) {
                    editText.setText("")
                }
            }
            // Each setText above re-enters this watcher; a well-formed value such as 05/ passes
            // through unchanged, which ends the re-entry. A five-character value such as 12/25
            // moves focus to owner.
            if (s.toString().length == 5) {
                val editText2 = ownerValue as EditText
                editText2.requestFocus()
            }
            }
            2 -> Unit
            3 -> Unit
            4 -> Unit
            else -> {
            // For any kind above 4, target is the autocomplete activity and owner is the adapter.
            // Each change searches with the whole text and passes a callback that runs a kind-8
            // DeferredAction built with the same text.
            val activity = target as SearchAutocompleteActivity
            activity.setupClearButton()
            val query = s.toString()
            val action = DeferredAction(activity, 8, s)
            val adapter = ownerValue as SuggestionAdapter
            adapter.search(query) { action() }
            }
        }
    }

    private fun clearEditable(s: Editable) {
    }

    private fun formatEditable(s: Editable) {
    }

    private fun refreshEditable(s: Editable) {
    }

    private fun onCountChangedA(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedB(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedC(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedD(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedE(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedF(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedG(start: Int, before: Int, count: Int, s: CharSequence) {
    }
}
