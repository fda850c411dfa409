package reporting

import app.logging.NetworkLogger

/**
 * Writes a failed backend call to the network log.
 */
object ErrorReporter {
    /** [code] is the HTTP status, -1 when no answer came; [params] what was sent. */
    @JvmStatic
    fun report(url: String, code: Int, params: String?, message: String) {
        NetworkLogger.logError("", url, params, "$message ($code)")
    }
}
