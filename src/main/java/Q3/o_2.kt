// Stand-in for a JSON library internal that R8 merged into the app (the JSON null); called members
// only. No job of the app reaches it.
package Q3

/**
 * The JSON null value.
 */
object o_2 : m_2(null)
