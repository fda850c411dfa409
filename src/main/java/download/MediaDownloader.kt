package download

import app.registry.ServiceLocator

/**
 * Where the sign-up captcha's audio version is downloaded from, and how long a download may take.
 */
class MediaDownloader(val timeoutMillis: Long) {
    /** The audio's URL on the server in use, with %s for the captcha's id. */
    val urlFormat: String
        get() = ServiceLocator.getServerUrl() + "/api/captcha/%s/audio/"
}
