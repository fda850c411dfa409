package app.auth

/**
 * An OAuth access token, valid [expiresIn] seconds from its creation.
 */
class AccessToken(val expiresIn: Int, val value: String, val tokenType: String) {
    private val expiresAt = System.currentTimeMillis() + expiresIn * 1000L

    /** True once the token's lifetime is over. */
    val expired: Boolean
        get() = System.currentTimeMillis() >= expiresAt
}
