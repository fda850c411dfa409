package app.showcase

import java.util.LinkedList

/**
 * The queue of tutorial showcases waiting to be shown, told of each backend answer as it arrives.
 */
class ShowCaseQueue(val kind: Int, val target: Any? = null) {
    val items: Any = LinkedList<Any>()

    /** How many backend answers have arrived. */
    var responses = 0

    fun onResponse() {
        responses++
    }
}
