// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a state read by
// a lambda); called members only. No job of the app reaches it.
package app.callback

/** Holds the state's current [value]. */
class ObservableHolder(var value: Any?)
