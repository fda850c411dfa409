// Stand-in for a Compose ui internal that R8 merged into the app's code (a graphics-layer modifier
// node built from a block); called members only. No job of the app reaches it.
package modifier

/**
 * A layer modifier whose layer is set up by layerBlock.
 */
class BlockLayerNode(var layerBlock: (Any?) -> Unit)
