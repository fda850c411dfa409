package app.formular

/**
 * Told by a form's elements when their values change.
 */
interface FormularDelegate {
    /**
     * An element's value changed; the screen re-checks what depends on the form.
     */
    fun formularElementValueDidChange()

    /**
     * A field reported two values: for a phone field, the country code and the country name.
     */
    fun onFieldChanged(first: String, second: String)
}
