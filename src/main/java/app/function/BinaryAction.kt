package app.function

/**
 * A function of two arguments.
 */
typealias BinaryAction<A, B, C> = (A, B) -> C
