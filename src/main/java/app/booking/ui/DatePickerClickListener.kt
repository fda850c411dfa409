/*
 * Opens a date picker for a form field on click and wires its confirmation to a CompositeHandler
 * of kind 0, which writes the chosen date into the form values, the shared date string and the
 * text field.
 */
package app.booking.ui

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputEditText
import app.config.FieldConfig as FormField
import form.FormBuilder
import app.text.StringUtils
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlin.jvm.internal.Ref

class DatePickerClickListener(val picker: Ref.ObjectRef<MaterialDatePicker<Long>>,
                              val editText: TextInputEditText,
                              val owner: FormBuilder,
                              val field: FormField,
                              val dateFormat: Ref.ObjectRef<String>,
                              val context: Context): View.OnClickListener {

    override fun onClick(v: View) {
        val fieldTitle = field.displayName
        // A filled field opens the picker at the stored date. That date is a yyyy-MM-dd string
        // read as UTC midnight, as the picker expects. An empty field opens it at B_2.d().
        val datePicker = if (StringUtils.hasContent(editText.text)) {
            val dateFromDB = dateFormat.element
            val fDate = SimpleDateFormat("yyyy-MM-dd")
            fDate.timeZone = TimeZone.getTimeZone("UTC")
            // SimpleDateFormat.parse throws ParseException when the stored string is not
            // yyyy-MM-dd, so a filled field needs a valid date in dateFormat.
            FormBuilder.createDatePicker(fDate.parse(dateFromDB)!!.time, fieldTitle)
        } else {
            FormBuilder.createDatePicker(MaterialDatePicker.todayInUtcMilliseconds(), fieldTitle)
        }
        // The new picker replaces the one in the shared ref, so each click builds a fresh picker
        // with a single listener.
        picker.element = datePicker
        val callback = CallbackAdapter(CompositeHandler(dateFormat, owner, field, editText, 0))
        datePicker.addOnPositiveButtonClickListener(callback)
        picker.element.show((context as FragmentActivity).supportFragmentManager, "TAG")
    }
}
