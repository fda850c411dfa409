package app.config

import java.net.URI

/**
 * The parts of a Sentry DSN ("https://publicKey:secret@host/projectId") that the headers name.
 */
class ParsedDsn(dsn: String?) {
    /** The public key, the part of the user info before any ':'. */
    val publicKey: String?

    init {
        val userInfo = dsn?.let { URI(it).userInfo }
        publicKey = userInfo?.substringBefore(':')
    }
}
