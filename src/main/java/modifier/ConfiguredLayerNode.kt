// Stand-in for a Compose ui internal that R8 merged into the app's code (a graphics-layer modifier
// node built from fixed properties); called members only. No job of the app reaches it.
package modifier

/**
 * A layer modifier with fixed properties, applied by layerBlock.
 */
class ConfiguredLayerNode(var layerBlock: (Any?) -> Unit)
