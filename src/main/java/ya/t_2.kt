// Stand-in for a library internal that R8 merged into the app (a reusable state object); called
// members only. No job of the app reaches it.
package ya

/**
 * State an s_2 hands back for reuse.
 */
interface t_2
