// Stand-in for a JSON library internal that R8 merged into the app (its parse error); called
// members only. No job of the app reaches it.
package f5

/**
 * Text that is not valid JSON.
 */
class c_2(message: String?) : Exception(message)
