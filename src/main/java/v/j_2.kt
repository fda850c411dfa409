// Stand-in for a Compose animation internal that R8 merged into the app's callbacks (the enter and exit states); called
// members only. No job of the app reaches it.
package v


/**
 * Where an appearing or disappearing element is.
 */
enum class j_2 { PreEnter, Visible, PostExit }
