package servermodel

/**
 * An environment of an [EnvironmentServer]: the host prefix its URL takes (none for production).
 */
enum class ServerEnvironment(val hostPrefix: String) {
    PRODUCTION(""),
    STAGING("staging.")
}
