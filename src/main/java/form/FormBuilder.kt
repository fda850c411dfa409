package form

import com.google.android.material.datepicker.MaterialDatePicker

/**
 * Builds the form of the territory's extra user fields and keeps the values entered, by field key.
 */
class FormBuilder {
    val values = HashMap<String, Any?>()

    companion object {
        /**
         * A date picker titled with the field's name and opened at selection (UTC milliseconds).
         */
        fun createDatePicker(selection: Long, title: String): MaterialDatePicker<Long> =
            MaterialDatePicker.Builder.datePicker()
                .setSelection(selection)
                .setTitleText(title)
                .build()
    }
}
