// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a value read by
// a lambda); called members only. No job of the app reaches it.
package app.values

/** Holds a [value]. */
class ValueBox(var value: Any?)
