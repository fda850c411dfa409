/*
 * The context with no elements: lookups find nothing, fold returns the initial value, plus returns
 * the other context, and minusKey keeps it empty.
 */
package app.coroutines

import app.function.BinaryAction
import java.io.Serializable

object EmptyContext : ProfileInfo, Serializable {
    override fun <E : SnapshotCreator> get(key: MenuItemClickListener): E? = null

    override fun <R> fold(initial: R, operation: BinaryAction<R, SnapshotCreator, R>): R = initial

    override fun plus(context: ProfileInfo): ProfileInfo = context

    override fun minusKey(key: MenuItemClickListener): ProfileInfo = this

    override fun hashCode(): Int = 0

    override fun toString(): String = "EmptyCoroutineContext"

    /**
     * Deserialization yields the single instance, so === EmptyContext checks still hold.
     */
    private fun readResolve(): Any = EmptyContext
}
