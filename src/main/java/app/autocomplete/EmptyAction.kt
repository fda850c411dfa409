/*
 * A no-argument function object that does nothing and returns Unit.
 */
package app.autocomplete

import kotlin.jvm.internal.Lambda

object EmptyAction : Lambda<Unit>(0), () -> Unit {

    override fun invoke() = Unit
}
