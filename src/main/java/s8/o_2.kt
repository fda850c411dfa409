// Stand-in for a class R8 renamed and merged into the app's callbacks; called members only. No
// job of the app reaches it.
package s8

/**
 * Something shown while a login request runs; d(true) ends that state.
 */
interface o_2 {
    fun d(done: Boolean)
}
