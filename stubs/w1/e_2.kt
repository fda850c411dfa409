// Stand-in for an obfuscated class of the profile installer that R8 renamed into package w1, which
// no served package holds: the diagnostics callback; called members only.
package w1

interface e_2 {
    fun onResultReceived(code: Int, data: Any?)
}
