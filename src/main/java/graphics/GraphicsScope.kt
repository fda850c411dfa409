// Stand-in for a Compose ui internal that R8 merged into the app's code (a graphics layer scope);
// called members only. No job of the app reaches it.
package graphics

/**
 * The layer properties a graphics layer block sets; [transformOrigin] is packed as Origin keeps it.
 */
class GraphicsScope {
    var scaleX: Float = 1f
    var scaleY: Float = 1f
    var alpha: Float = 1f
    var transformOrigin: Long = Origin.CENTER.packedValue
}
