// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a layout direction); called
// members only. No job of the app reaches it.
package B0

/**
 * Left-to-right or right-to-left.
 */
enum class i { Ltr, Rtl }
