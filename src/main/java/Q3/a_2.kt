// Stand-in for a JSON library internal that R8 merged into the app (a field naming rule); called
// members only. No job of the app reaches it.
package Q3

/**
 * How a field's name becomes a JSON member name.
 */
interface a_2
