package app.sources

import app.auth.AccessToken

/**
 * Where the access token of an API client is kept, so the clients built on it share one token.
 */
class TokenSource {
    var token: AccessToken? = null
}
