package app.inject

/**
 * Provides an instance when asked.
 */
interface InstanceProvider {
    fun get(): Any?
}
