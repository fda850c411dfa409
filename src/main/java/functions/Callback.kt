package functions

/**
 * A callback told of one value, such as a calendar's month scroll listener.
 */
typealias Callback<T> = (T) -> Unit
