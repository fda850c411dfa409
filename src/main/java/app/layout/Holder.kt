// Stand-in for a Compose layout internal that R8 merged into the app's callbacks (an offset
// modifier); called members only. No job of the app reaches it.
package app.layout

/**
 * Moves its content by [offsetX], [offsetY] (dp); [rtlAware] mirrors x in right-to-left layouts.
 */
class Holder(val offsetX: Float, val offsetY: Float, val rtlAware: Boolean)
