package app.auth

import N5.HttpClient
import app.logging.NetworkLogger

/**
 * A party that gets an app-level OAuth token (client-credentials grant) from the app's server.
 */
interface OAuthSession {
    /** The connection to the server in use; the token comes from its /api/oauth2/token/. */
    val httpClient: HttpClient

    /** The app's OAuth client credentials; both must be set before a token is asked for. */
    val clientId: String?
    val clientSecret: String?

    /** Set when the token calls are to be written to the network log. */
    val networkLogger: NetworkLogger?

    /** Set once the session is over. */
    var closed: Boolean

    /** Told once closed is set; a session holding more than its token releases it here. */
    fun onClose() {}
}
