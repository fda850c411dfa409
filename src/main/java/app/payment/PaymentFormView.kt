package app.payment

import kotlin.reflect.KMutableProperty0

/**
 * A payment form field as its text watcher drives it: text is where the typed text goes, action
 * runs after each change, and the field knows whether input is under way and whether it is filled.
 */
open class PaymentFormView(var text: KMutableProperty0<String>?, var action: (() -> Unit)?) {
    var inputStarted = false
    var isFilled = false

    fun onInputStarted() {
        inputStarted = true
    }

    fun onInputCleared() {
        inputStarted = false
    }

    /** Brings isFilled in line with the stored text. */
    fun refresh() {
        isFilled = text?.get()?.isNotEmpty() == true
    }
}
