// Stand-in for a JSON library internal that R8 merged into the app (a JSON reader); called members
// only. No job of the app reaches it.
package X3

import java.io.Reader

/**
 * Reads JSON text from reader; [b] is how far it was read.
 */
class a_2(reader: Reader) {
    @JvmField val a: String = reader.readText()
    @JvmField var b: Int = 0

    /** 10 once only blanks are left, else 0 (a value follows). */
    fun W(): Int = if (a.substring(b).isBlank()) 10 else 0
}
