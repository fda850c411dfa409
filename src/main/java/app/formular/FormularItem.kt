package app.formular

import labels.FieldTexts
import kotlin.reflect.KMutableProperty0

/**
 * One element of a form. typeCode is the ordinal of its FormularElementType. value is the
 * property the element's input writes to; isValid is the flag a phone element's country picker
 * reports the number's validity into, and the checked state of a choice element.
 */
class FormularItem(
    typeCode: Int,
    val inputType: Int?,
    val hint: String?,
    val texts: FieldTexts?,
    val value: KMutableProperty0<*>?,
    val isValid: KMutableProperty0<Boolean>? = null
) {
    val type: FormularElementType = FormularElementType.values()[typeCode]

    /**
     * The message shown under the element, or null when it has none.
     */
    var error: String? = null
}
