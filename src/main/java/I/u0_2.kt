// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the slot table); called
// members only. No job of the app reaches it.
package I


/**
 * The table of groups and slots a composition writes into.
 */
open class u0_2
