package session

import app.trip.search.SessionManager
import org.json.JSONObject

/**
 * Success callback of sign-in (kind 0) and sign-up (kind 1): keeps the returned user token, then
 * loads the profile and reports to onSuccess, or the profile error to onError.
 */
class SessionCallback(
    val session: SessionManager,
    val onSuccess: (Any?) -> Any?,
    val onError: (Any?, Any?, Any?) -> Any?,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(data: Any?): Any? {
        // The response handler may pass the whole body or the token alone.
        val token = if (data is JSONObject) data.getString("token") else data as String
        SessionManager.propagateToken(session, token)
        session.fetchProfile({ onSuccess(it) }, { message, code -> onError(message, code, null) })
        return Unit
    }
}
