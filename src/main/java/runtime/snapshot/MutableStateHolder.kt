// Stand-in for a Compose runtime internal that R8 merged into the app's code (a mutable state); called members
// only. No job of the app reaches it.
package runtime.snapshot


/**
 * A value that can be read and replaced.
 */
open class MutableStateHolder<T>(override var value: T) : ReadableState<T>
