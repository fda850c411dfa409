// Stand-in for an obfuscated internal of androidx.lifecycle that R8 merged into the app's
// callbacks, which no served package holds: reads what a v0_2 provides; called members only. No job
// of the app reaches it.
package androidx.lifecycle

object t_2 {
    @JvmStatic
    fun i(provider: v0_2): Any? = provider.a
}
