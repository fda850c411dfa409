package app.subscribers

/**
 * Told of an event that carries no value.
 */
interface VoidSubscriber {
    fun onEvent()
}
