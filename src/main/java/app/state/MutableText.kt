package app.state

/**
 * A value that can be replaced, such as whether a field's input is valid.
 */
class MutableText(var value: Any? = null) {
    fun set(value: Any?) {
        this.value = value
    }
}
