package app.collections

/**
 * List helpers that throw on an empty list, like the standard first and last.
 */
object CollectionUtils {
    fun <T> first(list: List<T>): T = list.first()

    fun <T> last(list: List<T>): T = list.last()
}
