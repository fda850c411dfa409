package app.booking.ui

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

/**
 * Passes the date picker's confirmed selection to a one-argument callback.
 */
class CallbackAdapter(val callback: (Any?) -> Any?) : MaterialPickerOnPositiveButtonClickListener<Any?> {
    override fun onPositiveButtonClick(selection: Any?) {
        callback.invoke(selection)
    }
}
