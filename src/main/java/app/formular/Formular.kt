package app.formular

/**
 * A form: the ordered elements a form list shows, one row per element.
 */
interface Formular {
    val items: ArrayList<FormularItem>

    fun formItems(): ArrayList<FormularItem> = items
}
