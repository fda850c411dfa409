/*
 * A single-element context: the element acts as its own context, so fold applies the operation
 * once to itself, while lookup and key removal go to helper calls and plus goes to plusContexts.
 */
package app.coroutines

import app.function.BinaryAction
import app.util3.plusContexts

abstract class AbstractContextElement(override val key: MenuItemClickListener) : SnapshotCreator {
    override fun <R> fold(initial: R, operation: BinaryAction<R, SnapshotCreator, R>): R =
        operation.invoke(initial, this)

    @Suppress("UNCHECKED_CAST")
    override fun <E : SnapshotCreator> get(key: MenuItemClickListener): E? =
        io.sentry.config.a_2.s(this, key) as E?

    override fun minusKey(key: MenuItemClickListener): ProfileInfo = io.sentry.config.a_2.I(this, key)

    override fun plus(context: ProfileInfo): ProfileInfo = plusContexts(context)
}
