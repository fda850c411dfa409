// Stand-in for an obfuscated internal of androidx.lifecycle that R8 merged into the app's
// callbacks, which no served package holds: a provider holding the value [a] a lazy lambda reads
// through t_2; called members only. No job of the app reaches it.
package androidx.lifecycle

class v0_2(val a: Any?)
