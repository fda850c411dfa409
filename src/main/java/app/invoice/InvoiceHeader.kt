package app.invoice

/**
 * The date-and-route header of a booking's invoice: its view, the context it was built in, and
 * content, the formatted date shown in its title.
 */
class InvoiceHeader {
    var content: Any? = null
    var context: Any? = null
    var view: Any? = null
}
