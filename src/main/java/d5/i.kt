// Stand-in for a JSON library internal that R8 merged into the app (the quoting rule for strings);
// called members only. No job of the app reaches it.
package d5

/**
 * Tells whether a string must be quoted.
 */
interface i {
    fun k(s: String?): Boolean
}
