// Stand-in for an obfuscated class name inside androidx.compose.ui.platform that the served ui
// 1.0.0 does not hold: a scope whose state reads are observed; called members only. No job of the
// app reaches it.
package androidx.compose.ui.platform

/**
 * An observed scope; d holds the scopes still live, so one that left it is no longer observed.
 */
open class a0_2 {
    @JvmField
    val d: MutableSet<Any?> = LinkedHashSet()
}
