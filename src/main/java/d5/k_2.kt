// Stand-in for a JSON library internal that R8 merged into the app (character classes for quoting);
// called members only. No job of the app reaches it.
package d5

/**
 * Which characters and words a bare JSON-like value can't hold.
 */
object k_2 {
    /** Whether [s] is a word the reader takes for a literal: true, false or null. */
    @JvmStatic
    fun a(s: String): Boolean = s == "true" || s == "false" || s == "null"

    /** Whether [ch] opens a structure or a quoted string. */
    @JvmStatic
    fun b(ch: Char): Boolean = ch == '{' || ch == '[' || ch == '"' || ch == '\''

    /** Whether [ch] is a control character or a quote or escape. */
    @JvmStatic
    fun c(ch: Char): Boolean = ch < ' ' || ch == '"' || ch == '\\' || ch == '\u007f'
}
