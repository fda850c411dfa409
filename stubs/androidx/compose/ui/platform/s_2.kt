// Stand-in for an obfuscated class name inside androidx.compose.ui.platform that the served ui
// 1.0.0 does not hold: the block a scope runs under observation (scope, kind, delegate merged into
// one lambda by R8); called members only. No job of the app reaches it.
package androidx.compose.ui.platform

/**
 * The observed block of scope; none of its kinds does work the app relies on.
 */
class s_2(@JvmField val scope: a0_2, @JvmField val kind: Int, @JvmField val delegate: t_2) : () -> Any? {
    override fun invoke(): Any? = Unit
}
