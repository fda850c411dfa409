// Stand-in for a JSON library internal that R8 merged into the app (its parser); called members
// only. No job of the app reaches it.
package f5

import d5.d_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Parses JSON text into maps (d_2), lists, strings, numbers, booleans and null. [a] holds the
 * parser's mode flags, which this parser keeps but does not need.
 */
class a_2 {
    @JvmField var a: Int = 0

    /** The value json holds; invalid text throws c_2. */
    fun a(json: String): Any? = try {
        convert(JSONTokener(json).nextValue())
    } catch (e: JSONException) {
        throw c_2(e.message)
    }

    private fun convert(value: Any?): Any? = when (value) {
        is JSONObject -> d_2().also { map -> value.keys().forEach { map[it] = convert(value.get(it)) } }
        is JSONArray -> ArrayList<Any?>().also { list -> for (i in 0 until value.length()) list.add(convert(value.get(i))) }
        JSONObject.NULL -> null
        else -> value
    }
}
