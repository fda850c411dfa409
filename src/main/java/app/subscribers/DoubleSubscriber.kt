package app.subscribers

/**
 * Listener of a numeric value, such as the credit balance.
 */
interface DoubleSubscriber {
    fun onValue(value: Double)
}
