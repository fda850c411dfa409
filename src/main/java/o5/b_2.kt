// Stand-in for an obfuscated library interface that R8 merged into the app (reads a value from a
// source); called members only. No job of the app reaches it.
package o5

/**
 * Reads one value out of a [B5.i].
 */
interface b_2 {
    fun e(source: B5.i): Any?
}
