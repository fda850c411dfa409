package timing

import io.sentry.Session

/**
 * The duration of a crash-reporting session; with [update] the session is brought up to date first.
 */
fun elapsedTimeOf(session: Session, update: Boolean): Double? {
    if (update) {
        session.update(null, null, false)
    }
    return session.duration
}

/**
 * Ends a crash-reporting session.
 */
fun endSession(session: Session) {
    session.end()
}
