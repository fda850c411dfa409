// Stand-in for a Compose ui internal that R8 merged into the app's code (a measured child that is
// placed with a graphics layer); called members only. No job of the app reaches it.
package layout

/**
 * Measured content, with the layer block it was last placed with and its position.
 */
class LayoutModifier {
    var layerBlock: ((Any?) -> Unit)? = null
    var x: Int = 0
    var y: Int = 0
}
