package app.collections

/**
 * Converts between the read-only lists the dialogs work on and the array lists the screens keep.
 */
object ListConverter {
    fun <T> toList(list: List<T>): List<T> = list.toList()

    fun <T> fromList(list: List<T>): ArrayList<T> = ArrayList(list)
}
