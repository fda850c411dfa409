// Stand-in for a Lottie internal copied into the app (its JSON reader); called members only. No
// job of the app reaches it.
package j2

import cb.a_2 as JsonException
import org.json.JSONArray
import org.json.JSONTokener

/**
 * Reads one JSON value, either an array of numbers or a single number: N gives 1 when an array
 * comes next, b and i open and close it, H tells whether a number is left, J reads it.
 */
class a_2(json: String) {
    private val value: Any? = JSONTokener(json).nextValue()
    private var index = 0
    private var inArray = false

    fun N(): Int = if (value is JSONArray && !inArray) 1 else 0

    fun b() {
        if (value !is JSONArray) throw JsonException("Expected an array")
        inArray = true
    }

    fun i() {
        inArray = false
    }

    fun H(): Boolean = if (value is JSONArray) inArray && index < value.length() else index == 0

    @Throws(JsonException::class)
    fun J(): Double {
        val number = if (value is JSONArray) value.opt(index) else value
        index++
        return (number as? Number)?.toDouble() ?: throw JsonException("Expected a number but was $number")
    }
}
