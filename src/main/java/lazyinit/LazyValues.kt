// Stand-in for a Kotlin helper that R8 merged into the app's code (an unsynchronized lazy value);
// called members only.
package lazyinit

/**
 * Makes values computed on first use.
 */
object LazyValues {
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
}
