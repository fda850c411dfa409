// Stand-in for Compose animation's enter/exit state (not on the class path); called members only.
// No job of the app reaches it.
package transitions

/**
 * Where an appearing or disappearing content stands: before entering, shown, or after leaving.
 */
enum class VisibilityState { PreEnter, Visible, PostExit }
