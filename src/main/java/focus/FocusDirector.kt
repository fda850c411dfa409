// Stand-in for a Compose ui internal (focus) that R8 merged into the app's code; called members only.
// No job of the app reaches it.
package focus

/**
 * Moves focus from the focused node in a direction.
 */
interface FocusDirector
