package widget

/**
 * Listener of a toggle button, told of its new checked value after a tap.
 */
fun interface CheckedChangeListener {
    fun onCheckedChanged(checked: Boolean)
}
