// Stand-in for a Compose animation internal that R8 merged into the app's callbacks (the phases of
// an enter/exit transition); called members only. No job of the app reaches it.
package app.visibility

enum class VisibilityPhase { PreEnter, Visible, PostExit }
