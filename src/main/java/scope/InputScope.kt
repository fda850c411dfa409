// Stand-in for a Compose internal copied into the app (a pointer input
// scope); called members only. No job of the app reaches it.
package scope

/**
 * Where pointer input gestures are detected.
 */
interface InputScope
