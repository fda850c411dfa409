/*
 * Callback given a new token: it pushes the token to the session's listeners and then fetches the
 * profile. The three-argument failure is wrapped to fit the two-argument form, with null as its
 * third argument. Both kind branches run the same steps.
 */
package app.trip.search

class TokenHandler(
    val manager: SessionManager,

    val success: (Any?) -> Unit,

    val failure: (String, Int?, Any?) -> Unit,

    val kind: Int
) : (String) -> Unit {

    override fun invoke(token: String) {
        if (kind != 0) {
            SessionManager.propagateToken(manager, token)

            val onError: (String, Int) -> Unit = { error, code ->
                failure.invoke(error, code, null)
            }
            manager.fetchProfile(success, onError)
        } else {
            SessionManager.propagateToken(manager, token)

            val onError: (String, Int) -> Unit = { error, code ->
                failure.invoke(error, code, null)
            }
            manager.fetchProfile(success, onError)
        }
    }
}
