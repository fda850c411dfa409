package app.payment

import kotlin.reflect.KMutableProperty0

/**
 * A payment form field whose watcher also reports the field emptied by an edit.
 */
class PaymentFormView2(text: KMutableProperty0<String>?, action: (() -> Unit)?) : PaymentFormView(text, action)
