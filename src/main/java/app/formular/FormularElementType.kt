package app.formular

/**
 * The kind of a form element, which decides the view it gets. A FormularItem's type code is the
 * ordinal.
 */
enum class FormularElementType {
    PHONE,
    TEXT,
    CHOICE
}
