// Stand-in for a library internal that R8 merged into the app (a factory of reusable state);
// called members only. No job of the app reaches it.
package ya

/**
 * Gives the state to use next, reusing t where it can.
 */
interface s_2 {
    fun f(t: t_2): t_2
}
