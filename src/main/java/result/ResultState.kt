// Stand-in for a type that R8 merged into the app's helpers; called members only. No job of the app
// reaches it.
package result

/**
 * The outcome of a call: an error, a payload, or a number, any of which may be missing.
 */
interface ResultState {
    val error: Any?
    val payload: Any?
    val doubleValue: Double?
}
