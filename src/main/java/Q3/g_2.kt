// Stand-in for a JSON library internal that R8 merged into the app (the field naming rules); called
// members only. No job of the app reaches it.
package Q3

/**
 * The naming rules; IDENTITY keeps the field's name.
 */
enum class g_2 : a_2 { IDENTITY }
