// Stand-in for a Compose runtime internal that R8 merged into the app's code (a state); called members
// only. No job of the app reaches it.
package runtime.snapshot


/**
 * A value that can be read.
 */
interface ReadableState<T> {
    val value: T
}
