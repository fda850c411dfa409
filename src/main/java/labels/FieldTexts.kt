package labels

/**
 * The texts a form element shows: its label, description, placeholder and hint.
 */
class FieldTexts {
    var label: String? = null
    var description: String? = null
    var placeholder: String? = null
    var hint: String? = null
}
