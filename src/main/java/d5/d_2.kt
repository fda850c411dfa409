// Stand-in for a JSON library internal that R8 merged into the app (a JSON object); called members
// only. No job of the app reaches it.
package d5

/**
 * A JSON object as a map from member names to values (maps, lists, strings, numbers, booleans or
 * null).
 */
class d_2 : LinkedHashMap<String, Any?>()
