// Stand-in for a Compose ui internal that R8 merged into the app's code (a measure result); called members
// only. No job of the app reaches it.
package app.measure

/**
 * The size a layout took.
 */
class MeasureResult(val width: Int, val height: Int)
