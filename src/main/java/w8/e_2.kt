// Stand-in for a kotlinx.collections.immutable internal copied into the app (a read-only set
// whose size is b()); called members only. No job of the app reaches it.
package w8

/**
 * A read-only set; subclasses give its size through b().
 */
abstract class e_2<E> : AbstractSet<E>() {
    abstract fun b(): Int

    override val size: Int get() = b()
}
