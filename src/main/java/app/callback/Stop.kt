// Stand-in for a Compose internal copied into the app (one of the
// gesture callbacks of a clickable element, by kind); called members only. No job of the app
// reaches it.
package app.callback

/**
 * A gesture callback of source, kind telling which.
 */
class Stop(val source: CallbackSource, val kind: Int)
