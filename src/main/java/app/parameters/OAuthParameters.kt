package app.parameters

import N5.HttpClient
import app.auth.OAuthSession
import app.logging.NetworkLogger

/**
 * The OAuth client settings of an API client: the server connection and the client credentials
 * its token is asked for with.
 */
class OAuthParameters(
    override val httpClient: HttpClient,
    override val clientId: String?,
    override val clientSecret: String?,
    override val networkLogger: NetworkLogger? = null
) : OAuthSession {
    override var closed = false
}
