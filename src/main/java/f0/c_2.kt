// Stand-in for a JSON library internal that R8 merged into the app (the tree parser); called
// members only. No job of the app reaches it.
package f0

import Q3.m_2
import Q3.o_2
import X3.a_2
import X3.c_2
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

object c_2 {
    /** Parses the rest of reader's text as one JSON value; text that is not JSON throws X3.c_2. */
    @JvmStatic
    fun j0(reader: a_2): m_2 {
        val value = try {
            JSONTokener(reader.a.substring(reader.b)).nextValue()
        } catch (e: JSONException) {
            throw c_2(e.message)
        }
        reader.b = reader.a.length
        return if (value == JSONObject.NULL) o_2 else m_2(value)
    }
}
