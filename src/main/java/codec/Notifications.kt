package codec

/**
 * A failure while decoding (kind 0) or encoding (kind 1) Base64 or hex text, with its cause.
 */
class Notifications(message: String, cause: Throwable?, val kind: Int) : IllegalStateException(message, cause)
