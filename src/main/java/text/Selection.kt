// Stand-in for a Compose text internal that R8 merged into the app's code (a text range packed in a
// long: start in the high 32 bits, end in the low 32); called members only. No job of the app
// reaches it.
package text

/**
 * Reads and builds packed selections.
 */
object Selection {
    fun pack(start: Int, end: Int): Long = (start.toLong() shl 32) or (end.toLong() and 0xffffffffL)

    fun start(selection: Long): Int = (selection shr 32).toInt()

    fun end(selection: Long): Int = (selection and 0xffffffffL).toInt()

    fun isCollapsed(selection: Long): Boolean = start(selection) == end(selection)

    fun min(selection: Long): Int = Math.min(start(selection), end(selection))

    fun max(selection: Long): Int = Math.max(start(selection), end(selection))
}
