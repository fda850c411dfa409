// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the slot writer); called
// members only. No job of the app reaches it.
package I


/**
 * Writes groups into a slot table.
 */
open class w0_2 {
    /** How many inserts are open. */
    @JvmField var m: Int = 0

    /** Start of the gap, and its length. */
    @JvmField var f: Int = 0
    @JvmField var g: Int = 0

    /** Group ends recorded at each insert. */
    @JvmField val p: IntStack = IntStack()

    private var capacity: Int = 0

    /** The group capacity of the table. */
    fun m(): Int = capacity

    /** Moves the groups under anchor from table into this writer. */
    fun r(table: u0_2, index: Int) {}

    /** Closes the insert opened before [r]. */
    fun j() {
        if (m > 0) {
            m--
            if (p.size > 0) p.pop()
        }
    }

    /** A stack of ints. */
    class IntStack {
        private val values = ArrayList<Int>()
        val size: Int get() = values.size

        fun c(value: Int) {
            values.add(value)
        }

        fun pop(): Int = values.removeAt(values.size - 1)
    }
}
