// Stand-in for a JSON library internal that R8 merged into the app (the JSON writer's settings);
// called members only. No job of the app reaches it.
package Q3

import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes parsed JSON back as text; with prettyPrinting, nested values are indented by two spaces.
 * The excluder, naming rule, instance creators, long policy and factories only matter for
 * objects of classes, which this writer does not take.
 */
class k_2(
    val excluder: Any?,
    val namingStrategy: a_2,
    val instanceCreators: Map<Any?, Any?>,
    val serializeNulls: Boolean,
    val prettyPrinting: Boolean,
    val longSerializationPolicy: Int,
    val factories: List<Any?>,
) {
    /** The JSON text of element. */
    fun f(element: m_2): String {
        val indent = if (prettyPrinting) 2 else 0
        return when (val value = element.value) {
            null -> "null"
            is JSONObject -> if (indent > 0) value.toString(indent) else value.toString()
            is JSONArray -> if (indent > 0) value.toString(indent) else value.toString()
            is String -> JSONObject.quote(value)
            else -> value.toString()
        }
    }
}
