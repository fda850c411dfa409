// Stand-in for an obfuscated internal of androidx.lifecycle that R8 merged into the app's
// callbacks, which no served package holds: a holder whose reference [b] a lambda clears; called
// members only. No job of the app reaches it.
package androidx.lifecycle

class k_2 {
    var b: Any? = null
}
