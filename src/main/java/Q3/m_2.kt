// Stand-in for a JSON library internal that R8 merged into the app (a parsed JSON tree); called
// members only. No job of the app reaches it.
package Q3

/**
 * A parsed JSON value: [value] is an org.json JSONObject, JSONArray, string, number or boolean.
 */
open class m_2(@JvmField val value: Any?)
