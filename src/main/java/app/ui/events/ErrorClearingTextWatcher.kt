/*
 * Clears a form field's validation error as soon as its text changes, and mode picks the field.
 * Modes 0 to 4 and 6 clear the error on a TextInputLayout found in host.c cast to a View. Mode 5
 * resets the PhoneNumberFieldController taken from host.d. Any other mode copies the text into the
 * label of the Photo in host.f.
 */
package app.ui.events

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import app.ui.input.PhoneNumberFieldController
import io.sentry.android.core.performance.c_2
import app.model.Photo
import io.ralbetia.padamvx.R

class ErrorClearingTextWatcher(
    val host: c_2,
    val mode: Int
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val flag = mode
    }

    // mode selects the field this watcher is attached to
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Each call looks the layout up again by id, so the watcher keeps no view reference. If
        // the id is missing from that View, findViewById returns null and setError throws.
        when (mode) {
            0 -> {
                val layout = (host.c as View).findViewById<TextInputLayout>(R.id.home_section_info_lastname_layout);
                layout.setError(null);
            }
            1 -> {
                val layout = (host.c as View).findViewById<TextInputLayout>(R.id.section_info_lastname_layout);
                layout.setError(null);
            }
            2 -> {
                val layout = (host.c as View).findViewById<TextInputLayout>(R.id.home_section_info_firstname_layout);
                layout.setError(null);
            }
            3 -> {
                val layout = (host.c as View).findViewById<TextInputLayout>(R.id.section_info_firstname_layout);
                layout.setError(null);
            }
            4 -> {
                val layout = (host.c as View).findViewById<TextInputLayout>(R.id.info_mail_input_text);
                layout.setError(null);
            }
            5 -> {
                val phoneNumber = host.d as PhoneNumberFieldController;
                phoneNumber.resetState();
            }
            6 -> {
                val layoutPayment = (host.c as View).findViewById<TextInputLayout>(R.id.info_payment_input_text);
                layoutPayment.setError(null);
            }
            else -> {
                // A null s becomes the text "null" through Kotlin's toString on a nullable value.
                // A null Photo leaves nothing changed.
                val label = s.toString();
                val it = host.f as Photo?;
                it?.label = label;
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        val flag = mode
    }
}
