package app.util2

/**
 * A new list holding the same items, so that later changes to either list leave the other as it is.
 */
fun <T> copyItems(items: List<T>): ArrayList<T> = ArrayList(items)
